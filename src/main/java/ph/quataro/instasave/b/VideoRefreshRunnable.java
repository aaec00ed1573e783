/*
 * Posted to the UI thread by VideosFragment.onBack; it invalidates the video grid's item
 * decorations, then sleeps half a second.
 */
package ph.quataro.instasave.b;

class VideoRefreshRunnable implements Runnable {
    final VideosFragment fragment;
    VideoRefreshRunnable(VideosFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void run() {
        try {
            fragment.recyclerView.invalidateItemDecorations();
            Thread.sleep(500);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
