/*
 * Posted to the UI thread by ImagesFragment.onBack; it invalidates the image grid's item
 * decorations, then sleeps half a second.
 */
package ph.quataro.instasave.b;

class ImageRefreshRunnable implements Runnable {
    final ImagesFragment fragment;

    ImageRefreshRunnable(ImagesFragment fragment){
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
