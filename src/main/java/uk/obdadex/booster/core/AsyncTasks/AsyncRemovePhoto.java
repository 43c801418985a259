/*
 * Deletes one photo's file from the app's external Pictures/nsys/itemDir folder on a background
 * thread, then passes that photo's id to removePhoto on the main thread. Only the first Photo
 * argument is used, and its name locates the file.
 */
package uk.obdadex.booster.core.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import uk.obdadex.booster.core.AsyncTasks.interfaces.writeStateListener;
import uk.obdadex.booster.core.data.Models.Photo;

public class AsyncRemovePhoto extends AsyncTask<Photo, Integer, Integer> {

    private Context context;
    private writeStateListener listener;
    private final String REMOVE_PHOTO = "REMOVE_PHOTO";
    private String itemDir;

    public AsyncRemovePhoto(Context context, String itemDir, writeStateListener writeStateListener) {

        this.context = context;
        this.itemDir = itemDir;
        listener = writeStateListener;
    }

    @Override
    protected Integer doInBackground(Photo... photos) {

        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + itemDir);
        File file = new File(dir, photos[0].getName());
        try {

            if (file.exists()) {

                file.delete();
            }

        } catch (Exception e) {

            Log.e("Exception", e.toString());
        }

        // The id is returned whether or not the file existed or was deleted, so the listener is
        // told every time.
        return photos[0].getId();
    }

    @Override
    protected void onPostExecute(Integer s) {

        listener.removePhoto(s);
    }
}
