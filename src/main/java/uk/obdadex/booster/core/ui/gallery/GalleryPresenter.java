/*
 * Lists the photo files of the current gallery, passes chosen files to the navigator as an upload
 * model, and rotates or deletes photos on disk, redrawing the view after each change. onAttachView
 * must run first. It stores the view, builds the command manager and file helper, and reads the
 * item id and mode from the view. It then loads photos either from a folder under the app's
 * external pictures directory (photoset, single_task) or through the command manager for a task
 * item, whose reply arrives in DatabaseReadPhotos. Rotation and removal run as background tasks
 * whose listeners call readData or the command manager again to refresh, and onDetachView drops
 * the view, navigator and command manager and clears the cached list.
 */
package uk.obdadex.booster.core.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import uk.obdadex.booster.core.AsyncTasks.AsyncPhotoWrite;
import uk.obdadex.booster.core.AsyncTasks.AsyncRemovePhoto;
import uk.obdadex.booster.core.AsyncTasks.ImageRotator;
import uk.obdadex.booster.core.AsyncTasks.interfaces.ImageRotatorListener;
import uk.obdadex.booster.core.AsyncTasks.interfaces.writeStateListener;
import uk.obdadex.booster.core.Helper.CommandManager;
import uk.obdadex.booster.core.Helper.FileHelper;
import uk.obdadex.booster.core.Helper.JsonParser;
import uk.obdadex.booster.core.Receivers.ReceiverListener;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.data.Models.FileItem;
import uk.obdadex.booster.core.data.Models.Item;
import uk.obdadex.booster.core.data.Models.JSONPhotoData;
import uk.obdadex.booster.core.data.Models.JSONPhotos;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.Models.PhotoPreview;
import uk.obdadex.booster.core.data.Models.UploadDataModel;
import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.listeners.CallbackFileHelper;

/**
 * Acts both as the gallery contract's presenter and as the receiver listener handed to
 * CommandManager, so database replies for task items come back into the Database*, WritePhoto and
 * RemovePhoto methods below.
 */
public class GalleryPresenter implements GalleryContract.Presenter, GalleryControl, ReceiverListener {
    private GalleryContract.View view;
    private GalleryContract.Navigator navigator;

    CommandManager commandManager;
    private FileHelper fileHelper;

    /**
     * Id of the task item on screen. It is set on attach from the view and again by readItemData,
     * passed to the preview screen, and reused when the task's photos are reloaded.
     */
    private int ITEM_ID;
    /**
     * Chooses both the folder name and whether photos come from disk or from the command manager.
     */
    private AppMode mode;
    /**
     * Photos last shown. readData rebuilds it and DatabaseReadPhotos replaces it.
     */
    private ArrayList<Photo> listPhoto;
    private boolean param_save_gallery;
    private String device_name;

    private Context context;

    /**
     * Grade choices offered by the grade picker; index 0, "-", is the grade until setGrade stores
     * another.
     */
    private String[] dataSource = {"-", "A+", "A", "A-", "B+", "B", "B-", "C+", "C", "C-", "D+", "D", "D-"};
    private String grade_phone = dataSource[0];



    /**
     * Only the context is stored here; every other field stays null until onAttachView runs, so
     * the other methods must follow it.
     */
    public GalleryPresenter(Context context){
        this.context = context;

    }

    @Override
    public void setSaveGalleryParam(boolean saveGalleryParam) {
        // The flag is kept even when no navigator is set, so it still goes into every later
        // UploadDataModel.
        this.param_save_gallery = saveGalleryParam;
        if (navigator!=null)
            navigator.setSaveGalleryParam(this.param_save_gallery);
    }

    @Override
    public String getGrade() {
        return grade_phone;
    }

    @Override
    public void setGrade(String grade) {
        this.grade_phone = grade;
    }

    @Override
    public void getPhotos(ArrayList<Photo> photos) {

        //Read devices data...
        device_name = view.getDeviceName();

        //Read PhotodataList...
        String folder = "single_task";
        // Builds one File per photo as <external pictures>/nsys/<folder>/<name>; for example
        // photoset photo "photo_3.jpg" becomes .../nsys/photoset/photo_3.jpg. In mode_task the
        // default branch skips every photo, so the list stays empty.
        ArrayList<File> arrayList = new ArrayList<>();
        for(Photo photo: photos){
            switch (mode){
                case mode_photoset:
                    folder = "photoset";
                    File new_photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/nsys/"+folder+"/"+photo.getName());
                    arrayList.add(new_photo);
                    break;
                case mode_single_task:
                    folder = "single_task";
                    File single_task_photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/nsys/"+folder+"/"+photo.getName());
                    arrayList.add(single_task_photo);
                    break;
                default:
                    break;
            }

        }

        //Send data to Navigator...
        UploadDataModel data = new UploadDataModel(arrayList, "Devices", 0,"", Constants.PHOTOSET_PARTS[0], grade_phone, device_name, param_save_gallery);
        // The model carries the first entry of Constants.PHOTOSET_PARTS as its part, the current
        // grade, the device name read above and the save-to-gallery flag; false marks this as not
        // a long-press selection.
        if (navigator!=null) navigator.getDataPhotos(data, false);

    }


    /**
     * Same as getPhotos, but passes null where getPhotos passes the first photoset part, and hands
     * on whether the gallery is in its long-press selection.
     */
    @Override
    public void selectedMode(int position, ArrayList<Photo> photos, boolean isLongPress) {

        //Read PhotodataList...
        String folder = "single_task";
        // device_name here is whatever getPhotos last stored, and stays null if getPhotos has not
        // run since construction.
        ArrayList<File> arrayList = new ArrayList<>();
        for(Photo photo: photos){
            switch (mode){
                case mode_photoset:
                    folder = "photoset";
                    File new_photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/nsys/"+folder+"/"+photo.getName());
                    arrayList.add(new_photo);
                    break;
                case mode_single_task:
                    folder = "single_task";
                    File single_task_photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/nsys/"+folder+"/"+photo.getName());
                    arrayList.add(single_task_photo);
                    break;
                default:
                    break;
            }
        }

        //Send data to Navigator...
        UploadDataModel data = new UploadDataModel(arrayList, "Devices", 0,"", null, grade_phone, device_name, param_save_gallery);
        if (navigator!=null) navigator.getDataPhotos(data, isLongPress);
    }

    @Override
    public void onAttachView(GalleryContract.View view) {
        this.view = view;
        // A navigator is requested from the view only when none is held; setNavigator is where one
        // gets stored.
        if (navigator==null) this.view.addNavigator();
        // The presenter registers itself as the listener, so CommandManager's results arrive in
        // the callback methods of this class.
        this.commandManager = new CommandManager(context, this);
        this.ITEM_ID = view.getItemId();
        String mode_str = view.getItemMode();
        // AppMode.valueOf throws IllegalArgumentException when the string names no constant, and
        // NullPointerException when it is null.
        this.mode = AppMode.valueOf(mode_str);
        // ITEM_ID and mode are assigned before this constructor call, so it receives this
        // attach's values.
        this.fileHelper = new FileHelper(context, commandManager, ITEM_ID, mode, new CallbackFileHelper() {
            @Override
            public void onFinish() {

            }
        });


        this.listPhoto = new ArrayList<>();

        // Photoset and single-task photos are read straight from disk, while task photos arrive
        // asynchronously through DatabaseReadPhotos; any other mode loads nothing.
        switch (mode){
            case mode_photoset:
                readData("photoset");
                break;
            case mode_single_task:
                readData("single_task");
                break;
            case mode_task:
                readItemData(ITEM_ID);
                break;
        }

    }


    @Override
    public void setMode(AppMode mode) {
        this.mode = mode;
    }

    @Override
    public void readItemData(int id) {

        // The id is stored so that later refreshes, such as after a rotation or RemovePhoto,
        // reload the same item.
        this.ITEM_ID = id;
        commandManager.readPhotos(id);
    }

    @Override
    public void readData(String folderName) {

        // Clearing first makes a repeated read replace the list rather than append to it.
        this.listPhoto.clear();

        ArrayList<Photo> photos = new ArrayList<>();

        // The helper's mode was fixed on attach, and folderName picks the subfolder inside it.
        ArrayList<FileItem> fileItems = fileHelper.readFiles(folderName);

        switch (mode) {
            case mode_photoset:
                // Keep only the files whose part is listed in data.json
                JsonParser parser = new JsonParser();
                Log.d("CameraFragment", "Read json data...");

                // A separate helper fixed to photoset mode, with no command manager and item id 0,
                // reads data.json independently of the attached helper.
                String data_json = new FileHelper(context, null, 0, AppMode.mode_photoset, new CallbackFileHelper() {
                            @Override
                            public void onFinish() {

                            }
                        }
                ).readJson("data.json");


                Log.d("CameraFragment", data_json + "\n");

                if (data_json != null) {
                    JSONPhotoData jsonPhotoData = parser.unparseJson(data_json);
                    if (jsonPhotoData != null) {
                        // The outer loop runs over the JSON parts and the inner one over the
                        // files, so photos follow the part order in data.json and a file is added
                        // once for each entry that matches it.
                        for (JSONPhotos json_photos : jsonPhotoData.getPhotos()) {
                            if (fileItems != null) {
                                for (FileItem item : fileItems) {
                                    // The part is the text after "photo_" and before the last dot,
                                    // so "photo_12.jpg" gives "12". Each title must therefore
                                    // contain "photo_" followed by a dot.
                                    String sub_name = item.getTitle().split("photo_")[1];
                                    String sub_num = sub_name.substring(0, sub_name.lastIndexOf("."));

                                    if (json_photos.getPhoto_part().equals(sub_num)) {
                                        // The id is the running count, so ids run 0, 1, 2 and so
                                        // on in display order.
                                        photos.add(new Photo(photos.size(), 0, 0, item.getTitle(), "", "", ""));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                if (fileItems != null) {
                    for (FileItem item : fileItems) {
                        // Types other than PHOTO and VIDEO fall back to 0, the photo type.
                        int type = 0;
                        switch (item.getType()) {
                            case "PHOTO":
                                type = 0;
                                break;
                            case "VIDEO":
                                type = 1;
                                break;
                        }

                        photos.add(new Photo(photos.size(), 0, type, item.getTitle(), "", "", ""));
                    }
                }
                break;
        }

        // The Done button is shown only when at least one photo was found.
        if (navigator != null) {
            if (photos.size() != 0) navigator.showBtnDone();
            else navigator.hideBtnDone();
        }

        // listPhoto gets the same Photo objects that the view receives.
        listPhoto.addAll(photos);
        view.displayPhotos(mode, photos, this);
    }

    @Override
    public void setNavigator(GalleryContract.Navigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onItemClick(int type, String path) {
        // The progress bar is shown even when no navigator is held and nothing opens.
        view.showProgressBar();

        if (navigator != null) {
            navigator.openPreviewScreen(ITEM_ID, type, path);
        }
    }

    @Override
    public void onGradeClick() {
        // The picker receives the whole grade list; setGrade stores the value that is picked.
        view.showGradePicker(dataSource);
    }

    @Override
    public void onPhotoRotate(Photo photo, float rotation) {

        view.showProgressBar();

        // Task photos live in a folder named after the view's item id, so item 42 maps to
        // .../nsys/42.
        String folder;
        switch (mode) {
            case mode_photoset:
                folder = "photoset";
                break;
            case mode_single_task:
                folder = "single_task";
                break;
            case mode_task:
                folder = String.valueOf(view.getItemId());
                break;
            default:
                folder = String.valueOf(view.getItemId());
                break;
        }


        File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/nsys/"+folder+"/"+photo.getName());

        File storageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/nsys/"+folder);

        // ImageRotator starts from the file path, and its resulting bitmap is written back by
        // AsyncPhotoWrite in "ROTATE" mode under the same name in storageDir.
        new ImageRotator(new ImageRotatorListener() {
            @Override
            public void getResult(Bitmap bmp) {

                AsyncPhotoWrite asyncPhotoWrite = new AsyncPhotoWrite(context, "ROTATE", storageDir, photo.getName(), false, new writeStateListener() {
                    @Override
                    public void writeState(String state) {
                        // The reload runs only while a view is attached and follows the same mode
                        // split as onAttachView.
                        if (view != null) {
                            view.hideProgressBar();
                            switch (mode){
                                case mode_photoset:
                                    readData("photoset");
                                    break;
                                case mode_single_task:
                                    readData("single_task");
                                    break;
                                case mode_task:
                                    readItemData(ITEM_ID);
                                    break;
                            }

                        }
                    }

                    @Override
                    public void removePhoto(Integer photo_id) {

                    }

                    @Override
                    public void removePhotos() {

                    }

                    @Override
                    public void removeDirPhotos() {

                    }
                });
                asyncPhotoWrite.execute(bmp);


            }
        }).execute(f.getPath());

    }

    @Override
    public void onPhotoRemove(int id, String name) {

        String folder;
        switch (mode) {
            case mode_photoset:
                folder = "photoset";
                break;
            case mode_single_task:
                folder = "single_task";
                break;
            case mode_task:
                folder = String.valueOf(view.getItemId());
                break;
            default:
                folder = String.valueOf(view.getItemId());
                break;
        }


        // f names the folder only; the file name goes separately to AsyncPhotoWrite in
        // "REMOVE_PHOTO" mode together with a null bitmap.
        File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/nsys/"+folder);


        AsyncPhotoWrite asyncPhotoWrite = new AsyncPhotoWrite(context, "REMOVE_PHOTO", f, name, false, new writeStateListener() {
            @Override
            public void writeState(String state) {

            }

            @Override
            public void removePhoto(Integer photo_id) {
                // Detached by now: the next attach reads the photos again.
                if (view == null) return;

                switch (mode){
                    case mode_photoset:
                        readData("photoset");
                        break;
                    case mode_single_task:
                        readData("single_task");
                        break;
                    case mode_task:
                        // For tasks the database entry is removed by the id passed in, and the
                        // RemovePhoto reply then reloads the item's photos.
                        commandManager.removePhoto(id);
                        break;
                }

            }

            @Override
            public void removePhotos() {

            }

            @Override
            public void removeDirPhotos() {

            }
        });
        asyncPhotoWrite.execute((Bitmap) null);

    }

    @Override
    public void onPhotosRemove(ArrayList<Photo> photos) {
        String folder;
        switch (mode) {
            case mode_photoset:
                folder = "photoset";
                break;
            case mode_single_task:
                folder = "single_task";
                break;
            case mode_task:
                folder = String.valueOf(view.getItemId());
                break;
            default:
                folder = String.valueOf(view.getItemId());
                break;
        }

        // One AsyncRemovePhoto task is started per photo, so in photoset or single-task mode the
        // folder is re-read once for each photo removed.
        for (int i=0; i<=photos.size()-1; i++){

            AsyncRemovePhoto asyncRemovePhoto = new AsyncRemovePhoto(context, folder, new writeStateListener() {
                @Override
                public void writeState(String state) {

                }

                @Override
                public void removePhoto(Integer photo_id) {
                    switch (mode){
                        case mode_photoset:
                            readData("photoset");
                            break;
                        case mode_single_task:
                            readData("single_task");
                            break;
                        case mode_task:
                            // This uses the id reported by the task rather than a captured one.
                            commandManager.removePhoto(photo_id);
                            break;
                    }

                }

                @Override
                public void removePhotos() {

                }

                @Override
                public void removeDirPhotos() {

                }
            });
            asyncRemovePhoto.execute(photos.get(i));
        }


    }

    @Override
    public void onDetachView() {
        // Background tasks started earlier can still call back after this point, and the rotation
        // and single-removal listeners check view before refreshing.
        this.view = null;
        this.listPhoto.clear();
        this.navigator = null;
        this.commandManager = null;
    }

    @Override
    public void DatabaseExistItems(ArrayList<Item> items) {
    }

    @Override
    public void DatabaseReadCompletedList(ArrayList<Item> items, ArrayList<PhotoPreview> photos) {

    }

    @Override
    public void DatabaseReadOpenList(ArrayList<Item> items, ArrayList<PhotoPreview> photos) {

    }

    @Override
    public void DatabaseReadList(ArrayList<Item> items, ArrayList<PhotoPreview> photos) {
    }

    @Override
    public void DatabaseReadItem(Item item, ArrayList<Photo> photos) {
    }

    @Override
    public void completeItem(int position, ArrayList<Photo> photos, String device, String description) {

    }

    @Override
    public void removeItem(boolean answer, int position) {

    }

    @Override
    public void RemoveItem(int id) {

    }

    @Override
    public void DatabaseReadPhotos(ArrayList<Photo> photos, int id) {

        // A null result leaves the previous list and display in place, and a non-null list
        // replaces the cache by reference.
        if (photos!=null){
            this.listPhoto = photos;
            if (view!=null) view.displayPhotos(mode, photos, this);
        }

    }

    @Override
    public void WritePhoto(Photo photo, int id) {
        // Once a photo is written for a task, its photo list is requested again by the view's item
        // id.
        view.hideProgressBar();
        commandManager.readPhotos(view.getItemId());
    }

    @Override
    public void WritePhotos(ArrayList<Photo> photos) {

    }

    @Override
    public void RemovePhotos(ArrayList<Integer> positions) {
    }

    @Override
    public void RemovePhotosDir(int id) {

        File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/nsys/"+view.getItemId());

        // The file name passed is ITEM_ID as text, inside the folder .../nsys/<view item id>. Both
        // removal callbacks then request the task's photos again.
        AsyncPhotoWrite asyncPhotoWrite = new AsyncPhotoWrite(context, "REMOVE_PHOTO", f, String.valueOf(ITEM_ID), false, new writeStateListener() {
            @Override
            public void writeState(String state) {

            }

            @Override
            public void removePhoto(Integer photo_id) {
                commandManager.readPhotos(view.getItemId());
            }

            @Override
            public void removePhotos() {
                commandManager.readPhotos(view.getItemId());
            }

            @Override
            public void removeDirPhotos() {

            }
        });
        asyncPhotoWrite.execute((Bitmap) null);

    }

    @Override
    public void RemovePhoto(int id) {
        // After a removal reply, the photos of the current item are requested again and come back
        // in DatabaseReadPhotos.
        commandManager.readPhotos(ITEM_ID);
    }

    @Override
    public void refresh(){
    }
}
