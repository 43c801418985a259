/*
 * Saves a Bitmap as a full-quality JPEG, overwrites one in place, deletes one file, or empties and
 * removes a directory on a background thread, chosen by the state string. It then reports to
 * writeStateListener on the main thread. doInBackground does the file work and returns the photo
 * name, or null when storageDir is null, and onPostExecute picks the callback from the same state.
 * WRITE can choose a numbered name to avoid overwriting, while ROTATE always writes over the given
 * name.
 */
package uk.obdadex.booster.core.AsyncTasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.obdadex.booster.core.AsyncTasks.interfaces.writeStateListener;

public class AsyncPhotoWrite extends AsyncTask<Bitmap, Integer, String> {

    private writeStateListener listener;
    private Context context;
    private final String WRITE = "WRITE";
    private final String ROTATE = "ROTATE";
    private final String REMOVE_PHOTO = "REMOVE_PHOTO";
    private final String REMOVE_DIR_PHOTOS = "REMOVE_DIR_PHOTOS";
    private final File storageDir;
    private String photo_name;
    /**
     * Chooses the branch in both phases; an unmatched value does no file work but still returns
     * photo_name.
     */
    private final String state;
    private final boolean rewrite_mode;
    private final String REMOVE_PHOTOS = "REMOVE_PHOTOS";

    public AsyncPhotoWrite(Context context, String state, File storageDir, String photo_name, boolean rewrite_mode, writeStateListener writeStateListener) {

        this.context = context;
        this.state = state;
        this.storageDir = storageDir;
        this.photo_name = photo_name;
        this.rewrite_mode = rewrite_mode;
        listener = writeStateListener;
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {

        // Suffix counter for duplicate names, starting at 2.
        int it = 2;
        if (storageDir != null) {

            switch (state) {

                case WRITE:

                    if (photo_name != null) {

                        String end = "";
                        // "img.front.jpg" gives img and .front, so it is saved as img.front; "img"
                        // with no dot is saved unchanged.
                        String[] exp = photo_name.split("\\.");
                        if (exp.length > 1) {

                            end = "." + exp[1];
                        }

                        boolean success = true;
                        if (!storageDir.exists()) {

                            success = storageDir.mkdirs();
                        }

                        if (success) {

                            File file = new File(storageDir, exp[0] + end);
                            // With rewrite_mode false and img.jpg taken, the loop tries img_2.jpg,
                            // img_3.jpg and so on until a name is free; with it true the first
                            // name is kept and truncated.
                            while (file.exists() && file.isFile()) {

                                if (!rewrite_mode) {

                                    file = new File(storageDir, exp[0] + "_" + it + end);
                                    it++;
                                } else {

                                    break;
                                }
                            }

                            // The name actually written is the one reported.
                            photo_name = file.getName();
                            Boolean append = false;
                            try (FileOutputStream fOut = new FileOutputStream(file, append)) {

                                // A null bitmap still creates or truncates the file, leaving it
                                // empty, and its name is still returned and reported.
                                if (bitmaps[0] != null) {

                                    // Quality 100 is the highest JPEG setting; compress writes
                                    // into the stream, which try-with-resources then closes.
                                    bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                }
                                fOut.flush();

                            } catch (IOException e) {

                                e.printStackTrace();
                            }
                        }
                    }

                    break;

                // ROTATE never searches for a free name, so it overwrites the named file;
                // bitmaps[0] must be non-null because compress is called on it directly, and a
                // NullPointerException is not caught by the IOException handler.
                case ROTATE:

                    if (photo_name != null) {

                        String end = "";
                        String[] exp = photo_name.split("\\.");
                        if (exp.length > 1) {

                            end = "." + exp[1];
                        }

                        boolean success = true;
                        if (!storageDir.exists()) {

                            success = storageDir.mkdirs();
                        }

                        if (success) {

                            File file = new File(storageDir, exp[0] + end);
                            Boolean append = false;
                            try (FileOutputStream fOut = new FileOutputStream(file, append)) {

                                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                fOut.flush();

                            } catch (IOException e) {

                                e.printStackTrace();
                            }
                        }
                    }

                    break;

                case REMOVE_PHOTO:


                    // photo_name must be non-null, because the File constructor rejects a null
                    // child before the try runs.
                    File file = new File(storageDir, photo_name);
                    try {

                        if (file.exists()) {

                            file.delete();
                        }

                    } catch (Exception e) {

                        Log.e("Exception", e.toString());
                    }
                    break;

                case REMOVE_DIR_PHOTOS:

                    // Removes each entry, then the folder; the folder delete only succeeds when
                    // every entry went, so a non-empty subfolder keeps it.
                    if (storageDir.isDirectory()) {

                        String[] children = storageDir.list();
                        if (children != null) {

                            for (String child : children) {

                                new File(storageDir, child).delete();
                            }

                            storageDir.delete();
                        }
                    }

                    break;
            }

            // A write returns the name actually written, a numbered one included, even if the
            // write failed. The result is null only when storageDir is null.
            return photo_name;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        if (s != null) {

            switch (state) {

                // WRITE falls through to ROTATE, so both report the saved name through writeState.
                case WRITE:

                case ROTATE:
                    listener.writeState(s);
                    break;

                case REMOVE_PHOTO:

                    // Always reports id 0, as this task holds no photo id.
                    listener.removePhoto(0);
                    break;

                case REMOVE_DIR_PHOTOS:

                    listener.removeDirPhotos();
                    break;

                // doInBackground has no REMOVE_PHOTOS branch, so this state only fires the
                // callback.
                case REMOVE_PHOTOS:

                    listener.removePhotos();
                    break;
            }
        }
    }
}
