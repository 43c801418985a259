/*
 * Presenter for the preview screen. onAttachView takes the id and mode from the view, builds a
 * CommandManager given this presenter and a FileHelper for that id and mode, then loads photos for
 * the mode: by item id through commandManager.readPhotos, or by type string from FileHelper's file
 * list turned into Photo entries. DatabaseReadPhotos replaces the list, and the photo write and
 * removal callbacks request the current item's photos again. onDetachView drops the view,
 * navigator and command manager, so callbacks that use them depend on an attached view.
 */
package uk.obdadex.booster.core.ui.previewScreen;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import uk.obdadex.booster.core.AsyncTasks.AsyncPhotoWrite;
import uk.obdadex.booster.core.AsyncTasks.interfaces.writeStateListener;
import uk.obdadex.booster.core.Helper.CommandManager;
import uk.obdadex.booster.core.Helper.FileHelper;
import uk.obdadex.booster.core.Receivers.ReceiverListener;
import uk.obdadex.booster.core.data.Models.FileItem;
import uk.obdadex.booster.core.data.Models.Item;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.Models.PhotoPreview;
import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.listeners.CallbackFileHelper;
import uk.obdadex.booster.core.ui.gallery.GalleryControl;

public class PreviewScreenPresenter implements PreviewScreenContract.Presenter, GalleryControl, ReceiverListener {
    private PreviewScreenContract.View view;
    private PreviewScreenContract.Navigator navigator;
    private Context context;
    private int ITEM_ID;
    private AppMode mode;
    private ArrayList<Photo> listPhoto;
    private FileHelper fileHelper;
    /**
     * Rebuilt on each attach and set to null on detach.
     */
    CommandManager commandManager;

    public PreviewScreenPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachView(PreviewScreenContract.View view) {
        this.view = view;
        // The fragment sets a navigator at creation, but onDetachView clears it, so a later attach
        // asks the view for a new one.
        if (navigator == null) {
            view.addNavigator();
        }
        commandManager = new CommandManager(context, this);
        ITEM_ID = view.getItemId();
        // valueOf throws IllegalArgumentException for a name that is no AppMode constant and
        // NullPointerException for null.
        mode = AppMode.valueOf(view.getItemMode());
        // FileHelper gets the ITEM_ID and mode just read from the view.
        fileHelper = new FileHelper(context, commandManager, ITEM_ID, mode, new CallbackFileHelper() {
            @Override
            public void onFinish() {}
        });
        listPhoto = new ArrayList<>();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.AIRPLANE_MODE");

        // Modes outside these three load nothing on attach.
        switch (mode) {
            case mode_task:
                readData(ITEM_ID);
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
    public void setMode(AppMode fragmentAppMode) {
        mode = fragmentAppMode;
    }


    @Override
    public void readData(int id) {
        // Keeps the id so RemovePhoto re-reads the same item.
        ITEM_ID = id;
        commandManager.readPhotos(id);
    }


    @Override
    public void readData(String mode) {
        // The list is cleared first, so a null or empty file list leaves it empty.
        listPhoto.clear();
        ArrayList<Photo> list = new ArrayList<>();
        ArrayList<FileItem> fileItems = fileHelper.readFiles(mode);
        if(fileItems != null) {
            for (FileItem fileItem:fileItems
                 ) {
                // PHOTO maps to 0 and VIDEO to 1, the codes loadPreview uses; any other type stays
                // 0.
                int type = 0;
                switch (fileItem.getType()) {
                    case "PHOTO":
                        type = 0;
                        break;
                    case "VIDEO":
                        type = 1;
                        break;
                }

                // The id is the entry's index: list.size() before the add gives 0, 1, 2 and so on.
                list.add(new Photo(list.size(), 0, type, fileItem.getTitle(), "",
                        "",""));
            }
        }

        if(list.size()>0) {
            listPhoto.addAll(list);
        }
    }

    @Override
    public void setNavigator(PreviewScreenContract.Navigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onDetachView() {
        view = null;
        // Cleared here; the next attach builds a new list.
        listPhoto.clear();
        navigator = null;
        commandManager = null;

    }

    @Override
    public void DatabaseReadItem(Item item, ArrayList<Photo> photoList) {

    }

    @Override
    public void completeItem(int position, ArrayList<Photo> photos, String device, String description) {

    }

    @Override
    public void DatabaseReadOpenList(ArrayList<Item> itemList, ArrayList<PhotoPreview> photosPreview) {

    }

    @Override
    public void DatabaseReadCompletedList(ArrayList<Item> itemList, ArrayList<PhotoPreview> photosPreview) {

    }

    @Override
    public void DatabaseReadList(ArrayList<Item> itemList, ArrayList<PhotoPreview> photosPreview) {

    }

    @Override
    public void DatabaseReadPhotos(ArrayList<Photo> photoList, int itemId) {
        // A null list keeps the current one; otherwise the given list object itself becomes
        // listPhoto.
        if(photoList != null) listPhoto = photoList;

    }

    @Override
    public void removeItem(boolean completed, int itemId) {

    }

    @Override
    public void RemoveItem(int itemId) {

    }

    @Override
    public void DatabaseExistItems(ArrayList<Item> items) {

    }

    @Override
    public void WritePhotos(ArrayList<Photo> photoList) {

    }

    @Override
    public void WritePhoto(Photo photo, int itemId) {
        // Uses view and commandManager, so it needs an attached view.
        view.hideProgressBar();
        commandManager.readPhotos(view.getItemId());
    }

    @Override
    public void RemovePhoto(int photoId) {
        commandManager.readPhotos(ITEM_ID);
    }

    @Override
    public void RemovePhotos(ArrayList<Integer> positions) {

    }

    @Override
    public void RemovePhotosDir(int itemId) {
        // The directory is named by the view's item id under the app's external Pictures folder;
        // the task also gets ITEM_ID as a string.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + view.getItemId());
        AsyncPhotoWrite write = new AsyncPhotoWrite(context, "REMOVE_PHOTO", dir, String.valueOf(ITEM_ID), false, new writeStateListener() {
            @Override
            public void writeState(String request_state) {

            }

            @Override
            public void removePhotos() {
                // Detached by now: the next attach reads the photos again.
                if (view == null) return;
                commandManager.readPhotos(view.getItemId());
            }

            @Override
            public void removeDirPhotos() {

            }

            @Override
            public void removePhoto(Integer id) {
                // Same guard as removePhotos: nothing is read once detached.
                if (view == null) return;
                commandManager.readPhotos(view.getItemId());
            }
        });
        // Runs the task with a single null Bitmap; the directory and the REMOVE_PHOTO request go
        // through the constructor.
        write.execute((Bitmap) null);
    }
}
