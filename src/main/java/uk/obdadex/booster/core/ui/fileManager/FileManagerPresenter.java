/*
 * Drives the file manager screen by linking the view, a navigator, a CommandManager and a
 * FileHelper that browses and loads files. onAttachView must run before most other calls. It
 * builds the CommandManager and FileHelper, copies the item id, mode, client id and token from the
 * view, requests read permission and then, by mode, reads the item from the database or reads
 * local files. Lists reach the view through displayList, either from readData or from the
 * DatabaseReadItem callback. Completing hands one item or the selection to FileHelper, whose
 * onFinish hides progress and closes the screen.
 */
package uk.obdadex.booster.core.ui.fileManager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import uk.obdadex.booster.core.Helper.CommandManager;
import uk.obdadex.booster.core.Helper.FileHelper;
import uk.obdadex.booster.core.Receivers.ReceiverListener;
import uk.obdadex.booster.core.data.Models.FileItem;
import uk.obdadex.booster.core.data.Models.Item;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.Models.PhotoPreview;
import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.functions.CheckPermissions;
import uk.obdadex.booster.core.functions.interfaces.PermissionsListener;
import uk.obdadex.booster.core.listeners.CallbackFileHelper;

public class FileManagerPresenter implements FileManagerContract.Presenter , ReceiverListener {

    private Context context;
    private Activity activity;
    private CommandManager commandManager;
    private FileHelper fileHelper;
    private FileManagerContract.View view;
    /**
     * The list last produced by FileHelper.readList for display.
     */
    private ArrayList<FileItem> values;
    private FileManagerContract.Navigator navigator;
    /**
     * Set when FileHelper finishes while no navigator is attached; consumed on the next attach.
     */
    private boolean loadFinished;
    private String token;
    private ArrayList<FileItem> listFiles = new ArrayList<>();
    private ArrayList<Photo> listPhoto;


    private int ITEM_ID;
    private AppMode ITEM_MODE ;
    private String ITEM_CLIENT_ID;

    /**
     * When true, completing loads only the view's current item instead of the selection.
     */
    private boolean functionMode = false;


    public FileManagerPresenter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }


    @Override
    public void setFunctionMode(boolean mode) {
        functionMode = mode;
    }


    @Override
    public boolean getFunctionMode() {
        return this.functionMode;
    }



    @Override
    public void closeClick() {
        navigator.closeFileManager();
    }

    /**
     * Delegates to FileHelper, which exists only after onAttachView.
     */
    @Override
    public ArrayList<FileItem> getFiles(String dir){
        return fileHelper.Click(dir);
    }

    @Override
    public void btnCompleteClick() {

        // Progress is shown first; FileHelper's onFinish callback hides it.
        navigator.changeProgress(true);

        if(functionMode){

            // The shared list is refilled with the single current item.
            listFiles.clear();
            listFiles.add(view.getItem());
            fileHelper.setListFiles(listFiles);
            fileHelper.loadListFiles();

        } else if (view.getSelectedCount()!=0){

                // With no function mode, only a non-empty selection is loaded.
                listFiles = view.getSelectedItems();

                fileHelper.setListFiles(listFiles);
                fileHelper.loadListFiles();

        }

    }

    /**
     * Also pushed into FileHelper, so this needs onAttachView to have run.
     */
    @Override
    public void setITEM_ID(int ITEM_ID) {
        this.ITEM_ID = ITEM_ID;
        fileHelper.setITEM_ID(ITEM_ID);
    }

    @Override
    public void setITEM_MODE(AppMode ITEM_MODE) {
        this.ITEM_MODE = ITEM_MODE;
        fileHelper.setITEM_MODE(ITEM_MODE);
    }

    @Override
    public void setITEM_CLIENT_ID(String ITEM_CLIENT_ID) {
        // Only stored here; it is not passed to FileHelper.
        this.ITEM_CLIENT_ID = ITEM_CLIENT_ID;
    }

    @Override
    public void settoken(String token) {
        this.token = token;
    }


    @Override
    public void setNavigator(FileManagerContract.Navigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void showBtnComplete(){
        navigator.showBtnComplete();
    }

    @Override
    public void hideBtnComplete(){
        navigator.hideBtnComplete();
    }

    @Override
    public void readItem(){
        // The result comes back through DatabaseReadItem.
        commandManager.readItem(view.getITEM_ID());
    }


    @Override
    public void onAttachView(FileManagerContract.View view) {

        this.view = view;
        // The presenter is registered as the ReceiverListener, so CommandManager's results arrive
        // in the callbacks below.
        this.commandManager = new CommandManager(context,this);

        ITEM_ID = view.getITEM_ID();
        ITEM_MODE = view.getITEM_MODE();
        ITEM_CLIENT_ID = view.getITEM_CLIENT_ID();
        token = view.gettoken();

        // Gets the view's ITEM_ID and ITEM_MODE read above.
        this.fileHelper = new FileHelper(context, commandManager, ITEM_ID, ITEM_MODE, new CallbackFileHelper() {


            @Override
            public void onFinish() {
                // Loading that ends while detached closes the file manager at the next attach.
                if (navigator == null) {
                    loadFinished = true;
                    return;
                }
                navigator.changeProgress(false);
                navigator.closeFileManager();
            }

        });

        // When no navigator is set, the view is asked to add one before the pending-finish check
        // below uses it.
        if(navigator == null){
            view.addNavigator();
        }
        // A load that finished while detached closes the screen now instead of loading the list
        // again.
        if (loadFinished) {
            loadFinished = false;
            navigator.changeProgress(false);
            navigator.closeFileManager();
            return;
        }

        values = new ArrayList<>();

        // Reading starts only once permission is granted. Modes other than these three load
        // nothing.
        CheckPermissions checkPermissions = new CheckPermissions(activity, new PermissionsListener() {

            @Override
            public void getPermissions() {

                switch (view.getITEM_MODE()){

                    case mode_task:{
                        commandManager.readItem(view.getITEM_ID());
                        break;
                    }

                    case mode_photoset:{
                        readData("photoset");
                        break;
                    }

                    case mode_single_task:{
                        readData("single_task");
                        break;
                    }
                }


            }

        });

        checkPermissions.getReadPermissions();

    }

    @Override
    public void onDetachView() {
        view=null;
        navigator=null;
    }

    /**
     * Builds Photo records from FileHelper's files of the given type and then asks FileHelper for
     * the list to display. Ids are running indexes, so three files become ids 0, 1 and 2. A null
     * file list still clears the photo list.
     */
    public void readData(String type){

        ArrayList<Photo> listphotos = new ArrayList<>();

        ArrayList<FileItem> imgs = fileHelper.readFiles(type);

        if (imgs != null){

            for(FileItem in : imgs){

                int phototype = 0;

                // PHOTO maps to 0 and VIDEO to 1; any other type keeps the default 0.
                switch (in.getType()){
                    case "PHOTO":{
                        phototype = 0;
                        break;
                    }
                    case "VIDEO":{
                        phototype = 1;
                        break;
                    }
                }

                listphotos.add(new Photo(
                        listphotos.size(),
                        0,
                        phototype,
                        in.getTitle(),
                        "",
                        "",
                        ""
                ));

            }

        }

        listPhoto = listphotos;
        fileHelper.setListPhoto(listphotos);


        values = fileHelper.readList();

        // The view may have detached while reading, so display is skipped then.
        if(values != null && view != null){
            view.displayList(values);
        }

    }


    @Override
    public boolean onBackClick(){
       // A null result means there is no level to go back to, and true lets the caller handle back
       // itself. Otherwise the parent listing is shown and false is returned.
       ArrayList<FileItem> imgs = fileHelper.onBack();

       if (imgs == null){
            return true;
        } else {

            if(view != null)
                view.displayList(imgs);

            return false;
       }
    }

    @Override
    public void setOldFilename(String oldFileName) {
        fileHelper.setOldFilename(oldFileName);
    }


    @Override
    public String getOldFileName(){
        return fileHelper.getOldFilename();
    }



    // ------------------------------ Receiver listener methodes -------------------------------------------



    @Override
    public void DatabaseReadItem(Item item, ArrayList<Photo> listPhotos) {

        // Same tail as readData, but with photos read from the database for the item requested by
        // readItem.
        this.listPhoto = listPhotos;

        fileHelper.setListPhoto(listPhotos);

        values = fileHelper.readList();

        if(values != null && view != null) {
            view.displayList(values);
        }

    }

    /**
     * This and the remaining receiver callbacks have empty bodies, so those events are ignored
     * here.
     */
    @Override
    public void RemovePhotosDir(int item_id) {

    }


    @Override
    public void DatabaseReadPhotos(ArrayList<Photo> photos, int maxId) {

    }

    @Override
    public void completeItem(int position, ArrayList<Photo> photos, String device, String description) {

    }


    @Override
    public void WritePhotos(ArrayList<Photo> photos) {

    }

    @Override
    public void DatabaseReadList(ArrayList<Item> items, ArrayList<PhotoPreview> photoPreviews) {

    }

    @Override
    public void DatabaseExistItems(ArrayList<Item> items) {

    }

    @Override
    public void DatabaseReadOpenList(ArrayList<Item> items, ArrayList<PhotoPreview> photoPreviews) {

    }


    @Override
    public void DatabaseReadCompletedList(ArrayList<Item> items, ArrayList<PhotoPreview> photoPreviews) {

    }


    @Override
    public void RemoveItem(int item_id) {

    }

    @Override
    public void RemovePhoto(int photo_id) {

    }

    @Override
    public void RemovePhotos(ArrayList<Integer> positions) {

    }

    @Override
    public void completeListItems(ArrayList<FileItem> files) {

    }

    @Override
    public void WritePhoto(Photo photo, int type) {

    }

}
