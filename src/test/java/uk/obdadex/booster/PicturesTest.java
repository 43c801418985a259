/*
 * Runs the pictures module under Robolectric with native graphics.
 * ProcessCameraProvider.bindToLifecycle is shadowed to return a camera without controls, and
 * ImageCapture.takePicture to only store its file options and callback; deliverPhoto then writes a
 * JPEG to that file and fires the callback in the camera's place. startPictures grants the camera
 * permission, launches PicsMainActivity for client-alpha and waits for the part label.
 * shootWholeSet walks six parts and the box scan, returns the files in the output directory, and
 * moves on to the send screen; most tests build on it to check upload, the offline error, the
 * preview and relaunch, while the last test checks PhotoSet's part order directly.
 */
package uk.obdadex.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Executor;

import com.obdadex.nsyspics.R;
import com.obdadex.nsyspics.photoset.PhonePhoto;
import com.obdadex.nsyspics.photoset.PhotoSet;
import com.obdadex.nsyspics.ui.PicsMainActivity;
import com.obdadex.nsyspics.ui.PortraitOrientationActivity;
import com.obdadex.nsyspics.utils.Utils;
import com.obdadex.nsyspics.viewmodel.PhotoSetViewModel;

/** The pictures module started with a client id. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PicturesTest.ShadowCameraProvider.class, PicturesTest.ShadowImageCapture.class},
        instrumentedPackages = {"androidx.camera.lifecycle", "androidx.camera.core"})
public class PicturesTest {

    /** The device's back camera: binding succeeds. */
    @Implements(value = ProcessCameraProvider.class, isInAndroidSdk = false)
    public static class ShadowCameraProvider {
        /**
         * Binding always succeeds and returns a Camera whose control, info and extended config are
         * all null.
         */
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
        /**
         * The last takePicture's options and callback, held statically; the executor is ignored,
         * so nothing is saved until deliverPhoto runs.
         */
        static ImageCapture.OutputFileOptions options;
        static ImageCapture.OnImageSavedCallback callback;

        /**
         * Only records its arguments: no image is written and no callback fires here.
         */
        @Implementation
        protected void takePicture(ImageCapture.OutputFileOptions outputFileOptions, Executor executor, ImageCapture.OnImageSavedCallback imageSavedCallback) {
            options = outputFileOptions;
            callback = imageSavedCallback;
        }
    }

    // Same as startPictures, for tests that never need to drive the lifecycle.
    static PicsMainActivity openPictures() throws Exception {
        return startPictures().get();
    }

    // The controller is returned after the part label exists, so callers can drive pause, stop and
    // destroy themselves.
    static ActivityController<PicsMainActivity> startPictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsMainActivity.class).putExtra("clientId", "client-alpha");
        ActivityController<PicsMainActivity> controller = Robolectric.buildActivity(PicsMainActivity.class, intent).setup();
        StoreServer.waitFor(() -> controller.get().findViewById(R.id.photo_part_text) != null);
        return controller;
    }

    /** The camera delivers a 3000x4000 photo with its EXIF into the file the app asked for. */
    static void deliverPhoto() throws Exception {
        // Fails unless a capture click has stored a callback.
        assertNotNull(ShadowImageCapture.callback);
        File file = ShadowImageCapture.options.getFile();
        // A solid blue bitmap is JPEG-encoded at quality 90 straight into the file named by the
        // capture options.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The model and ISO written into the JPEG's EXIF let tests check that the app's processing
        // keeps them.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_MODEL, "Pixel");
        exif.setAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, "200");
        exif.saveAttributes();
        // The callback is cleared before it runs, so a test can assert that no capture is pending,
        // and a second deliverPhoto without a new click fails.
        ImageCapture.OnImageSavedCallback callback = ShadowImageCapture.callback;
        ShadowImageCapture.callback = null;
        // The saved URI points at the very file just written.
        callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(file)));
    }

    @Test
    public void cameraTakesEachPartInOrder() throws Exception {
        PicsMainActivity activity = openPictures();
        TextView part = activity.findViewById(R.id.photo_part_text);
        // A new set starts on Front, and the tutorial is shown on first open.
        assertEquals("Front", part.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorial_layout).getVisibility());
        // Three next clicks go through the tutorial and hide it.
        activity.findViewById(R.id.tutorial_next_button).performClick();
        activity.findViewById(R.id.tutorial_next_button).performClick();
        activity.findViewById(R.id.tutorial_next_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tutorial_layout).getVisibility());

        PreviewView preview = activity.findViewById(R.id.camera_preview);
        ((MutableLiveData<PreviewView.StreamState>) preview.getPreviewStreamState()).setValue(PreviewView.StreamState.STREAMING);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_shape).getVisibility());

        activity.findViewById(R.id.camera_capture_button).performClick();
        // Read before deliverPhoto, which clears only the callback and leaves the options in
        // place.
        File photo = ShadowImageCapture.options.getFile();
        deliverPhoto();
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // After delivery the file holds a 2000x2000 image, so the app has rewritten it, yet the
        // EXIF model Pixel is kept.
        assertEquals(2000, saved.getWidth());
        assertEquals(2000, saved.getHeight());
        assertEquals("Pixel", new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_MODEL));

        activity.findViewById(R.id.next_button).performClick();
        // Next moves to the second part, Right.
        assertEquals("Right", part.getText().toString());
    }

    // Pushes a stream state into the preview's LiveData as the camera would; the cast relies on
    // that LiveData being mutable.
    private static void streaming(PicsMainActivity activity, PreviewView.StreamState state) {
        PreviewView preview = activity.findViewById(R.id.camera_preview);
        ((MutableLiveData<PreviewView.StreamState>) preview.getPreviewStreamState()).setValue(state);
    }

    /** Shoots Front to Bottom and scans the box, then goes on to the send screen. */
    private static File[] shootWholeSet(PicsMainActivity activity) throws Exception {
        // The tutorial is hidden directly instead of clicked through.
        activity.findViewById(R.id.tutorial_layout).setVisibility(View.GONE);
        // Six rounds cover Front through Bottom, and each capture click needs a STREAMING stream
        // first.
        for (int part = 0; part < 6; part++) {
            streaming(activity, PreviewView.StreamState.STREAMING);
            activity.findViewById(R.id.camera_capture_button).performClick();
            deliverPhoto();
            activity.findViewById(R.id.next_button).performClick();
        }
        assertEquals("Box", ((TextView) activity.findViewById(R.id.photo_part_text)).getText().toString());
        // Unbound for the scan, the camera stops streaming, and the scanner opens.
        streaming(activity, PreviewView.StreamState.IDLE);
        // The scanner is started for a result, answered below with an EAN-13 code and the path of
        // a saved 300x200 JPEG.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PortraitOrientationActivity.class.getName(), scan.intent.getComponent().getClassName());
        File scanned = File.createTempFile("barcode", ".jpg");
        Bitmap barcode = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(scanned)) {
            barcode.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "5012345678900").putExtra("SCAN_RESULT_FORMAT", "EAN_13")
                .putExtra("SCAN_RESULT_IMAGE_PATH", scanned.getPath()));
        // Listed before moving on; callers expect seven files, the six parts plus the box image.
        File[] photos = Utils.getOutputDirectory(activity).listFiles();
        activity.findViewById(R.id.next_button).performClick();
        // The send button existing marks the send screen as shown.
        StoreServer.waitFor(() -> activity.findViewById(R.id.send_button) != null);
        return photos;
    }

    // ViewModelProvider on the activity returns the same view model instance on each call for that
    // activity.
    private static PhotoSet photoSet(PicsMainActivity activity) {
        return new ViewModelProvider(activity).get(PhotoSetViewModel.class).getPhotoSet();
    }

    @Test
    public void boxScanSetsTheBarcodeAndItsImage() throws Exception {
        PicsMainActivity activity = openPictures();
        File[] photos = shootWholeSet(activity);
        PhotoSet set = photoSet(activity);
        assertEquals("5012345678900", set.getBarcode());
        assertEquals(7, set.getPhotos().size());
        assertEquals(7, photos.length);
        // Every photo in the set names a file that exists in the output directory.
        for (PhonePhoto photo : set.getPhotos()) assertTrue(photo.getFileName(), new File(Utils.getOutputDirectory(activity), photo.getFileName()).exists());
    }

    /** An idle camera is started again by the capture button instead of shooting, and its stream is still watched once. */
    @Test
    public void idleCameraRestartsAndScansTheBoxOnce() throws Exception {
        PicsMainActivity activity = openPictures();
        streaming(activity, PreviewView.StreamState.IDLE);
        activity.findViewById(R.id.camera_capture_button).performClick();
        // The restarted camera is bound.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // A null callback means the click restarted the camera and no picture was taken.
        assertNull(ShadowImageCapture.callback);
        shootWholeSet(activity);
        // shootWholeSet consumed one scan request and none is left, so the box scan was started
        // once.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void sendUploadsEveryPhotoAndTheDocuments() throws Exception {
        PicsMainActivity activity = openPictures();
        shootWholeSet(activity);
        PhotoSet set = photoSet(activity);
        RecyclerView grid = activity.findViewById(R.id.photo_recycler_view);
        assertEquals(7, grid.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.device_name_edit_text)).setText("Phone X");
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
        activity.findViewById(R.id.send_button).performClick();

        // Uploads land under the directory given by a system property: photos under storage for
        // the client and set id, the set's document as a JSON file, and one entry per photo in its
        // photos folder.
        File root = new File(System.getProperty("firebase.stub.dir"));
        File folder = new File(root, "storage/nsys_photoset/client-alpha/" + set.getPhotoSetId());
        StoreServer.waitFor(() -> folder.list() != null && folder.list().length == 7);
        File document = new File(root, "firestore/clients/client-alpha/photosets/" + set.getPhotoSetId() + ".json");
        assertTrue(document.exists());
        String json = new String(Files.readAllBytes(document.toPath()));
        // The document must hold the device name typed above and the scanned barcode.
        assertTrue(json, json.contains("\"device_name\": \"Phone X\"") && json.contains("\"barcode\": \"5012345678900\""));
        File photos = new File(root, "firestore/clients/client-alpha/photosets/" + set.getPhotoSetId() + "/photos");
        StoreServer.waitFor(() -> photos.list() != null && photos.list().length == 7);
        // The uploading flag reads FALSE once all seven photo entries are in.
        assertEquals(Boolean.FALSE, new ViewModelProvider(activity).get(PhotoSetViewModel.class).getIsPhotoUploading().getValue());
    }

    @Test
    public void sendWithoutNetworkShowsTheError() throws Exception {
        PicsMainActivity activity = openPictures();
        shootWholeSet(activity);
        // With no active network, the send click must show the error view.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.send_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void previewShowsTheTappedPhotoAndReturns() throws Exception {
        PicsMainActivity activity = openPictures();
        shootWholeSet(activity);
        RecyclerView grid = activity.findViewById(R.id.photo_recycler_view);
        // Waits for at least three grid items, then taps the third, index 2.
        StoreServer.waitFor(() -> grid.getChildCount() > 2);
        grid.getChildAt(2).performClick();
        StoreServer.waitFor(() -> activity.findViewById(R.id.photo_pager) != null);
        ViewPager2 pager = activity.findViewById(R.id.photo_pager);
        // The pager opens on the tapped index, and next and prev each move it by one page.
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.next_button).performClick();
        assertEquals(3, pager.getCurrentItem());
        activity.findViewById(R.id.prev_button).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Exiting the preview returns to the send screen.
        activity.findViewById(R.id.preview_exit_button).performClick();
        StoreServer.waitFor(() -> activity.findViewById(R.id.send_button) != null);
    }

    // java.util.Timer threads are named Timer- followed by a number.
    private static java.util.Set<Thread> timers() {
        java.util.Set<Thread> timers = new java.util.HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().startsWith("Timer-")) timers.add(thread);
        return timers;
    }

    /** Sign-out ends the pictures, and with them their connectivity check. */
    @Test
    public void signOutEndsThePictures() throws Exception {
        // Snapshot taken first, so timers from earlier tests are skipped.
        java.util.Set<Thread> before = timers();
        ActivityController<PicsMainActivity> controller = startPictures();
        PicsMainActivity activity = controller.get();
        activity.findViewById(R.id.sign_out_button).performClick();
        // Sign-out finishes the activity; the lifecycle is then driven to destroy so the timers it
        // started can be checked to have ended.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        for (Thread timer : timers()) {
            if (before.contains(timer)) continue;
            timer.join(2000);
            assertTrue(timer.getName(), !timer.isAlive());
        }
    }

    /** A second launcher start while a set is running finishes at once and leaves the set's photos. */
    @Test
    public void repeatedLaunchKeepsTheRunningSet() throws Exception {
        PicsMainActivity activity = openPictures();
        streaming(activity, PreviewView.StreamState.STREAMING);
        activity.findViewById(R.id.camera_capture_button).performClick();
        File photo = ShadowImageCapture.options.getFile();
        deliverPhoto();
        // A second launcher intent, MAIN with the LAUNCHER category, for an activity that is not
        // the task root.
        ActivityController<PicsMainActivity> again = Robolectric.buildActivity(PicsMainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), PicsMainActivity.class));
        shadowOf(again.get()).setIsTaskRoot(false);
        // Only create runs; the activity finishes there, and the first set's photo file is left in
        // place.
        again.create();
        assertTrue(again.get().isFinishing());
        assertTrue(photo.exists());
    }

    @Test
    public void loginOpensTheCameraWithANewSet() throws Exception {
        // This test starts its own StoreServer and stops it in finally, since this class starts
        // none for its tests.
        StoreServer.start();
        try {
            PicsMainActivity activity = openPictures();
            PhotoSet before = photoSet(activity);
            // Navigates from the camera straight to the login screen; the password 54321 logs in
            // as client-beta.
            Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.action_cameraFragment_to_loginFragment);
            StoreServer.waitFor(() -> activity.findViewById(R.id.login_button) != null);
            ((EditText) activity.findViewById(R.id.edit_password)).setText("54321");
            activity.findViewById(R.id.login_button).performClick();
            StoreServer.waitFor(() -> activity.findViewById(R.id.camera_capture_button) != null);
            PhotoSetViewModel model = new ViewModelProvider(activity).get(PhotoSetViewModel.class);
            assertEquals("client-beta", model.getClientId());
            // Login replaces the PhotoSet with a new instance that holds seven photo entries.
            assertTrue(model.getPhotoSet() != before);
            assertEquals(7, model.getPhotoSet().getPhotos().size());
        } finally {
            StoreServer.stop();
        }
    }

    /** The PhotoSet rules the camera rests on: the order of the parts, the Box after Bottom, one file name a part. */
    @Test
    public void newSetRunsFrontToBoxWithItsOwnFileNames() {
        PhotoSet set = Utils.createPhotoSetWithNewId();
        java.util.Set<String> names = new java.util.HashSet<>();
        String[] parts = {"Front", "Right", "Back", "Left", "Top", "Bottom", "Box"};
        // Each step checks the current part, that isBoxPhotoNext holds only at Bottom (index 5),
        // and that isLastPhoto holds only at Box (index 6).
        for (int i = 0; i < parts.length; i++) {
            assertEquals(parts[i], set.getPhotoPart().name());
            assertEquals(i == 5, set.isBoxPhotoNext());
            assertEquals(i == 6, set.isLastPhoto());
            // A file name is booster_pics_, six hex or hyphen characters, a two-letter code for
            // the part, then .jpg.
            assertTrue(set.getFileName(), set.getFileName().matches("booster_pics_[0-9a-f-]{6}_(fr|rg|bk|lf|tp|bt|bx)\\.jpg"));
            names.add(set.getFileName());
            set.nextPhoto();
        }
        // Calling nextPhoto past Box stays on Box.
        assertEquals("Box", set.getPhotoPart().name());
        // Seven distinct names, one per part.
        assertEquals(7, names.size());
        // Two newly created sets never share an id.
        assertTrue(!set.getPhotoSetId().equals(Utils.createPhotoSetWithNewId().getPhotoSetId()));
    }
}
