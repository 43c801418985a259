/*
 * Deletes, on a background thread, the entries directly inside the app's external
 * Pictures/nsys/itemDir folder, then calls removeDirPhotos on the main thread.
 */
package uk.obdadex.booster.core.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import uk.obdadex.booster.core.AsyncTasks.interfaces.writeStateListener;
import uk.obdadex.booster.core.data.Models.Photo;

public class AsyncClearSingleTask extends AsyncTask<Photo, Integer, Boolean> {
    Context context;
    private writeStateListener listener;
    private final String REMOVE_PHOTO = "REMOVE_PHOTO";
    private String itemDir;

    public AsyncClearSingleTask(Context context, String itemDir, writeStateListener writeStateListener) {
        this.context = context;
        this.itemDir = itemDir;
        listener = writeStateListener;
    }

    @Override
    protected Boolean doInBackground(Photo... photos) {

        // With itemDir "car1" the target is the external Pictures folder plus /nsys/car1; the
        // folder itself is kept and only its contents are removed.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + itemDir);
        cleanDir(dir);
        // Always true, and onPostExecute notifies without reading it.
        return true;
    }


    private static long getDirSize(File dir) {

        long size = 0;
        for (File file : dir.listFiles()) {

            if (file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * listFiles returns null when dir is missing or not a directory, so nothing is deleted then;
     * File.delete removes only files and empty subfolders, and each entry it fails on is logged by
     * name.
     */
    private static void cleanDir(File dir) {

        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file != null && file.exists() && !file.delete()) {
                    Log.e("Delete Error", file.getName());
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        listener.removeDirPhotos();
    }
}
