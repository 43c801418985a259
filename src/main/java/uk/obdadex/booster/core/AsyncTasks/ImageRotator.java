package uk.obdadex.booster.core.AsyncTasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import uk.obdadex.booster.core.AsyncTasks.interfaces.ImageRotatorListener;

/**
 * Decodes the file at the given path and turns it a quarter turn clockwise off the main thread,
 * then hands the result to the listener. A file that does not decode gives null.
 */
public class ImageRotator extends AsyncTask<String, Void, Bitmap> {

    private final ImageRotatorListener listener;

    public ImageRotator(ImageRotatorListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        Bitmap bitmap = BitmapFactory.decodeFile(paths[0]);
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        listener.getResult(bitmap);
    }
}
