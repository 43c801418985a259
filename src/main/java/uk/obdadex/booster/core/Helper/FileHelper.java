/*
 * Lets the user browse image and video files under the app's external Pictures folder and import
 * chosen ones, one at a time, into a folder picked by the current mode. Click, onBack and readList
 * share a current path and list its folders, jpg/png pictures and mp4/3gp videos as FileItem
 * entries. readFiles lists a folder under nsys and then puts the path back at the start folder.
 * After setListFiles, loadListFiles takes one item from loadPosition and adds a Photo entry. It
 * then passes the picture or video to an async writer, whose callback reports to CommandManager
 * and calls loadListFiles again, until the list ends or the count limit is hit and onFinish runs.
 * readJson and writeJson keep JSON text in the same per-mode folder.
 */
package uk.obdadex.booster.core.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.AsyncTasks.AsyncPhotoWrite;
import uk.obdadex.booster.core.AsyncTasks.VideoCompressor;
import uk.obdadex.booster.core.AsyncTasks.interfaces.writeStateListener;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.data.Models.CheckModel;
import uk.obdadex.booster.core.data.Models.FileItem;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.enums.AppMode;
import uk.obdadex.booster.core.listeners.CallbackFileHelper;

/**
 * Обеспечивает работу с файлом
 */
public class FileHelper {
    private Context                 context;
    private CommandManager          commandManager;
    /**
     * Root for browsing: onBack returns null here, and readFiles puts path back to this value.
     */
    private String                  start_directory;
    /**
     * Current folder. Click, onBack, setPath and readFiles change it, and readList lists it.
     */
    private String                  path;
    private int                     ITEM_ID;
    private AppMode                 ITEM_MODE;
    /**
     * Index of the next listFiles entry to import. It is reset to 0 whenever a run ends, so the
     * next run starts at the first item.
     */
    private int                     loadPosition        =  0;
    private ArrayList<FileItem>     listFiles           =  new ArrayList<>();
    private CallbackFileHelper      callbackFileHelper;
    /**
     * Photos added so far. Its size is checked against the mode limit and becomes the id of each
     * new Photo.
     */
    private ArrayList<Photo>        listPhoto;
    private String oldFilename;

    /**
     * Both start_directory and path begin at the app-specific external Pictures folder, so
     * browsing starts there.
     */
    public FileHelper(Context context, CommandManager commandManager, int ITEM_ID, AppMode ITEM_MODE, CallbackFileHelper callbackFileHelper){
        this.context                = context;
        this.commandManager         = commandManager;
        this.ITEM_ID                = ITEM_ID;
        this.ITEM_MODE              = ITEM_MODE;
        this.callbackFileHelper     = callbackFileHelper;
        File sdcard_directory       = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "");
        this.start_directory        = sdcard_directory.getAbsolutePath();
        this.path                   = start_directory;
        // The list starts empty unless setListPhoto replaces it later.
        if(listPhoto == null)
            listPhoto = new ArrayList<>();
    }

    public void setPath(String path){
        this.path = path;
    }

    public ArrayList<Photo> getListPhoto() {
        return listPhoto;
    }

    public void setListPhoto(ArrayList<Photo> listPhoto) {
        this.listPhoto = listPhoto;
    }

    public String getOldFilename() {
        return oldFilename;
    }

    public void setOldFilename(String oldFilename) {
        this.oldFilename = oldFilename;
    }

    /**
     * Joins the clicked name to the current path, adding a separator only when the path lacks one;
     * for example, path /s/Pictures and name trips give /s/Pictures/trips. A folder becomes the
     * new path and its listing is returned, while a file gives null and leaves path unchanged.
     */
    public ArrayList<FileItem> Click(String clicked_file_name){
        String clickFilePath;
        if(path.endsWith(File.separator)){
            clickFilePath = path + clicked_file_name;
        } else clickFilePath = path + File.separator + clicked_file_name;
        File clickFile = new File(clickFilePath);
        if(clickFile.isDirectory()){
            this.path = clickFilePath;
            return readList();
        } else{
            return null;
        }
    }

    public void setITEM_ID(int ITEM_ID) {
        this.ITEM_ID = ITEM_ID;
    }
    public void setITEM_MODE(AppMode ITEM_MODE) {
        this.ITEM_MODE = ITEM_MODE;
    }

    /**
     * Must be called before loadListFiles. loadPosition is not reset here, so a run starts from
     * wherever the last run left it, which is 0 once that run has ended.
     */
    public void setListFiles(ArrayList<FileItem> listFiles) {
        this.listFiles = listFiles;
    }

    /**
     * Imports one item per call and moves on through the writers' callbacks rather than a loop, so
     * each file's write finishes before the next item is read.
     */
    public void loadListFiles(){
        if(loadPosition <= listFiles.size() - 1){
            // The limit depends on the mode. mode_task keeps it at 0, so in that mode the limit
            // branch is taken on the first call.
            int MAX_PHOTO_COUNT = 0;
            switch (ITEM_MODE){
                case mode_task:
                    break;
                case mode_photoset:
                    MAX_PHOTO_COUNT = Constants.MAX_COUNT_ATTACH_PHOTOSET;
                    break;
                case mode_single_task:
                    MAX_PHOTO_COUNT = Constants.MAX_COUNT_ATTACH;
                    break;
            }
            // Checked before each item. For example, with a limit of 5 and 5 photos already held,
            // the next item is not read and the run ends with the toast.
            if(listPhoto.size() < MAX_PHOTO_COUNT) {
                final FileItem item        = listFiles.get(loadPosition);
                if(!item.getType().equals("FOLDER")){
                    String  type            = "";
                    switch (item.getType()){
                        case "VIDEO":
                            type            = "VIDEO";
                            // The new Photo's id is the list size before adding, so ids run 0, 1,
                            // 2 in arrival order. The third argument is 1 for a video and 0 for a
                            // picture.
                            listPhoto.add(new Photo(listPhoto.size(), ITEM_ID, 1, item.getTitle(), "", "", ""));
                            break;
                        case "PICTURE":
                            type            = "PHOTO";
                            listPhoto.add(new Photo(listPhoto.size(), ITEM_ID, 0, item.getTitle(), "", "", ""));
                            break;
                    }
                    BitmapFactory.Options bmpOpts = new BitmapFactory.Options();
                    bmpOpts.inPreferredConfig   = Bitmap.Config.ARGB_8888;
                    // The file is decoded at half width and height. The path is folder plus title,
                    // which works because the listing methods store folders ending in a separator.
                    bmpOpts.inSampleSize        = 2;
                    Bitmap image  = BitmapFactory.decodeFile(item.getFolder() + item.getTitle(), bmpOpts);
                    // Advanced before the write starts, so when the writer's callback calls
                    // loadListFiles again it picks up the next item.
                    loadPosition++;
                    writePhoto(item.getFolder(), listPhoto.get(listPhoto.size() - 1).getId() + 1, image, item.getTitle(), type);
                } else {
                    // A folder is passed over and loading goes on with the next item.
                    loadPosition++;
                    loadListFiles();
                }
            } else {
                // Hitting the limit resets the position and tells the user before the run
                // finishes.
                loadPosition = 0;
                Toast.makeText(context, context.getResources().getString(R.string.maxCountFiles), Toast.LENGTH_SHORT).show();
                callbackFileHelper.onFinish();
            }
        } else {
            // End of the list: the position is reset so a later run starts from the first item.
            loadPosition = 0;
            callbackFileHelper.onFinish();
        }
    }

    /**
     * Two passes. The first reads only the bounds. The scale then doubles while one more halving
     * keeps both sides at or above the request. For example, 4000x3000 with 1000x700 gives scale 4
     * and a 1000x750 result. Returns null only when the file is not found or cannot be read.
     */
    public static Bitmap decodeFile(File f,int WIDTH,int HIGHT){
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The bounds pass reads this stream, so a new stream is opened below for the real
            // decode.
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in,null,o);
            }

            //The new size we want to scale to
            final int REQUIRED_WIDTH=WIDTH;
            final int REQUIRED_HIGHT=HIGHT;
            //Find the correct scale value. It should be the power of 2.
            int scale=1;
            while(o.outWidth/scale/2>=REQUIRED_WIDTH && o.outHeight/scale/2>=REQUIRED_HIGHT)
                scale*=2;

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {}
        return null;
    }

    //Метод для чтения файлов (Укачан путь конкретного файла или без разницы)
    public String readJson(String path) {

        String ret = "";
        String mode = "";

        // The same mode-to-folder rule is used by writeJson and writePhoto. Any mode not listed
        // falls back to the item id, as mode_task does.
        switch(ITEM_MODE){
            case mode_photoset:
                mode = "photoset";
                break;
            case mode_task:
                mode = String.valueOf(ITEM_ID);
                break;
            case mode_single_task:
                mode = "single_task";
                break;
            default:
                mode = String.valueOf(ITEM_ID);
                break;
        }

        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + mode );
        File file = new File(dir, path);

        try {
            FileInputStream inputStream = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }

            ret = stringBuilder.toString();
            reader.close();
            inputStream.close();
            Log.d("Read", "completed!");

        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    //Метод, позволяющий записывать файлы json на диск
    public void writeJson(String data, String path) {

        String mode = "";

        switch(ITEM_MODE){
            case mode_photoset:
                mode = "photoset";
                break;
            case mode_task:
                mode = String.valueOf(ITEM_ID);
                break;
            case mode_single_task:
                mode = "single_task";
                break;
            default:
                mode = String.valueOf(ITEM_ID);
                break;
        }

        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + mode );
        File file = new File(dir, path);

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(data.getBytes());
            outputStream.flush();
            outputStream.close();
            Log.d("Write", "completed!");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //Записываем фотографии на диск
    private void writePhoto(String path, int fileID, Bitmap photoBitmap, final String filename, String type){
        String mode = "";
        switch (ITEM_MODE){
            case mode_photoset:
                mode = "photoset";
                break;
            case mode_task:
                mode = String.valueOf(ITEM_ID);
                break;
            case mode_single_task:
                mode = "single_task";
                break;
            default:
                mode = String.valueOf(ITEM_ID);
                break;
        }
        File dir        = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + mode );
        String  folder_type = "WRITE";
        switch (type){
            case "PHOTO":
                AsyncPhotoWrite asyncPhotoWrite = new AsyncPhotoWrite(context, folder_type, dir, filename, false, new writeStateListener() {
                    @Override
                    public void removePhoto(Integer position) {

                    }
                    @Override
                    public void removePhotos() {

                    }
                    @Override
                    public void removeDirPhotos() {

                    }
                    @Override
                    public void writeState(String filepath) {
                        commandManager.writePhoto(filepath, 0, ITEM_ID);
                        loadListFiles();
                    }
                });
                asyncPhotoWrite.execute(photoBitmap);
                break;
            case "VIDEO":
                VideoCompressor compressor = new VideoCompressor(context, path, mode, filename, filename, new writeStateListener() {
                    @Override
                    public void removePhoto(Integer position) {

                    }
                    @Override
                    public void removePhotos() {

                    }
                    @Override
                    public void removeDirPhotos() {

                    }
                    @Override
                    public void writeState(String filepath) {
                        commandManager.writePhoto(filepath, 1, ITEM_ID);
                        loadListFiles();
                    }
                });
                compressor.execute();
                break;
        }
    }

    //Метод, формирующий список файлов текущей папки
    public ArrayList<FileItem> readList() {
        ArrayList<FileItem> itemFile     = new ArrayList<>();
        List<String>        listFile    = new ArrayList<>();
        File dir_files = new File(path);
        if(!dir_files.canRead()){
            return null;
        } else {
            String[] list = dir_files.list();
            if(list != null){
                for(int i=0; i < list.length; i++) {
                    String this_file_name = list[i];
                    if(!this_file_name.startsWith(".")) {
                        File this_file = new File(path + File.separator + this_file_name);
                        if(this_file.isDirectory()){
                            itemFile.add(new FileItem(itemFile.size(), path + File.separator, "FOLDER", this_file_name, new CheckModel(false, 0)));
                        } else{
                            // getExtension lowercases, so Photo.JPG matches jpg.
                            if(getExtension(this_file_name).equals("jpg") || getExtension(this_file_name).equals("png")) {
                                itemFile.add(new FileItem(itemFile.size(), path + File.separator, "PICTURE", this_file_name, new CheckModel(false, 0)));
                            } else if (getExtension(this_file_name).equals("mp4") || getExtension(this_file_name).equals("3gp")){
                                itemFile.add(new FileItem(itemFile.size(), path + File.separator, "VIDEO", this_file_name, new CheckModel(false, 0)));
                            }
                        }
                        listFile.add(this_file_name);
                    }
                }
            }
        }
        return itemFile;
    }

    /**
     * Builds the same listing as readList, but for nsys/<folderName> under the Pictures folder.
     * path is set only for the scan and goes back to start_directory in both the unreadable and
     * the success case, so the browsing position is not moved.
     */
    public ArrayList<FileItem> readFiles(String folderName) {
        ArrayList<FileItem> itemFile     = new ArrayList<>();
        List<String>        listFile    = new ArrayList<>();

        File sdcard_directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "nsys" + File.separator + folderName);
        this.path = sdcard_directory.getAbsolutePath();

        File dir_files = new File(path);
        if(!dir_files.canRead()){
            path = start_directory;
            return null;
        } else {
            String[] list = dir_files.list();
            if(list != null){
                for(int i=0; i < list.length; i++) {
                    String this_file_name = list[i];
                    if(!this_file_name.startsWith(".")) {
                        File this_file = new File(path + File.separator + this_file_name);
                        if(this_file.isDirectory()){
                            itemFile.add(new FileItem(itemFile.size(), path + File.separator, "FOLDER", this_file_name, new CheckModel(false, 0)));
                        } else{
                            if(getExtension(this_file_name).equals("jpg") || getExtension(this_file_name).equals("png")) {
                                itemFile.add(new FileItem(itemFile.size(), path + File.separator, "PICTURE", this_file_name, new CheckModel(false, 0)));
                            } else if (getExtension(this_file_name).equals("mp4") || getExtension(this_file_name).equals("3gp")){
                                itemFile.add(new FileItem(itemFile.size(), path + File.separator, "VIDEO", this_file_name, new CheckModel(false, 0)));
                            }
                        }
                        listFile.add(this_file_name);
                    }
                }
            }
        }
        path = start_directory;
        return itemFile;
    }

    /**
     * Returns the lowercased text after the last dot. It returns an empty string when the name is
     * null or empty, ends in a separator or a dot, or has its last dot before the last separator.
     * For example, a.b/clip.MP4 gives mp4 and a.b/clip gives an empty string.
     */
    public String getExtension(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.length() - 1;
            if(filename.charAt(i) == '/' || filename.charAt(i) =='\\' || filename.charAt(i) == '.'){
                return "";
            } else {
                int dot = filename.lastIndexOf('.');
                int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
                if (dot > sep){
                    return filename.substring(dot + 1).toLowerCase();
                }
            }
        }
        return "";
    }

    //Метод, позволяющий возвращаться по "корневой папке"
    public ArrayList<FileItem> onBack() {
        File this_dir = new File(path);
        String this_dir_path = this_dir.getAbsolutePath();
        if(!this_dir_path.equals(start_directory)) {
            // For /s/Pictures/a/b the split gives "", s, Pictures, a, b. Joining all but the last
            // gives /s/Pictures/a/ with a trailing separator.
            String[]        oldDir      = path.split(File.separator);
            String          clickFile   = "";
            for(int i = 0; i <= oldDir.length - 2; i++) {
                clickFile += oldDir[i] + File.separator;
            }
            path = clickFile;
            return readList();
        }
        return null;
    }

}
