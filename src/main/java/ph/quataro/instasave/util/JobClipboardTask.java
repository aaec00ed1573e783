/*
 * Timer task run by MyJobService that watches the clipboard. Text containing the Instagram web
 * address that differs from the saved "lastPath" is saved and fetched with the service's
 * FetchLinkTask on the thread pool. For each such link it also schedules the service's job again,
 * with no idle or charging requirement and a work duration in the extras.
 */
package ph.quataro.instasave.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.TimerTask;

class JobClipboardTask extends TimerTask {
    final MyJobService service;
    JobClipboardTask(MyJobService svc) {
        service = svc;
    }

    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager)service.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();

        if( clip != null){
            // An empty clip, an item without text, or an error while scheduling is swallowed, so
            // the isEnabled check below still runs.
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

                    // Reuses the service's job id and component, so scheduling replaces any
                    // pending job with that id.
                    JobInfo.Builder builder = new JobInfo.Builder(service.jobId, service.serviceComponent);

                    String minLatencyText = "5";
                    String deadlineText = "15";

                    if (!TextUtils.isEmpty(minLatencyText)) {
                        long minLatencyMillis = Long.valueOf("0") * 1000;
                        builder.setMinimumLatency(minLatencyMillis);
                    }
                    if (!TextUtils.isEmpty(deadlineText)) {
                        // 15 * 1000 = 15000 ms, so the job runs within 15 seconds even if its
                        // other conditions are not met.
                        long deadlineMillis = Long.valueOf(deadlineText) * 1000;
                        builder.setOverrideDeadline(deadlineMillis);
                    }
                    builder.setRequiresDeviceIdle(false);
                    builder.setRequiresCharging(false);


                    PersistableBundle extras = new PersistableBundle();
                    String durationText = "1";
                    if (TextUtils.isEmpty(durationText)) {
                        durationText = "1";
                    }

                    // Stores 1 * 1000 = 1000 ms under this key.
                    extras.putLong("ph.quataro.instasave.WORK_DURATION_KEY_INSTA", Long.valueOf(durationText) * 1000);
                    builder.setExtras(extras);

                    JobScheduler jobScheduler = (JobScheduler)service.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    jobScheduler.schedule(builder.build());
                }
            }
            catch (Exception ignored){}
        }
        // This runs on every tick, whatever the clipboard holds. A missing or false "isEnabled"
        // stops this task and shuts the service down.
        if (!service.prefs.getBoolean("isEnabled", false)) {
            cancel();
            service.shutDown();
        }

    }
}
