/*
 * Compresses a video into the app's external Pictures/nsys/itemDir folder on a background thread
 * using MediaController. On success it passes the output name to writeState on the main thread.
 * The source is folder/video_name and the output is named itemName in that folder. A failed
 * conversion, a missing source folder or a failed mkdirs skips the callback.
 */
package uk.obdadex.booster.core.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import uk.obdadex.booster.core.AsyncTasks.interfaces.writeStateListener;
import uk.obdadex.booster.core.functions.compressor.video.MediaController;

public class VideoCompressor extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private String itemName;
    private String itemDir;
    private writeStateListener writeStateListener;
    private String folder;
    private String video_name;

    public VideoCompressor(Context context, String folder, String itemDir, String itemName, String video_name, writeStateListener writeStateListener) {
        this.context = context;
        this.folder = folder;
        this.itemDir = itemDir;
        this.itemName = itemName;
        this.video_name = video_name;
        this.writeStateListener = writeStateListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("Constraints", "Start video compression");
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        File movePath = new File(folder);
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + itemDir);
        // Only the source folder's existence is checked here, not the video file itself.
        if (movePath.exists()) {

            boolean success = true;
            if (!dir.exists()) {

                success = dir.mkdirs();
            }

            if (success) {

                File from = new File(movePath, video_name);
                File to = new File(dir, itemName);
                // The value 90 is passed through unchanged, and convertVideo's boolean result
                // becomes the task result.
                return MediaController.getInstance().convertVideo(from.getPath(), to.getPath(), 90);
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {

        super.onPostExecute(aBoolean);
        // false when the source folder is missing, the target folder could not be made, or
        // convertVideo reported failure.
        if (aBoolean) {

            Log.d("Constraints", "Compression successfully!");
            writeStateListener.writeState(itemName);
        }
    }
}
