/*
 * Runs the single task's screens under Robolectric by calling the camera library's listeners
 * directly. singleTask launches StartActivity, taps its single-task button and builds MainActivity
 * from the intent it fires. openSingleTask then reports the camera as opened so the capture
 * buttons respond. takePicture and the video test build PictureResult and VideoResult objects by
 * reflection and pass them to every registered listener, as the camera would. Outcomes are checked
 * in the task folder on disk, in views, and in presenter fields read by reflection, with
 * StoreServer.waitFor polling until background work settles.
 */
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
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.obdadex.booster.Activities.MainActivity;
import uk.obdadex.booster.Activities.StartActivity;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.ui.gallery.Adapters.GalleryRecyclerAdapter;

/** The single task's camera, video, gallery and preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleTaskTest {

    /**
     * The task folder lies at nsys/single_task under the app's external pictures directory. Two
     * levels up from it is that pictures directory, where openAlbum places its album.
     */
    private final File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "nsys/single_task");

    /**
     * Callers that need no lifecycle control use this form; the controller stays hidden.
     */
    static MainActivity openSingleTask() {
        return openSingleTask(singleTask());
    }

    /**
     * Takes the controller so a test can keep it for pause, stop and start calls while using the
     * opened activity.
     */
    static MainActivity openSingleTask(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        // The camera device reports that it opened.
        for (CameraListener listener : cameraListeners(main)) listener.onCameraOpened(null);
        return main;
    }

    static ActivityController<MainActivity> singleTask() {
        // The permissions are granted before any activity is built, so the task opens with camera,
        // audio and storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity is reached through the start screen's button, so it gets the same intent
        // the app builds, mode extra included.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btnSingleTask).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mode_single_task", intent.getStringExtra("mode"));
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** What the camera hands over: a 40x20 JPEG whose EXIF says it was taken turned a quarter. */
    static byte[] cameraJpeg() throws Exception {
        // The bitmap is 40 wide and 20 tall, and ROTATE_90 marks it as turned a quarter. An
        // upright save is therefore 20 wide and 40 tall, as the photo test checks.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return cameraJpeg(bitmap, ExifInterface.ORIENTATION_ROTATE_90);
    }

    /**
     * ExifInterface edits a file by path, so the JPEG is written to a temp file first at quality
     * 90. Its orientation tag is set there, and then the file's bytes are read back.
     */
    static byte[] cameraJpeg(Bitmap bitmap, int orientation) throws Exception {
        File file = File.createTempFile("camera", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    static List<CameraListener> cameraListeners(MainActivity main) {
        CameraView camera = main.findViewById(R.id.camera);
        // Reads the CameraView's private mListeners list by reflection, so it depends on that
        // field name in the library.
        return ReflectionHelpers.getField(camera, "mListeners");
    }

    static void takePicture(MainActivity main) throws Exception {
        takePicture(main, cameraJpeg());
    }

    static void takePicture(MainActivity main, byte[] jpeg) throws Exception {
        // PictureResult is built through its Stub by reflection, carrying only the JPEG bytes; the
        // other stub fields keep their defaults.
        PictureResult.Stub stub = ReflectionHelpers.callConstructor(PictureResult.Stub.class);
        stub.data = jpeg;
        PictureResult result = ReflectionHelpers.callConstructor(PictureResult.class, ClassParameter.from(PictureResult.Stub.class, stub));
        // The snap button is tapped before the result is delivered, matching a capture request
        // followed by its picture.
        main.findViewById(R.id.btn_snap).performClick();
        for (CameraListener listener : cameraListeners(main)) listener.onPictureTaken(result);
    }

    /**
     * Gives the folder's file names sorted, so index 0 is stable, or an empty array when the
     * folder does not exist yet and list() returns null.
     */
    private String[] files() {
        String[] names = folder.list();
        if (names == null) return new String[0];
        Arrays.sort(names);
        return names;
    }

    private ViewPager modePager(MainActivity main) {
        // The mode pager is taken as the first child of pager_container; its pages hold views
        // tagged title.
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.pager_container)).getChildAt(0);
    }

    /** Files the camera has written to the task folder. */
    private void leaveFiles(String... names) throws Exception {
        folder.mkdirs();
        // Names ending in .jpg get a camera JPEG from cameraJpeg(); any other name gets the same
        // fixed eight bytes.
        for (String name : names) Files.write(new File(folder, name).toPath(), name.endsWith(".jpg") ? cameraJpeg() : new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
    }

    @Test
    public void photoIsSavedUprightAndAFourthFileIsRefused() throws Exception {
        MainActivity main = openSingleTask();
        ViewPager pager = modePager(main);
        assertEquals("Photo", ((TextView) pager.getChildAt(0).findViewWithTag("title")).getText().toString());
        assertEquals("Video", ((TextView) pager.getChildAt(1).findViewWithTag("title")).getText().toString());

        takePicture(main);
        // The wait needs the file to decode as well as exist, so a half-written photo is not read.
        StoreServer.waitFor(() -> files().length == 1 && BitmapFactory.decodeFile(new File(folder, files()[0]).getPath()) != null);
        String photo = files()[0];
        // The name must be photo_ followed by a four-digit group and five two-digit groups, then
        // .jpg.
        assertTrue(photo, photo.matches("photo_\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.jpg"));
        Bitmap upright = BitmapFactory.decodeFile(new File(folder, photo).getPath());
        // The 40x20 source with a quarter-turn tag comes out 20 wide and 40 tall, so the turn was
        // applied to the pixels themselves.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());

        // Photos two and three each wait for the file count to reach their number and for the
        // progress view to close.
        for (int taken = 2; taken <= 3; taken++) {
            // Names go by the second, so each photo is a second later.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            takePicture(main);
            // A final copy of the loop counter, because the lambda cannot capture taken itself.
            int expected = taken;
            StoreServer.waitFor(() -> files().length == expected && main.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        }
        // With three files present, a fourth tap on snap is refused with a toast and writes
        // nothing.
        main.findViewById(R.id.btn_snap).performClick();
        assertEquals("No more than 3 files", ShadowToast.getTextOfLatestToast());
        assertEquals(3, files().length);
    }

    /** A mirrored photo (EXIF flip, no turn) is saved flipped back: its red left half ends on the right. */
    @Test
    public void mirroredPhotoIsSavedFlippedBack() throws Exception {
        MainActivity main = openSingleTask();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The 20 leftmost columns are painted red and the rest stays blue. After the flip, x=5
        // must read blue and x=35 red; the threshold of 200 allows for JPEG loss.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) bitmap.setPixel(x, y, Color.RED);
        takePicture(main, cameraJpeg(bitmap, ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
        StoreServer.waitFor(() -> files().length == 1 && BitmapFactory.decodeFile(new File(folder, files()[0]).getPath()) != null);
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, files()[0]).getPath());
        assertTrue(Color.blue(saved.getPixel(5, 10)) > 200 && Color.red(saved.getPixel(35, 10)) > 200);
    }

    @Test
    public void videoIsKeptAsItsCompressedCopy() throws Exception {
        MainActivity main = openSingleTask();
        // Page 1 of the mode pager is the Video page, as the photo test's titles show.
        modePager(main).setCurrentItem(1);
        // Starting the recording sets the presenter's videoFile, whose name is read below.
        main.findViewById(R.id.video_btn).performClick();
        // The camera writes its recording to the file it was given, then reports it.
        File video = new File(folder, ((File) ReflectionHelpers.getField(fragmentPresenter(main), "videoFile")).getName());
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        VideoResult.Stub stub = ReflectionHelpers.callConstructor(VideoResult.Stub.class);
        stub.file = video;
        VideoResult result = ReflectionHelpers.callConstructor(VideoResult.class, ClassParameter.from(VideoResult.Stub.class, stub));
        // Each listener gets the finished recording, as the camera reports it.
        for (CameraListener listener : cameraListeners(main)) listener.onVideoTaken(result);
        // Progress shows until the compressed copy is listed.
        StoreServer.waitFor(() -> main.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        // The recording's name must be video_ followed by a four-digit group and five two-digit
        // groups, then .mp4.
        assertTrue(video.getName(), video.getName().matches("video_\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.mp4"));
        // The compressor's copy is what the app registers, as a video (type 1).
        List<Photo> registered = ReflectionHelpers.getField(fragmentPresenter(main), "listPhoto");
        // The presenter's listPhoto must hold an entry named 1_ plus the recording's name with
        // type 1.
        assertTrue(registered.stream().anyMatch(p -> p.getName().equals("1_" + video.getName()) && p.getType() == 1));
    }

    /**
     * Taps the gallery button and waits until the grid has an adapter and exactly count child
     * views, so all items are bound before the caller indexes them.
     */
    private RecyclerView openGallery(MainActivity main, int count) throws InterruptedException {
        main.findViewById(R.id.btn_gallery).performClick();
        StoreServer.waitFor(() -> {
            RecyclerView grid = main.findViewById(R.id.recyclerView);
            return grid != null && grid.getAdapter() != null && grid.getChildCount() == count;
        });
        return main.findViewById(R.id.recyclerView);
    }

    @Test
    public void galleryListsDeletesAndOpensThePreview() throws Exception {
        MainActivity main = openSingleTask();
        // The files are written before the gallery opens, so its first listing holds both.
        leaveFiles("photo_a.jpg", "1_video_b.mp4");
        RecyclerView grid = openGallery(main, 2);
        GalleryRecyclerAdapter gallery = (GalleryRecyclerAdapter) grid.getAdapter();
        // The item's position in the adapter is used as the child index, which holds while every
        // item is shown. Its check control is what removes the video.
        grid.getChildAt(indexOf(gallery, "1_video_b.mp4")).findViewById(R.id.imageCheck).performClick();
        // Both the folder and the grid must drop to one entry before the remaining file is
        // checked.
        StoreServer.waitFor(() -> files().length == 1 && grid.getChildCount() == 1);
        assertEquals("photo_a.jpg", files()[0]);

        // Tapping the remaining photo opens the preview screen.
        grid.getChildAt(0).performClick();
        // The fragment must also have its view built before image_preview can be looked up.
        StoreServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("PreviewScreenFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("PreviewScreenFragment").getView() != null);
        ImageView image = main.getSupportFragmentManager().findFragmentByTag("PreviewScreenFragment").getView().findViewById(R.id.image_preview);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
    }

    /** A removal that ends while the screen is stopped leaves the rest listed when it starts again. */
    @Test
    public void galleryRemovalEndingWhileStoppedShowsOnStart() throws Exception {
        // Here the camera is never reported as opened; the gallery and its removal do not need it.
        ActivityController<MainActivity> controller = singleTask();
        MainActivity main = controller.get();
        leaveFiles("photo_a.jpg", "1_video_b.mp4");
        RecyclerView grid = openGallery(main, 2);
        grid.getChildAt(indexOf((GalleryRecyclerAdapter) grid.getAdapter(), "1_video_b.mp4")).findViewById(R.id.imageCheck).performClick();
        // The activity is paused and stopped right after the tap, so the removal ends while the
        // screen is stopped.
        controller.pause().stop();
        StoreServer.waitFor(() -> files().length == 1);
        // After starting again, the grid must show only the file that is left.
        controller.start().resume();
        StoreServer.waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount() == 1);
    }

    /** The gallery's grade picker, open when the screen is recreated, closes instead of crashing it. */
    @Test
    public void gradePickerClosesWhenTheScreenIsRecreated() throws Exception {
        ActivityController<MainActivity> controller = singleTask();
        controller.get().findViewById(R.id.btn_gallery).performClick();
        // The gallery's grade-picker button appears only once the gallery view is built, so the
        // click waits for it.
        StoreServer.waitFor(() -> controller.get().findViewById(R.id.btn_grade_picker) != null);
        controller.get().findViewById(R.id.btn_grade_picker).performClick();
        StoreServer.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("picker") != null);
        // recreate() rebuilds the activity while the picker fragment is still showing.
        controller.recreate();
        // The wait reads controller.get() again because recreate() puts a new activity behind the
        // controller.
        StoreServer.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("picker") == null);
    }

    @Test
    public void previewPlaysAndPausesAVideo() throws Exception {
        MainActivity main = openSingleTask();
        leaveFiles("1_video_b.mp4");
        openGallery(main, 1).getChildAt(0).performClick();
        StoreServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("PreviewScreenFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("PreviewScreenFragment").getView() != null);
        View preview = main.getSupportFragmentManager().findFragmentByTag("PreviewScreenFragment").getView();
        VideoView player = preview.findViewById(R.id.videoView);
        ShadowVideoView shadowPlayer = shadowOf(player);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The player's URI string is the plain file path of the video in the task folder.
        assertEquals(new File(folder, "1_video_b.mp4").getPath(), shadowPlayer.getVideoURIString());
        // The player reports the video prepared; the time label then follows the position.
        shadowPlayer.getOnPreparedListener().onPrepared(new MediaPlayer());
        preview.findViewById(R.id.btnPlay).performClick();
        // The first tap on the play button starts playback.
        assertEquals(ShadowVideoView.START, shadowPlayer.getCurrentVideoState());
        SeekBar seekBar = preview.findViewById(R.id.seekBar);
        // The seek bar reports 2500 as a change made by the user.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2500, true);
        // 100 ms of main-looper time lets the label's update run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // 2500 shows as 00:02: 2.5 seconds is shown as whole seconds.
        assertEquals("00:02", ((TextView) preview.findViewById(R.id.videoLengthLabel)).getText().toString());
        // A second tap on the same button pauses playback.
        preview.findViewById(R.id.btnPlay).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowPlayer.getCurrentVideoState());
    }

    /**
     * Finds a row by the text in its textView and throws an AssertionError naming the title when
     * no row has it.
     */
    private static int positionOf(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString().equals(title)) return i;
        throw new AssertionError(title);
    }

    /** Opens the file manager on an album holding these files. */
    private RecyclerView openAlbum(MainActivity main, String... names) throws Exception {
        // The album lies in the pictures directory, two levels above the task folder. Every file
        // there gets camera JPEG bytes, whatever its extension.
        File album = new File(folder.getParentFile().getParentFile(), "album");
        album.mkdirs();
        for (String name : names) Files.write(new File(album, name).toPath(), cameraJpeg());
        main.findViewById(R.id.btn_file_manager).performClick();
        // The file manager's list counts only once it has at least one row, so the album row can
        // be found.
        StoreServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FileManagerFragment") != null
                && main.findViewById(R.id.recyclerView) != null && ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount() > 0);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Opening the album replaces the list's rows with its files, so the wait below compares
        // the row count with the number of names.
        list.getChildAt(positionOf(list, "album")).performClick();
        StoreServer.waitFor(() -> list.getChildCount() == names.length);
        return list;
    }

    /** A video previewed in the file manager, one its size can't be read from too, plays on the first tap of its button. */
    @Test
    public void fileManagerPlaysAPreviewedVideo() throws Exception {
        MainActivity main = openSingleTask();
        RecyclerView list = openAlbum(main, "d.mp4");
        // The path of the album's d.mp4, which openAlbum filled with JPEG bytes.
        String video = new File(folder.getParentFile().getParentFile(), "album/d.mp4").getPath();
        // Metadata reads from this path now throw IllegalArgumentException, so the size cannot be
        // read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(main, android.net.Uri.parse(video)), new IllegalArgumentException());
        // Tapping the row previews the video inside the file manager.
        list.getChildAt(0).performClick();
        // 500 ms of main-looper time lets the preview settle before its play button is tapped.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View manager = main.getSupportFragmentManager().findFragmentByTag("FileManagerFragment").getView();
        manager.findViewById(R.id.btnPlay).performClick();
        // A single tap must leave the file manager's video view started.
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) manager.findViewById(R.id.videoView)).getCurrentVideoState());
    }

    /** The file manager browses the pictures and imports a selection, three files at most. */
    @Test
    public void fileManagerImportsSelectedPictures() throws Exception {
        MainActivity main = openSingleTask();
        // One photo is taken first, so only two of the three album files fit under the three-file
        // limit.
        takePicture(main);
        StoreServer.waitFor(() -> files().length == 1 && main.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        RecyclerView list = openAlbum(main, "a.jpg", "b.jpg", "c.jpg");
        // A long click starts the selection; the plain clicks after it add the other two files.
        list.getChildAt(positionOf(list, "a.jpg")).performLongClick();
        list.getChildAt(positionOf(list, "b.jpg")).performClick();
        list.getChildAt(positionOf(list, "c.jpg")).performClick();
        // btnComplete imports the selection, and the file manager closes when the import ends.
        main.findViewById(R.id.btnComplete).performClick();
        StoreServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FileManagerFragment") == null);
        // Two of the three fit beside the photo already taken.
        assertEquals(3, files().length);
        assertEquals("No more than 3 files", ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.asList(files()).containsAll(Arrays.asList("a.jpg", "b.jpg")));
    }

    /** An import that ends while the screen is stopped closes the file manager when it starts again. */
    @Test
    public void fileManagerImportEndingWhileStoppedClosesOnStart() throws Exception {
        ActivityController<MainActivity> controller = singleTask();
        // The same controller is kept so the test can stop and start the activity around the
        // import.
        MainActivity main = openSingleTask(controller);
        RecyclerView list = openAlbum(main, "a.jpg");
        // A long click selects the album's only file.
        list.getChildAt(0).performLongClick();
        main.findViewById(R.id.btnComplete).performClick();
        // The activity is paused and stopped right after the import starts, so the import ends
        // while the screen is stopped.
        controller.pause().stop();
        // The imported file alone is in the task folder, since no photo was taken in this test.
        StoreServer.waitFor(() -> files().length == 1);
        controller.start().resume();
        // The file manager must close once the screen runs again.
        StoreServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FileManagerFragment") == null);
    }

    /**
     * Searches the adapter's items, not the views, and throws an AssertionError naming a missing
     * file.
     */
    private static int indexOf(GalleryRecyclerAdapter gallery, String name) {
        for (int i = 0; i < gallery.getItems().size(); i++) if (gallery.getItems().get(i).getName().equals(name)) return i;
        throw new AssertionError(name);
    }

    /**
     * Reads the private presenter field of the fragment tagged CameraFragment by reflection, for
     * the tests that check its videoFile and listPhoto.
     */
    private static Object fragmentPresenter(MainActivity main) {
        Fragment camera = main.getSupportFragmentManager().findFragmentByTag("CameraFragment");
        return ReflectionHelpers.getField(camera, "presenter");
    }
}
