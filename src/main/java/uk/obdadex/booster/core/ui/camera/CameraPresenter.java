/*
 * Drives the camera screen: it turns view clicks and camera, barcode and video events into stored
 * media files and updates the view and navigator in three modes, a numbered task, a six-snap
 * photoset and a single task. A captured frame goes through getMetadata for its EXIF values, is
 * rotated if needed, gets a directory under the app's external pictures folder at "/nsys/<dir>"
 * and a generated name, and is passed to AsyncPhotoWrite by writeItemList. The write callback then
 * either registers the file through the command manager (task mode) or re-reads the folder listing
 * with readData. Photoset captures also update a data.json file with per-snap metadata through
 * writeJson. onAttachView must run before most other calls, because it sets the view, mode, item
 * id, command manager and file helper they use; onDetachView clears the view, navigator, command
 * manager and list.
 */
package uk.obdadex.booster.core.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.internal.ExifHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.AsyncTasks.AsyncPhotoWrite;
import uk.obdadex.booster.core.AsyncTasks.VideoCompressor;
import uk.obdadex.booster.core.AsyncTasks.interfaces.writeStateListener;
import uk.obdadex.booster.core.Helper.CommandManager;
import uk.obdadex.booster.core.Helper.FileHelper;
import uk.obdadex.booster.core.Helper.JsonParser;
import uk.obdadex.booster.core.OnBackPressedListener;
import uk.obdadex.booster.core.Receivers.ReceiverListener;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.data.Models.EXIFModel;
import uk.obdadex.booster.core.data.Models.FileItem;
import uk.obdadex.booster.core.data.Models.Item;
import uk.obdadex.booster.core.data.Models.JSONPhotoData;
import uk.obdadex.booster.core.data.Models.JSONPhotos;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.Models.PhotoPreview;
import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.data.enums.BtnBackMode;
import uk.obdadex.booster.core.data.enums.BtnNextMode;
import uk.obdadex.booster.core.listeners.CallbackFileHelper;
import uk.obdadex.booster.core.ui.camera.photoset.Photoset;
import uk.obdadex.booster.core.ui.camera.photoset.PhotosetCallback;

/**
 * Receives view events, back presses, photoset callbacks and the data callbacks of the command
 * manager it creates with itself as listener; most of these are routed through the mode switch
 * read in onAttachView.
 */
public class CameraPresenter
        implements CameraContract.Presenter, OnBackPressedListener, ReceiverListener, PhotosetCallback {

    private CameraContract.View view;
    private CameraContract.Navigator navigator;
    private ArrayList<Item> listItem;
    /**
     * Current media of the active mode; its size is checked against the attach limits in
     * onPhotoClick and onVideoClick, and it is replaced wholesale by readData(String) and
     * DatabaseReadPhotos.
     */
    private ArrayList<Photo> listPhoto = new ArrayList<>();
    private Context context;
    private FileHelper fileHelper;
    CommandManager commandManager;
    private AppMode mode;
    /**
     * Target folder of the capture in progress; each capture path sets it before create_dir and
     * the File built from it, so it always reflects the most recent capture.
     */
    private File storageDir;
    /**
     * Stored into each data.json record by writeJson, so it must be set before a photoset capture
     * is saved.
     */
    private boolean flash_state;
    private Photoset photoset;
    /**
     * True between the start and stop of a recording; onDetachView uses it to stop a recording
     * that is still running.
     */
    private boolean stateRecord = false;
    /**
     * Item id read from the view in onAttachView and replaced by readData(int); it names the
     * folder and database item in task mode.
     */
    private int ITEM_ID;
    private int itemId;
    private BeepManager mBeepManager;
    /**
     * Bound to the main looper, so posted work such as the barcode toast runs on the UI thread;
     * onDetachView drops anything still queued.
     */
    private Handler mHandler;
    private BtnBackMode btnBackMode;
    private BtnNextMode btnNextMode;
    private boolean previewMode;
    /**
     * Set when recording starts and read later by stopVideo to find the file to compress.
     */
    private File videoFile;
    private File photoFile;
    private int max_id;

    /**
     * Flash starts off; the photoset gets this presenter as its callback, and BeepManager is built
     * from the Activity because it needs one for sound and vibration.
     */
    public CameraPresenter(Activity activity, Context context) {
        this.context = context;
        this.flash_state = false;
        this.photoset = new Photoset(context, this);
        mBeepManager = new BeepManager(activity);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFileManagerClick() {
        // Needs the navigator to be set; opens the file manager for the current item id.
        navigator.openFileManager(ITEM_ID);
    }

    @Override
    public BtnBackMode getBtnBackMode() {
        return btnBackMode;
    }

    @Override
    public BtnNextMode getBtnNextMode() {
        return btnNextMode;
    }

    @Override
    public void setFlashState(boolean state) {
        this.flash_state = state;
    }

    @Override
    public boolean getPreviewMode() {
        return previewMode;
    }

    @Override
    public void setPreviewMode(boolean mode) {
        this.previewMode = mode;
    }

    /**
     * True for EDGE snaps, which use the camera view, and false for BOX snaps, which use the
     * barcode scanner; any other type keeps the default of true.
     */
    @Override
    public boolean getCameraMode() {

        boolean photoType = true;

        // Snap numbers are 1-based while the photo index is 0-based, so snap 1 reads photo 0.
        switch (photoset.getPhoto(photoset.getSnapNum() - 1).getPhotoType()) {
            case EDGE:
                photoType = true;
                break;
            case BOX:
                photoType = false;
                break;
        }

        return photoType;
    }

    @Override
    public void onPrevPhoto() {
        photoset.onPrevPhoto();
    }

    @Override
    public void onNextPhoto() {
        photoset.onNextPhoto();
    }

    @Override
    public void updatePhotosetView(int snap) {
        // The label is formatted with the snap and a fixed total of 6, and the bottom text uses
        // array entry snap - 1, so snap 3 selects entry 2; the array needs at least snap entries.
        view.setTextTopBarLabel(String.format(context.getResources().getString(R.string.label_title_snaps), snap, 6));
        view.showIconDevice(snap);
        view.setTextBottomBarLabel(
                context.getResources().getStringArray(R.array.sides_device_array)[snap - 1]);
    }

    /**
     * Same effect as setPreviewMode; both only store the flag without touching the view.
     */
    @Override
    public void updatePreviewMode(boolean mode) {
        this.previewMode = mode;
    }

    @Override
    public void setBtnNextMode(BtnNextMode mode) {
        this.btnNextMode = mode;
    }

    /**
     * Handles a scanned BOX snap: beep, keep the bitmap in the photoset, then save it like a photo
     * under the photoset folder and record its metadata in data.json.
     */
    @Override
    public void onBarcodeResult(BarcodeResult result) {
        mBeepManager.playBeepSoundAndVibrate();

        byte[] data = result.getRawBytes();
        Bitmap bitmap = result.getBitmap();

        photoset.setPhoto(bitmap);
        // When the barcode result has no raw bytes, getMetadata returns an empty model, so the
        // data.json record gets ISO 0, exposure 0 and an empty model name.
        EXIFModel metadata = getMetadata(data);
        // The folder is the photoset one whatever the mode, and it has to be assigned before
        // create_dir, which reads the field.
        storageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/photoset");
        if (create_dir()) {
            photoFile = new File(storageDir, generateNewNamePhoto());
            writeItemList(bitmap, photoFile.getName(), "PHOTO");
            writeJson(metadata);
        } else {
            Log.e("CameraFragment", storageDir + ": error create!");
            changeProgress(false);
        }

        // Posted to the main-looper handler so the toast is shown on the UI thread; onDetachView
        // removes it if it has not run yet.
        mHandler.post(() -> returnResult(result));
    }

    protected void returnResult(BarcodeResult result) {
        UIUtils.showToast(context, result.getText());
    }

    /**
     * Shows the stored preview of the current snap in place of the live view; on snap 6 the
     * navigator shows the completion variant of the next button instead of the plain one.
     */
    @Override
    public void showPreview() {
        previewMode = true;
        view.hideBtnFlashlight();
        view.hideMaskDevice();
        view.showBtnSnap();
        view.hideBarcodeView();
        view.showPhotoPreview(photoset.getPhoto(photoset.getSnapNum() - 1).getImage_preview());
        if (photoset.getSnapNum() == 6) {
            navigator.showBtnNextComplete();
        } else {
            navigator.showBtnNext();
        }
    }

    @Override
    public void hidePreview() {
        view.showBtnFlashlight();
        // Passing false lets applyPhotoType show the camera view again for EDGE snaps.
        applyPhotoType(false);
        navigator.hideBtnNext();
        previewMode = false;
        view.hidePhotoPreview();
    }

    @Override
    public int getSnapNum() {
        return photoset.getSnapNum();
    }

    /**
     * Starts the photoset again from its first snap and rebuilds the screen through setUpDefault,
     * which needs mode to be set already by onAttachView.
     */
    @Override
    public void resetSnapNum() {
        photoset.resetSnaps();
        previewMode = false;
        btnNextMode = BtnNextMode.next_photo;
        setUpDefault();
    }

    @Override
    public int getItemId() {
        return ITEM_ID;
    }

    @Override
    public void onRemoveClick() {

    }

    /**
     * Order matters: the command manager is created before FileHelper, which takes it, and ITEM_ID
     * and mode are read before FileHelper is built with them; setUpDefault runs last because it
     * reads through fileHelper.
     */
    @Override
    public void onAttachView(CameraContract.View view) {

        this.view = view;
        if (navigator == null) {
            // Only asks the view to add a navigator when none is set yet, so a navigator kept
            // across attaches is reused.
            view.addNavigator();
        }

        commandManager = new CommandManager(context, this);

        ITEM_ID = view.getItemId();
        this.mode = view.getItemMode();

        fileHelper = new FileHelper(context, commandManager, ITEM_ID, mode, new CallbackFileHelper() {
            @Override
            public void onFinish() {

            }
        });

        setUpDefault();
    }

    /**
     * Task mode reloads the item's photos from the database; single-task mode reloads the folder
     * listing; photoset mode also rebuilds the labels and buttons for the current snap.
     */
    private void setUpDefault() {
        switch (mode) {
            case mode_task:
                readData(ITEM_ID);
                break;
            case mode_photoset:
                // Set only when still null, so a value chosen earlier survives re-attaching.
                if (btnBackMode == null)
                    btnBackMode = BtnBackMode.prev_photo;
                // The sixth snap is the last, so its next button leads on to the following screen
                // rather than to another photo.
                if (photoset.getSnapNum() == 6) {
                    btnNextMode = BtnNextMode.next_frag;
                } else {
                    btnNextMode = BtnNextMode.next_photo;
                }
                // With no view attached, such as after onDetachView, nothing is redrawn and the
                // listing is not reread.
                if (view != null) {
                    view.showTopBarLabel();
                    view.setTextTopBarLabel(String.format(context.getResources().getString(R.string.label_title_snaps),
                            photoset.getSnapNum(), 6));
                    view.setTextBottomBarLabel(
                            context.getResources().getStringArray(R.array.sides_device_array)[photoset.getSnapNum() - 1]);
                    // Outside preview mode this branch calls navigator.hideBtnNext, so a navigator
                    // must be set; passing true leaves the camera and barcode views as they are
                    // for EDGE snaps.
                    if (!previewMode) {
                        navigator.hideBtnNext();
                        view.hidePhotoPreview();
                        view.showBtnFlashlight();
                        applyPhotoType(true);
                    } else {
                        view.hideBtnFlashlight();
                        view.showPhotoPreview(photoset.getPhoto(photoset.getSnapNum() - 1).getImage_preview());
                    }

                    readData("photoset");
                }
                break;
            case mode_single_task:
                readData("single_task");
                break;
        }
    }

    /**
     * Rebuilds listPhoto from the FileHelper listing of the given folder type and updates the back
     * and next buttons for the mode; a null listing only hides the progress indicator.
     */
    public void readData(String type) {
        ArrayList<Photo> list = new ArrayList<>();
        try {
            ArrayList<FileItem> listFileItem = fileHelper.readFiles(type);
            if (listFileItem != null) {
                for (FileItem file : listFileItem) {
                    // 0 - photo, 1 - video
                    int type_state = 0;
                    // Any type other than "VIDEO", including an unknown one, stays at 0 and is
                    // treated as a photo.
                    switch (file.getType()) {
                        case "PHOTO":
                            type_state = 0;
                            break;
                        case "VIDEO":
                            type_state = 1;
                            break;
                    }
                    // Only the type code and title come from the file; the other fields are filled
                    // with zeros and empty strings.
                    list.add(new Photo(0, 0, type_state, file.getTitle(), "", "", ""));
                }
                listPhoto = list;
                // update view
                if (navigator != null) {
                    switch (mode) {
                        case mode_photoset:
                            // The back button appears from snap 2 on, since snap 1 has nothing to
                            // go back to.
                            if (photoset.getSnapNum() > 1) {
                                navigator.showBtnBack();
                            } else {
                                navigator.hideBtnBack();
                            }
                            break;
                        case mode_single_task:
                            // In single-task mode the next button appears as soon as one file
                            // exists, so one photo is enough to move on.
                            if (listFileItem.size() > 0) {
                                navigator.showBtnNext();
                            } else {
                                navigator.hideBtnNext();
                            }
                            break;
                    }
                    navigator.changeProgress(false);
                }
            } else {
                navigator.changeProgress(false);
            }
        } catch (
                NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read, modify and write of data.json: the record for the current snap is replaced or
     * appended; if the file is missing or does not parse, a new document holding just this record
     * is created.
     */
    public void writeJson(EXIFModel metadata) {
        String data;
        JSONPhotoData jsonPhotoData;
        JsonParser parser = new JsonParser();
        Log.d("CameraFragment", "Read json data...");
        data = fileHelper.readJson("data.json");
        if (data != null) {
            jsonPhotoData = parser.unparseJson(data);
        } else {
            jsonPhotoData = null;
        }

        if (jsonPhotoData != null) {
            Log.d("CameraFragment", "Update json data...");
            ArrayList<JSONPhotos> list = jsonPhotoData.getPhotos();
            int pos = -1;
            // The loop does not break, so if several entries share the snap's set id, the last one
            // is replaced; for example, with snap 2 at index 1, index 1 is overwritten, while snap
            // 3 with no entry is appended.
            for (int i = 0; i <= (list.size() - 1); i++) {
                if (list.get(i).getSet_id() == photoset.getSnapNum()) {
                    pos = i;
                }
            }
            if (pos != -1) {

                // The ISO value is cast to int, which truncates, so 100.0 becomes 100; the record
                // also keeps the flash state, the current time and the snap's photo part.
                list.set(pos, new JSONPhotos(photoset.getSnapNum(),
                        (int) metadata.getISOSpeedRatings(),
                        metadata.getExposureTime(),
                        flash_state,
                        metadata.getModelName(),
                        new Date(),
                        photoset.getPhoto(photoset.getSnapNum() - 1).getPhoto_part()));
            } else {
                jsonPhotoData.addPhoto(new JSONPhotos(photoset.getSnapNum(),
                        (int) metadata.getISOSpeedRatings(),
                        metadata.getExposureTime(),
                        flash_state,
                        metadata.getModelName(),
                        new Date(),
                        photoset.getPhoto(photoset.getSnapNum() - 1).getPhoto_part()));
            }
            data = parser.parseJson(jsonPhotoData);
        } else {
            Log.d("CameraFragment", "Create json data...");
            ArrayList<JSONPhotos> list = new ArrayList<>();
            list.add(new JSONPhotos(photoset.getSnapNum(),
                    (int) metadata.getISOSpeedRatings(),
                    metadata.getExposureTime(),
                    flash_state,
                    metadata.getModelName(),
                    new Date(),
                    photoset.getPhoto(photoset.getSnapNum() - 1).getPhoto_part()));
            jsonPhotoData = new JSONPhotoData("", "", "", list);
            data = parser.parseJson(jsonPhotoData);
        }

        // write to local data
        fileHelper.writeJson(data, "data.json");
    }

    /**
     * Saves a PHOTO bitmap asynchronously into the mode's folder, or for a VIDEO, whose file
     * already exists, only registers it or refreshes the listing; any other type does nothing.
     */
    public void writeItemList(Bitmap bitmap, String filename, String type) {
        String dir = "";
        // This local flag shadows the photoset field inside this method and is true only in
        // photoset mode.
        boolean photoset = false;
        switch (mode) {
            case mode_task:
                dir = String.valueOf(ITEM_ID);
                break;
            case mode_photoset:
                dir = "photoset";
                photoset = true;
                break;
            case mode_single_task:
                dir = "single_task";
                break;
        }

        switch (type) {
            case "PHOTO":
                try {
                    File photoDir = new File(
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + dir);
                    // Errors thrown while setting up or starting the task are caught and printed,
                    // so the caller gets no signal that the save failed.
                    new AsyncPhotoWrite(context, "WRITE", photoDir, filename, photoset,
                            new writeStateListener() {
                                @Override
                                public void removePhotos() {

                                }

                                @Override
                                public void removePhoto(Integer id) {

                                }

                                @Override
                                public void writeState(String output) {
                                    // Runs when the write finishes and switches on mode as it
                                    // stands at that point.
                                    switch (mode) {
                                        case mode_task:
                                            // Task-mode files are registered with type code 0 for
                                            // a photo; the null check skips this if the view was
                                            // detached before the write finished, because
                                            // onDetachView clears commandManager.
                                            if (commandManager != null) {
                                                commandManager.writePhoto(output, 0, ITEM_ID);
                                            }
                                            break;
                                        case mode_photoset:
                                            readData("photoset");
                                            break;
                                        case mode_single_task:
                                            readData("single_task");
                                            break;
                                    }
                                }

                                @Override
                                public void removeDirPhotos() {

                                }
                            }).execute(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "VIDEO":
                switch (mode) {
                    case mode_task:
                        if (commandManager != null) {
                            // Registered with type code 1 for a video; the bitmap argument is not
                            // used on this path.
                            commandManager.writePhoto(filename, 1, ITEM_ID);
                        }
                        break;
                    case mode_photoset:
                        readData("photoset");
                        break;
                    case mode_single_task:
                        readData("single_task");
                        break;
                }
                break;
        }
    }

    @Override
    public void setNavigator(CameraContract.Navigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Pending handler posts are dropped first; a running recording is stopped and the progress
     * indicator hidden while view and navigator still exist, before they are cleared.
     */
    @Override
    public void onDetachView() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (stateRecord) {
            view.disableVideo();
            navigator.changeProgress(false);
        }
        view = null;
        navigator = null;
        // fileHelper, mode and the photoset are kept, so the photoset's snap progress survives a
        // re-attach.
        listPhoto.clear();
        commandManager = null;
    }

    /**
     * Reads the camera model, ISO, exposure time and orientation from the JPEG bytes; null bytes
     * give a model of zeros, false and an empty name.
     */
    private EXIFModel getMetadata(byte[] data) {

        double ISOSpeedRatings = 0;
        double ExposureTime = 0;
        String ModelName = "";
        int orientation = 0;
        boolean flipped = false;

        if (data != null) {
            try (InputStream in = new ByteArrayInputStream(data)) {

                ExifInterface exif = new ExifInterface(in);
                // Stays null when the image has no model tag, since ExifInterface returns null for
                // a missing attribute.
                ModelName = exif.getAttribute(ExifInterface.TAG_MODEL);
                ISOSpeedRatings = exif.getAttributeDouble(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, 0f);
                ExposureTime = exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0f);

                int exifOrient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // The converted value is used later by onPhotoTaken as the rotation angle passed
                // to Matrix.setRotate.
                orientation = ExifHelper.getOrientation(exifOrient);
                // The four mirrored EXIF orientations set flipped, which makes onPhotoTaken add a
                // horizontal mirror after the rotation.
                flipped = exifOrient == ExifInterface.ORIENTATION_FLIP_HORIZONTAL ||
                        exifOrient == ExifInterface.ORIENTATION_FLIP_VERTICAL ||
                        exifOrient == ExifInterface.ORIENTATION_TRANSPOSE ||
                        exifOrient == ExifInterface.ORIENTATION_TRANSVERSE;
                Log.d("Got orientation", String.valueOf(orientation));

            } catch (IOException e) {
                // If the stream cannot be read, every value keeps its default, so the photo is
                // saved without rotation.
                Log.e("DecodeBitmap", "could not get orientation from EXIF.", e);
                orientation = 0;
                flipped = false;
            }
        } else {
            return new EXIFModel(
                    "",
                    0,
                    0,
                    0,
                    false);
        }

        return new EXIFModel(
                ModelName,
                ExposureTime,
                ISOSpeedRatings,
                orientation,
                flipped);
    }

    /**
     * The incoming bitmap is replaced by one decoded from the JPEG bytes, so data must not be null
     * here; the frame is turned upright, stored for the mode and written through writeItemList.
     */
    @Override
    public void onPhotoTaken(byte[] data, Bitmap bitmap) {
        String dir = "";
        Handler handler = new Handler(Looper.getMainLooper());
        final EXIFModel metadata = getMetadata(data);
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // The copy is made only when a rotation or mirror is needed; for example, orientation
            // 90 turns a 4000x3000 frame into 3000x4000.
            if ((metadata.getOrientation() != 0) || metadata.getFlip()) {
                // Rotate the bitmap
                Matrix matrix = new Matrix();
                matrix.setRotate(metadata.getOrientation());
                // A mirrored orientation is flipped back after the rotation.
                if (metadata.getFlip()) {
                    matrix.postScale(-1, 1);
                }
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                                            matrix, false);
                // Recycles the decoded original once a new rotated copy exists, so two full-size
                // bitmaps are not held at once.
                if (rotatedBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotatedBitmap;
            }

            Log.e("img_width", String.valueOf(bitmap.getWidth()));
            Log.e("img_height", String.valueOf(bitmap.getHeight()));

            switch (mode) {
                case mode_task:
                    dir = String.valueOf(ITEM_ID);
                    storageDir = new File(
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + dir);
                    break;
                case mode_photoset:
                    dir = "photoset";
                    // Entering preview here and replacing the bitmap with the one
                    // photoset.setPhoto returns makes the saved file match what the photoset
                    // keeps.
                    previewMode = true;
                    view.hideMaskDevice();
                    view.hideBtnFlashlight();
                    bitmap = photoset.setPhoto(bitmap);
                    storageDir = new File(
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + dir);
                    // writeJson is posted to the main looper, so it runs after this method returns
                    // rather than inline, while snap number and flash state are read when it runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            writeJson(metadata);
                        }
                    });
                    break;
                case mode_single_task:
                    dir = "single_task";
                    storageDir = new File(
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + dir);
                    break;
            }
            if (create_dir()) {
                photoFile = new File(storageDir, generateNewNamePhoto());
                writeItemList(bitmap, photoFile.getName(), "PHOTO");
            } else {
                Log.e("CameraFragment", storageDir + ": error create!");
                changeProgress(false);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            changeProgress(false);
        }
    }

    /**
     * Returns true if the folder already exists or mkdirs created it; storageDir must be assigned
     * first.
     */
    private boolean create_dir() {
        boolean ret = true;
        if (!storageDir.exists()) {
            ret = storageDir.mkdirs();
        }
        return ret;
    }

    /**
     * Photoset names depend only on the snap's photo part, so retaking the same snap produces the
     * same file name.
     */
    private String generateNewNamePhoto() {
        String filename = "";
        switch (mode) {
            case mode_photoset:
                filename = "photo_" + photoset.getPhoto(photoset.getSnapNum() - 1).getPhoto_part() + ".jpg";
                break;
            case mode_single_task:
                // Single-task names join the local date with an hh_mm_ss time on a 12-hour clock
                // with no AM/PM marker, so two shots in the same second, or twelve hours apart on
                // the same day, get the same name.
                Time time = new Time(Time.getCurrentTimezone());
                time.setToNow();
                filename = "photo_" + time.format("%Y_%m_%d") + "_" +
                        new SimpleDateFormat("hh_mm_ss",
                                Locale.ENGLISH).format(new Date(System.currentTimeMillis())) + ".jpg";
                break;
        }

        return filename;
    }

    /**
     * Uses the same date and 12-hour time pattern as single-task photos, with an .mp4 extension.
     */
    private String generateNewNameVideo() {
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        String filename = "video_" + time.format("%Y_%m_%d") + "_" +
                new SimpleDateFormat("hh_mm_ss",
                        Locale.ENGLISH).format(new Date(System.currentTimeMillis())) + ".mp4";
        return filename;
    }

    /**
     * Leaves preview for the current snap; applyPhotoType(false) shows the live camera view again
     * for EDGE snaps.
     */
    @Override
    public void onRetakePhotoClick() {
        view.showBtnFlashlight();

        previewMode = false;
        navigator.hideBtnNext();
        applyPhotoType(false);
        view.hidePhotoPreview();
    }

    /**
     * EDGE snaps show the mask, icon and snap button for the current snap; BOX snaps hide these
     * and the camera view and show the barcode scanner whatever the flag. With skipCameraView
     * true, EDGE leaves the camera and barcode views as they are.
     */
    private void applyPhotoType(boolean skipCameraView) {
        switch (photoset.getPhoto(photoset.getSnapNum() - 1).getPhotoType()) {
            case EDGE:
                view.showMaskDevice(photoset.getSnapNum());
                view.showIconDevice(photoset.getSnapNum());
                view.showBtnSnap();
                if (!skipCameraView) {
                    view.showCameraView();
                    view.hideBarcodeView();
                }
                break;
            case BOX:
                view.hideMaskDevice();
                view.hideIconDevice();
                view.hideBtnSnap();
                view.hideCameraView();
                view.showBarcodeView();
                break;
        }
    }

    /**
     * The progress indicator is shown before the view is asked to capture; single-task mode
     * refuses once listPhoto reaches MAX_COUNT_ATTACH, and task mode does nothing here.
     */
    @Override
    public void onPhotoClick() {
        switch (mode) {
            case mode_photoset:
                navigator.changeProgress(true);
                view.photoWrite();
                break;
            case mode_single_task:
                if (listPhoto.size() < Constants.MAX_COUNT_ATTACH) {
                    navigator.changeProgress(true);
                    view.photoWrite();
                } else {
                    navigator.changeProgress(false);
                    Toast.makeText(context, context.getResources().getString(R.string.maxCountFiles), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    /**
     * state true starts a recording and false stops it; the limit depends on the mode, and in task
     * mode it stays 0, so 0 < 0 fails and the limit toast is shown.
     */
    @Override
    public void onVideoClick(boolean state) {
        if (view != null) {
            int maxCount = 0;
            switch (mode) {
                case mode_photoset:
                    maxCount = Constants.MAX_COUNT_ATTACH_PHOTOSET;
                    break;
                case mode_single_task:
                    maxCount = Constants.MAX_COUNT_ATTACH;
                    break;
            }
            if (listPhoto.size() < maxCount) {
                if (state) {
                    // Set before the folder check, so it stays true even if the folder cannot be
                    // created and nothing records.
                    stateRecord = true;
                    String dir = "";
                    switch (mode) {
                        case mode_photoset:
                            dir = "photoset";
                            break;
                        case mode_single_task:
                            dir = "single_task";
                            break;
                    }
                    storageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + dir);
                    boolean success = true;
                    if (!storageDir.exists()) {
                        success = storageDir.mkdirs();
                    }
                    if (success) {
                        navigator.hideBtnNext();
                        // The file is kept in videoFile so stopVideo can compress it later.
                        videoFile = new File(storageDir, generateNewNameVideo());
                        view.activeRecordVideo();
                        view.recordVideo(videoFile);
                    }
                } else {
                    stateRecord = false;
                    // Stopping only ends the capture and shows progress; compression starts
                    // separately in stopVideo.
                    view.deactiveRecordVideo();
                    if (navigator != null) {
                        navigator.changeProgress(true);
                    }
                }
            } else {
                view.disableVideo();
                navigator.changeProgress(false);
                switch (mode) {
                    case mode_single_task:
                        // In single-task mode the user can still move on with the files already at
                        // the limit.
                        navigator.showBtnNext();
                        break;
                }
                Toast.makeText(context, context.getResources().getString(R.string.maxCountFiles), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onSignOutClick() {
        if (navigator != null) {
            navigator.signOut();
        }
    }

    @Override
    public void onGalleryClick() {
        if (navigator != null) {
            navigator.openGallery(ITEM_ID, "");
        } else {
            Log.e("CameraFragment", "Navigator is null!");
        }
    }

    @Override
    public void onCloseClick() {
        if (navigator != null) {
            navigator.close();
        } else {
            Log.e("CameraFragment", "Navigator is null!");
        }

    }

    /**
     * On the sixth photoset snap the completion variant replaces the plain next button; task mode
     * shows nothing.
     */
    @Override
    public void showBtnNext() {
        switch (mode) {
            case mode_photoset:
                if (photoset.getSnapNum() == 6) {
                    navigator.showBtnNextComplete();
                } else {
                    navigator.showBtnNext();
                }
                break;
            case mode_single_task:
                navigator.showBtnNext();
                break;
        }
    }

    @Override
    public void hideBtnNext() {
        navigator.hideBtnNext();
    }

    @Override
    public void showBtnBack() {
        navigator.showBtnBack();
    }

    @Override
    public void hideBtnBack() {
        navigator.hideBtnBack();
    }

    /**
     * Compresses the last recorded video in the background; the output name passed on by the
     * compressor is then registered or listed through writeItemList as a VIDEO with no bitmap.
     */
    @Override
    public void stopVideo() {
        if (listPhoto != null) {
            // videoFile is null until a recording has started, so without one this does nothing.
            if (videoFile != null) {
                // launch async to compress
                String dir = "";
                switch (mode) {
                    case mode_task:
                        dir = String.valueOf(ITEM_ID);
                        break;
                    case mode_photoset:
                        dir = "photoset";
                        break;
                    case mode_single_task:
                        dir = "single_task";
                        break;
                }
                // Given the recording's folder, the mode's folder name and a "1_"-prefixed copy of
                // the file name, along with the original name.
                new VideoCompressor(context, videoFile.getParent(), dir,
                                    "1_" + videoFile.getName(), videoFile.getName(), new writeStateListener() {
                    @Override
                    public void removePhotos() {

                    }

                    @Override
                    public void removePhoto(Integer id) {

                    }

                    @Override
                    public void writeState(String output) {
                        writeItemList(null, output, "VIDEO");
                    }

                    @Override
                    public void removeDirPhotos() {

                    }
                }).execute();
            }
        }
    }

    /**
     * After a camera error the current media list is reloaded; task mode passes the item id as a
     * folder name to readData(String) rather than using the database path.
     */
    @Override
    public void cameraError(CameraException e) {
        String type = "";
        switch (mode) {
            case mode_photoset:
                type = "photoset";
                break;
            case mode_single_task:
                type = "single_task";
                break;
            case mode_task:
                type = String.valueOf(ITEM_ID);
                break;
        }
        readData(type);
    }

    /**
     * Clears the list at once; it stays empty until a later callback such as DatabaseReadPhotos
     * replaces it.
     */
    @Override
    public void readData(int item_id) {
        this.ITEM_ID = item_id;
        listPhoto.clear();
        if (commandManager != null) {
            commandManager.readPhotos(ITEM_ID);
        }
    }

    @Override
    public void onBackPressed() {
        if (navigator != null) {
            navigator.close();
        } else {
            Log.e("CameraFragment", "Navigator is null!");
        }
    }

    @Override
    public void WritePhotos(ArrayList<Photo> listPhoto) {

    }

    /**
     * Ignores its arguments and reloads the current item's photos; commandManager must be non-null
     * here, since there is no check.
     */
    @Override
    public void WritePhoto(Photo photo, int item_id) {
        listPhoto.clear();
        commandManager.readPhotos(ITEM_ID);
    }

    @Override
    public void RemovePhotos(ArrayList<Integer> list) {

    }

    @Override
    public void RemovePhoto(int id) {

    }

    @Override
    public void RemovePhotosDir(int id) {

    }

    @Override
    public void completeItem(int position, ArrayList<Photo> photos, String device, String description) {

    }

    /**
     * Needs a navigator; there is no null check.
     */
    @Override
    public void changeProgress(boolean state) {
        navigator.changeProgress(state);
    }

    @Override
    public void DatabaseReadOpenList(ArrayList<Item> listItem, ArrayList<PhotoPreview> listPhoto) {

    }

    @Override
    public void DatabaseReadCompletedList(ArrayList<Item> listItem, ArrayList<PhotoPreview> listPhoto) {

    }

    @Override
    public void RemoveItem(int position) {

    }

    @Override
    public void DatabaseExistItems(ArrayList<Item> listItem) {

    }

    @Override
    public void DatabaseReadList(ArrayList<Item> listNewItem, ArrayList<PhotoPreview> listPhoto) {
        this.listItem = listNewItem;
    }

    /**
     * Null results are ignored; an empty list keeps the buttons and progress as they are, while a
     * non-empty one shows next and hides progress.
     */
    @Override
    public void DatabaseReadPhotos(ArrayList<Photo> listPhoto, int max_id) {
        if (listPhoto != null) {
            this.max_id = max_id;
            this.listPhoto = listPhoto;
            if (listPhoto.size() != 0) {
                if (navigator != null) {
                    navigator.showBtnNext();
                    navigator.changeProgress(false);
                }
            }
        }
    }

    @Override
    public void DatabaseReadItem(Item item, ArrayList<Photo> listPhoto) {

    }
}
