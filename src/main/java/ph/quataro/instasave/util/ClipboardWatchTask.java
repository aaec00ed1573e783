/*
 * Timer task that reads the first clipboard item on each run. When the text contains the Instagram
 * web address and differs from the saved "lastPath", it saves the text and starts the service's
 * FetchLinkTask on the thread pool. Because the saved value is checked on every run, the same link
 * is fetched only once.
 */
package ph.quataro.instasave.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.TimerTask;

class ClipboardWatchTask extends TimerTask {
    final InstaSaveService service;
    final ClipboardManager clipboard;


    ClipboardWatchTask(InstaSaveService svc, ClipboardManager clipboardManager) {
        service = svc;
        clipboard = clipboardManager;
    }

    @Override
    public void run() {
        Log.d("running", "running -----------");

        ClipData clip = clipboard.getPrimaryClip();
        if( clip != null){
            // An empty clip or an item without text throws here, and the catch swallows it so the
            // timer thread keeps running.
            try {

                ClipData.Item firstClip = clip.getItemAt(0);
                String url = firstClip.getText().toString();
                service.lastUrl = service.prefs.getString("lastPath","");

                if (!service.lastUrl.equals(url)  && url.contains("https://www.instagram.com"))
                {
                    Log.d("url", ""+url);
                    service.prefsEditor.putString("lastPath", url);
                    service.prefsEditor.commit();

                    service.new FetchLinkTask(url)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }
            catch (Exception ignored){}
        }

    }
}
