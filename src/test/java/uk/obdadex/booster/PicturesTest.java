package uk.obdadex.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.CameraConfig;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

import com.obdadex.nsyspics.R;
import com.obdadex.nsyspics.ui.PicsMainActivity;

/** P1 to P5: the pictures module started with a client id. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PicturesTest.ShadowCameraProvider.class, PicturesTest.ShadowImageCapture.class},
        instrumentedPackages = {"androidx.camera.lifecycle", "androidx.camera.core"})
public class PicturesTest {

    /** The device's back camera: binding succeeds. */
    @Implements(value = ProcessCameraProvider.class, isInAndroidSdk = false)
    public static class ShadowCameraProvider {
        @Implementation
        protected Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
            return new Camera() {
                @Override public CameraControl getCameraControl() { return null; }
                @Override public CameraInfo getCameraInfo() { return null; }
                @Override public CameraConfig getExtendedConfig() { return null; }
            };
        }
    }

    /** The camera's capture: the run hands the saved-image callback a JPEG. */
    @Implements(value = ImageCapture.class, isInAndroidSdk = false)
    public static class ShadowImageCapture {
        static ImageCapture.OutputFileOptions options;
        static ImageCapture.OnImageSavedCallback callback;

        @Implementation
        protected void takePicture(ImageCapture.OutputFileOptions outputFileOptions, Executor executor, ImageCapture.OnImageSavedCallback imageSavedCallback) {
            options = outputFileOptions;
            callback = imageSavedCallback;
        }
    }

    static PicsMainActivity openPictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsMainActivity.class).putExtra("clientId", "client-alpha");
        PicsMainActivity activity = Robolectric.buildActivity(PicsMainActivity.class, intent).setup().get();
        StoreServer.waitFor(() -> activity.findViewById(R.id.photo_part_text) != null);
        return activity;
    }

    /** The camera delivers a 3000x4000 photo with its EXIF into the file the app asked for. */
    static void deliverPhoto() throws Exception {
        assertNotNull(ShadowImageCapture.callback);
        File file = ShadowImageCapture.options.getFile();
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_MODEL, "Pixel");
        exif.setAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, "200");
        exif.saveAttributes();
        ImageCapture.OnImageSavedCallback callback = ShadowImageCapture.callback;
        ShadowImageCapture.callback = null;
        callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(file)));
    }

    @Test
    public void cameraTakesEachPartInOrder() throws Exception {
        PicsMainActivity activity = openPictures();
        TextView part = activity.findViewById(R.id.photo_part_text);
        assertEquals("Front", part.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorial_layout).getVisibility());
        activity.findViewById(R.id.tutorial_next_button).performClick();
        activity.findViewById(R.id.tutorial_next_button).performClick();
        activity.findViewById(R.id.tutorial_next_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tutorial_layout).getVisibility());

        PreviewView preview = activity.findViewById(R.id.camera_preview);
        ((MutableLiveData<PreviewView.StreamState>) preview.getPreviewStreamState()).setValue(PreviewView.StreamState.STREAMING);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_shape).getVisibility());

        activity.findViewById(R.id.camera_capture_button).performClick();
        File photo = ShadowImageCapture.options.getFile();
        deliverPhoto();
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(2000, saved.getWidth());
        assertEquals(2000, saved.getHeight());
        assertEquals("Pixel", new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_MODEL));

        activity.findViewById(R.id.next_button).performClick();
        assertEquals("Right", part.getText().toString());
    }
}
