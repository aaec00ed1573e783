/*
 * Downloads a list of media items one after another in a background AsyncTask. Each item is
 * written to a video or image folder under external storage and then added to the media index. The
 * DownloadListener receives progress as a percentage, tagged with the position given at
 * construction, and then onComplete with the last output file's path or onFailure. Each
 * startDownload call starts a new task, and every task shares this downloader's outputFile field.
 */
package ph.quataro.instasave.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class MediaDownloader
{
    DownloadTask downloadTask ;
    DownloadListener listener ;
    Context context;
    /**
     * The caller's index, passed back unchanged in every listener call.
     */
    int position;
    String fileName, extension;
    /**
     * Set again for each item; after a full run it holds the last item's file, which onPostExecute
     * reports.
     */
    File outputFile;
    public MediaDownloader( Context ctx, String fileName, String extension, DownloadListener listener, int position)
    {
        this.listener = listener;
        context = ctx;
        this. position = position;
        this.fileName = fileName;
        this.extension = extension;
    }
    /**
     * Runs on the shared thread pool, so it doesn't queue behind other AsyncTasks on the serial
     * executor.
     */
    public void startDownload(ArrayList<MediaItem> items)
    {
            downloadTask = new DownloadTask(items);
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Progress values are Integer[3] arrays, and the Boolean result decides which listener
     * callback runs.
     */
    public class DownloadTask extends AsyncTask<Void, Integer[], Boolean> {
        private ArrayList items;
        /**
         * Highest percentage published so far for the current item.
         */
        float lastProgress;

        DownloadTask(ArrayList items)
        {
            this.items = items;
            lastProgress = 0;
        }
        @Override
        protected Boolean doInBackground(Void... params) {

            HttpURLConnection connection = null;
            // kept across items, so an item's first update reports the previous item's last percentage
            int percent = 0;

            for (int i = 0, size = items.size(); i < size; i++)
            {
                MediaItem item = (MediaItem) items.get(i);
                FileOutputStream fout = null;
                try
                {
                    URL url = new URL(item.url);

                    // This connection supplies only the content length. The bytes are read from a
                    // second stream opened on the same URL.
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    int totalBytes = connection.getContentLength();

                    InputStream inputStream = url.openStream();
                    BufferedInputStream in = new BufferedInputStream(inputStream, 8192);
                    // Any type other than "video" goes to the image folder. The first item takes
                    // fileName, and each later one its index after the base name, e.g. photo_1.jpg.
                    String name = i == 0 ? fileName : FilenameUtils.getBaseName(fileName) + "_" + i + "." + FilenameUtils.getExtension(fileName);
                    if (item.type.equals("video"))
                        outputFile = new File(Environment.getExternalStorageDirectory() + "/PInstaSave/PInsta Video/" + name);
                    else
                        outputFile = new File(Environment.getExternalStorageDirectory() + "/PInstaSave/PInsta Image/" + name);
                    // An existing file is not downloaded again. It is reported as 100, and the loop
                    // moves on.
                    if (outputFile.exists())
                    {
                        Integer[] holder = new Integer[3];
                        holder[0] = i + 1;
                        holder[1] = size;
                        holder[2] = 100;
                        publishProgress(holder);
                        in.close();
                        continue;
                    }
                    fout = new FileOutputStream(outputFile);
                    byte[] buffer = new byte[8192];
                    // count is the 1-based item number sent with every update.
                    int bytesRead = 0, count = i + 1;
                    long sum = 0;
                    Integer[] holder = new Integer[3];
                    holder[0] = count;
                    holder[1] = size;
                    holder[2] = percent;
                    publishProgress(holder);
                    lastProgress = 0;

                    while ((bytesRead = in.read(buffer)) != -1)
                    {
                        sum += bytesRead;
                        // Worked example: 300000 of 1200000 bytes gives 300000 * 100 / 1200000 =
                        // 25. sum is a long, so sum * 100 does not overflow for large files.
                        percent = (int) (sum * 100 / totalBytes);
                        // lastProgress starts again at 0 for each item, so only percentages above
                        // the highest one published so far for this item get through.
                        if (percent - lastProgress > 0)
                        {
                            holder = new Integer[3];
                            holder[0] = count;
                            holder[1] = size;
                            holder[2] = percent;
                            publishProgress(holder);
                            lastProgress = percent;
                        }
                        fout.write(buffer, 0, bytesRead);
                    }

                    if (item.type.equals("image"))
                    {
                        AdHelper.addToMediaStore(context, outputFile, "image/*");
                    } else
                    {
                        // An indexing error here returns false at once without reaching the outer
                        // catch, so the written file is kept.
                        try
                        {
                            AdHelper.addToMediaStore(context, outputFile, "video/*");
                        }
                        catch (Exception e)
                        {
                            return false;
                        }
                    }
                    fout.flush();
                    fout.close();
                    in.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                    // One failed item stops all remaining items, and the listener gets onFailure.
                    // A file this item began to write is partial, so it is deleted.
                    if (fout != null)
                        outputFile.delete();
                    return false;

                }
                finally
                {
                    // Runs for every item, skipped and failed ones included, because continue and
                    // return both pass through finally.
                    if (connection != null)
                        connection.disconnect();
                }
            }

            return true;
        }

        /**
         * Runs on the main thread, and exceptions from the listener are swallowed. With an empty
         * list outputFile stays null, the path lookup throws, and neither callback runs.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            try
            {
                if (success)
                    listener.onComplete(position, outputFile.getAbsolutePath());
                else
                    listener.onFailure(position);
            }
            catch (Exception e){}

        }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the main thread. Only the percentage is forwarded; the item number and total are
     * dropped.
     */
    @Override
    protected void onProgressUpdate(Integer[]... values) {
        // entries: item index, total, percent
        listener.onProgress(position, values[0][2]);
        super.onProgressUpdate(values);
    }
    }
    /**
     * Callbacks arrive on the main thread through the AsyncTask, each with the position given to
     * the constructor.
     */
    public interface DownloadListener
    {
        public void onComplete(int position,String path);
        public void onFailure(int position);
        public void onProgress(int position, int progress);
    }
}
