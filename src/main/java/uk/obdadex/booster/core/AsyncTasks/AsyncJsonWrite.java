/*
 * Writes a string to a file, deletes one file, or empties and removes a directory on a background
 * thread, chosen by the state string given at construction. It then reports back on the main
 * thread through writeStateListener. doInBackground does the file work and returns a name or null,
 * and onPostExecute maps that result and the same state to one listener callback. An AsyncTask
 * instance runs once, and file_name is replaced with the name actually written.
 */
package uk.obdadex.booster.core.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.obdadex.booster.core.AsyncTasks.interfaces.writeStateListener;

public class AsyncJsonWrite extends AsyncTask<String, Integer, String> {

    private writeStateListener listener;
    private Context context;
    private final String WRITE = "WRITE";
    private final String REMOVE_FILE = "REMOVE_FILE";
    private final String REMOVE_DIR_FILES = "REMOVE_DIR_FILES";
    private File storageDir;
    private String file_name;
    /**
     * Selects the branch in both doInBackground and onPostExecute; a value matching no case does
     * no file work but still returns file_name.
     */
    private String state;
    /**
     * True overwrites an existing file of the requested name; false searches for a free numbered
     * name.
     */
    private boolean rewrite_mode;
    private final String REMOVE_FILES = "REMOVE_FILES";

    public AsyncJsonWrite(Context context, String state, File storageDir, String file_name, boolean rewrite_mode, writeStateListener writeStateListener) {

        this.context = context;
        this.state = state;
        this.storageDir = storageDir;
        this.file_name = file_name;
        this.rewrite_mode = rewrite_mode;
        listener = writeStateListener;
    }

    @Override
    protected String doInBackground(String... strings) {

        // Numbering starts at 2, so the first duplicate of data.json becomes data_2.json.
        int it = 2;
        if (storageDir != null) {

            switch (state) {

                case WRITE:

                    if (file_name != null) {

                        String end = "";
                        // Only the text before the first dot and the part after it are kept:
                        // "report.v2.json" splits into report, v2 and json and is written as
                        // report.v2; "data" with no dot stays data.
                        String[] exp = file_name.split("\\.");
                        if (exp.length > 1) {

                            end = "." + exp[1];
                        }

                        boolean success = true;
                        if (!storageDir.exists()) {

                            success = storageDir.mkdirs();
                        }

                        if (success) {

                            File file = new File(storageDir, exp[0] + end);
                            // With rewrite_mode false and data.json and data_2.json present, the
                            // loop tries data_2.json, then data_3.json, and stops there; a
                            // directory of the tried name also ends the loop.
                            while (file.exists() && file.isFile()) {

                                if (!rewrite_mode) {

                                    file = new File(storageDir, exp[0] + "_" + it + end);
                                    it++;
                                } else {

                                    break;
                                }
                            }

                            // The name actually written is the one reported.
                            file_name = file.getName();
                            Boolean append = false;
                            // append is false, so an existing file is truncated;
                            // try-with-resources closes the stream even when write throws.
                            try (FileOutputStream fOut = new FileOutputStream(file, append)) {

                                // getBytes uses the platform default charset, and only the first
                                // string argument is written.
                                fOut.write(strings[0].getBytes());
                                fOut.flush();

                            } catch (IOException e) {

                                e.printStackTrace();
                                // A failed write reports nothing.
                                return null;
                            }
                        }
                    }

                    break;

                case REMOVE_DIR_FILES:

                    // Deletes each entry and then the folder; since File.delete only removes files
                    // and empty subfolders, storageDir goes only when no non-empty subfolder
                    // remains.
                    if (storageDir.isDirectory()) {

                        String[] children = storageDir.list();
                        if (children != null) {

                            for (int i = 0; i < children.length; i++) {

                                new File(storageDir, children[i]).delete();
                            }

                            storageDir.delete();
                        }
                    }

                    break;

                case REMOVE_FILE:

                    // file_name must be non-null here, since the File constructor throws on a null
                    // child name before the try is reached.
                    File file = new File(storageDir, file_name);
                    try {

                        if (file.exists()) {

                            file.delete();
                        }

                    } catch (Exception e) {

                        Log.e("Exception", e.toString());
                    }
                    break;
            }

            // A write returns the name actually written, a numbered one included. The result is
            // null when storageDir is null or the write failed; a failed delete still returns the
            // name.
            return file_name;
        }
        return null;
    }


    /**
     * Sums lengths of regular files directly in dir; files inside subfolders are not counted.
     */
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
     * Deletes files in listFiles order, adding each length before deleting, and stops once the
     * total reaches bytes: with bytes 100 and files of 60 and 50 bytes, both go and the loop ends
     * at 110.
     */
    private static void cleanDir(File dir, long bytes) {

        long bytes_deleted = 0;
        File[] files = dir.listFiles();

        for (File file : files) {

            bytes_deleted += file.length();
            file.delete();

            if (bytes_deleted >= bytes) {
                break;
            }
        }
    }


    @Override
    protected void onPostExecute(String s) {

        // A null result means storageDir was null or the write failed, so no callback fires.
        if (s != null) {

            switch (state) {

                case WRITE:

                    listener.writeState(s);
                    break;

                case REMOVE_FILE:

                    // Always passes 0, as this task tracks no photo id.
                    listener.removePhoto(0);
                    break;

                case REMOVE_DIR_FILES:

                    listener.removeDirPhotos();
                    break;
                // doInBackground has no REMOVE_FILES branch, so this state only notifies the
                // listener.
                case REMOVE_FILES:

                    listener.removePhotos();
                    break;
            }
        }
    }

}
