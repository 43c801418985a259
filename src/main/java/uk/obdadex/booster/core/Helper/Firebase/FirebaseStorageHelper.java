/*
 * Uploads a list of local photo files to Firebase Storage, one at a time, and collects a
 * FirCollectionPhoto record holding each file's download URL. UploadFiles copies its request into
 * fields and posts one of two Runnables, chosen by the app mode, on a Handler. Each run uploads
 * the file at currentPos. Once that file's download URL arrives, the run advances currentPos and
 * posts itself again, so uploads never overlap. Photoset mode also reads per-photo camera data
 * from data.json, names each upload from a hash of the file's content, and can copy each file into
 * the device gallery.
 */
package uk.obdadex.booster.core.Helper.Firebase;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import uk.obdadex.booster.core.Helper.FileHelper;
import uk.obdadex.booster.core.Helper.Firebase.Models.FirCollectionPhoto;
import uk.obdadex.booster.core.Helper.Firebase.Models.FirCollectionPhotoset;
import uk.obdadex.booster.core.Helper.Firebase.Models.FirDateModel;
import uk.obdadex.booster.core.Helper.Firebase.Models.FirGradeModel;
import uk.obdadex.booster.core.Helper.JsonParser;
import uk.obdadex.booster.core.data.Models.JSONPhotoData;
import uk.obdadex.booster.core.data.Models.JSONPhotos;
import uk.obdadex.booster.core.data.Models.UploadDataModel;
import uk.obdadex.booster.core.data.enums.AppMode;

public class FirebaseStorageHelper {

    /**
     * Used for the content resolver in tempPhoto, the scanner broadcasts in galleryAddPic and the
     * FileHelper that reads data.json.
     */
    private final Context context;
    private AppMode app_mode;
    private final String client_id;
    private final String task_id;
    private final StorageReference mStorageRef;
    private final Handler handler;
    /**
     * Replaced on every UploadFiles call, so all results go to the most recently supplied
     * callback.
     */
    private CallbackFirebaseStorage callbackFirebaseStorage;
    private String folder;
    /**
     * Parsed contents of data.json in photoset mode; each run searches it for the entry matching
     * the current file's part name.
     */
    private JSONPhotoData json_data;
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * The number reported through onDismissUploadData when a Storage upload or a download URL
     * lookup fails.
     */
    private int ITEM_ID;
    /**
     * Index of the next file to upload. It advances only after a file's download URL has arrived,
     * so after a failure it still points at the failed file.
     */
    private int currentPos;
    /**
     * Random id created for each photoset-mode call. It serves as the photoset id and as the
     * Storage folder for all of that call's files.
     */
    private String guid;
    private String grade_phone;
    private String device_name;
    private boolean param_save_gallery;
    /**
     * Each UploadFiles call starts a new list, so results from an earlier call on the same instance
     * are not reported again.
     */
    private ArrayList<FirCollectionPhoto> firCollectionPhotos;

    public FirebaseStorageHelper(Context context, AppMode model, String client_id, String task_id) {
        this.context = context;
        this.app_mode = model;
        this.client_id = client_id;
        this.task_id = task_id;
        // FirebaseApp must be initialised before FirebaseStorage.getInstance is used.
        FirebaseApp.initializeApp(context);
        mStorageRef = FirebaseStorage.getInstance().getReference();
        json_data = null;
        // new Handler() binds to the Looper of the constructing thread, so both Runnables and the
        // gallery copy run on that thread; constructing this helper on a thread without a Looper
        // throws.
        handler = new Handler();
        firCollectionPhotos = new ArrayList<>();
    }

    public void UploadFiles(UploadDataModel uploadDataModel, CallbackFirebaseStorage callback) {
        this.callbackFirebaseStorage = callback;
        this.fileList = uploadDataModel.getFileList();
        this.folder = uploadDataModel.getFolder();
        this.ITEM_ID = uploadDataModel.getITEM_ID();
        this.grade_phone = uploadDataModel.getGrade();
        this.device_name = uploadDataModel.getDevice_name();
        this.param_save_gallery = uploadDataModel.isParam_save_gallery();
        // The upload restarts from the first file. The callback, the file list and the photo list
        // of any earlier call are replaced.
        this.currentPos = 0;
        this.firCollectionPhotos = new ArrayList<>();

        // Modes other than the two handled start no upload and call back nothing.
        switch (this.app_mode) {
            case mode_photoset:
                guid = UUID.randomUUID().toString();
                JsonParser jsonParser = new JsonParser();
                Log.d("CameraFragment", "Read json data...");
                String json = new FileHelper(context, null, 0, AppMode.mode_photoset, () -> { }).readJson("data.json");
                Log.d("CameraFragment", json + "\n");
                // A missing data.json ends the call at once with onDismissUploadData(0), since
                // currentPos has just been reset.
                if (json != null) {
                    json_data = jsonParser.unparseJson(json);
                    // Posting rather than running directly lets UploadFiles return before the
                    // first upload starts.
                    handler.post(mUpdate_photoset);
                } else {
                    callbackFirebaseStorage.onDismissUploadData(currentPos);
                }
                break;
            case mode_single_task:
                handler.post(mUpdate_single_task);
                break;
            default:
                break;
        }
    }

    private final Runnable mUpdate_photoset = new Runnable() {
        public void run() {
            // Rebuilt with a fresh date on every run, so the photoset handed to the completion
            // callback carries the time of the last run. An empty grade is stored as "-".
            FirCollectionPhotoset firCollectionPhotoset = new FirCollectionPhotoset(guid,
                    new FirDateModel(new Date()),
                    device_name,
                    false,
                    new FirGradeModel(grade_phone.equals("") ? "-" : grade_phone, "-", "-"),
                    false);
            // An empty file list completes immediately, with an empty photo list.
            if (currentPos == fileList.size()) {
                callbackFirebaseStorage.onCompleteUploadData(client_id, task_id, firCollectionPhotoset, firCollectionPhotos);
                handler.removeCallbacks(mUpdate_photoset);
                return;
            }
            // Six hex characters taken from the file content's SHA-256, so identical files get the
            // same id.
            String photo_id = generateBase64(fileList.get(currentPos));
            Uri file = Uri.fromFile(fileList.get(currentPos));
            // Keeps the dot: ".../photo_front.jpg" gives ".jpg".
            String file_ext = fileList.get(currentPos).getAbsolutePath().substring(fileList.get(currentPos).getAbsolutePath().lastIndexOf("."));
            // File names must contain "photo_": "photo_front.jpg" gives "front.jpg" here and
            // "front" on the next line, and that part name is the key looked up in data.json.
            String photo_name = fileList.get(currentPos).getName().split("photo_")[1];
            String photo_part = photo_name.substring(0, photo_name.lastIndexOf("."));
            if (json_data == null) {
                callbackFirebaseStorage.onDismissUploadData(currentPos);
                handler.removeCallbacks(mUpdate_photoset);
                return;
            }

            JSONPhotos json_photo = null;
            // If several entries share the part name, the last one wins.
            for (JSONPhotos photo: json_data.getPhotos()) {
                if (photo.getPhoto_part().equals(photo_part)) {
                    json_photo = photo;
                }
            }

            // A file without a matching data.json entry stops the run and reports its index; files
            // already uploaded keep their Storage objects.
            if (json_photo != null) {
                double camera_exp = json_photo.getCamera_exp();
                int camera_iso = json_photo.getCamera_iso();
                Date photo_date = json_photo.getDate();
                String model_name = json_photo.getModel_name();
                boolean flash = json_photo.isFlash();

                // With id "3f9a0c", model "M1" and part "front", this gives
                // "booster_3f9a0c_M1_front.jpg".
                String nameStorage = "booster_" + photo_id + "_" + model_name + "_" + photo_part + file_ext;

                // The gallery copy runs synchronously before the upload starts. Its errors are
                // only logged and do not stop the upload.
                if(param_save_gallery) {
                    tempPhoto(file, nameStorage);
                }
                // Stored at nsys_photoset/{client_id}/{guid}/{nameStorage}, so one call's files
                // share a single folder.
                StorageReference locationRef = mStorageRef.child("nsys_photoset/" + client_id + "/" + guid + "/" + nameStorage);
                Log.e("path", locationRef.toString());
                // The download URL is requested only after putFile succeeds, and the next file is
                // scheduled only after that URL arrives.
                locationRef.putFile(file)
                        .addOnSuccessListener(taskSnapshot -> {
                            locationRef.getDownloadUrl().addOnSuccessListener(uri -> {
                                currentPos++;

                                firCollectionPhotos.add(new FirCollectionPhoto(photo_id,
                                        camera_exp,
                                        camera_iso,
                                        photo_date,
                                        nameStorage,
                                        flash,
                                        model_name,
                                        photo_part,
                                        uri.toString()));

                                if (currentPos != fileList.size()) {
                                    // The next file starts 50 ms later on the handler's thread.
                                    handler.postDelayed(mUpdate_photoset, 50);
                                } else {
                                    // all files uploaded
                                    callbackFirebaseStorage.onCompleteUploadData(client_id, task_id, firCollectionPhotoset, firCollectionPhotos);
                                    handler.removeCallbacks(mUpdate_photoset);
                                }

                            }).addOnFailureListener(e -> callbackFirebaseStorage.onDismissUploadData(ITEM_ID));
                        })
                        .addOnFailureListener(e -> {
                            callbackFirebaseStorage.onDismissUploadData(ITEM_ID);
                        });
            } else {
                callbackFirebaseStorage.onDismissUploadData(currentPos);
                handler.removeCallbacks(mUpdate_photoset);
            }

        }
    };


    /**
     * Uploads each file to {client_id}/{folder}/{task_id}/booster_{hash}{ext}, without data.json
     * and without a gallery copy. Camera fields are filled with zeros, false and an empty part.
     */
    private final Runnable mUpdate_single_task = new Runnable() {
        public void run() {
            if (currentPos == fileList.size()) {
                // An empty file list completes with a null photo list, unlike photoset mode, which
                // delivers an empty list.
                callbackFirebaseStorage.onCompleteUploadData(client_id, task_id, null, null);
                handler.removeCallbacks(mUpdate_single_task);
                return;
            }
            Uri file = Uri.fromFile(fileList.get(currentPos));
            String file_ext = fileList.get(currentPos).getAbsolutePath().substring(fileList.get(currentPos).getAbsolutePath().lastIndexOf("."));
            String photo_id = generateBase64(fileList.get(currentPos));
            String nameStorage = "booster_" + photo_id + file_ext;
            StorageReference locationRef = mStorageRef.child(client_id + "/" + folder + "/" + task_id + "/" + nameStorage);

            locationRef.putFile(file)
                    .addOnSuccessListener(taskSnapshot -> {
                        locationRef.getDownloadUrl().addOnSuccessListener(uri -> {
                            currentPos++;

                            // currentPos has already been incremented, so the first file's id is
                            // "1", the second's "2", and so on.
                            firCollectionPhotos.add(new FirCollectionPhoto(String.valueOf(currentPos),
                                    0.0,
                                    0,
                                    new Date(),
                                    nameStorage,
                                    false,
                                    device_name,
                                    "",
                                    uri.toString()));

                            if (currentPos != fileList.size()) {
                                // The next file starts 100 ms later.
                                handler.postDelayed(mUpdate_single_task, 100);
                            } else {
                                // all files uploaded
                                callbackFirebaseStorage.onCompleteUploadData(client_id, task_id, null, firCollectionPhotos);
                                handler.removeCallbacks(mUpdate_single_task);
                            }


                        }).addOnFailureListener(e -> callbackFirebaseStorage.onDismissUploadData(ITEM_ID));
                    })
                    .addOnFailureListener(exception -> {
                        // Handle any errors
                        callbackFirebaseStorage.onDismissUploadData(ITEM_ID);
                    });
        }
    };

    /**
     * Copies the file's bytes into the public DCIM/Camera folder under the Storage name and then
     * asks the media scanner to index the copy.
     */
    private void tempPhoto(Uri file, String nameStorage) {
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        OutputStream os = null;
        try {
            in = resolver.openInputStream(file);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Below Android 10, the copy is written as an ordinary file; from Android 10 on, it goes
        // through a MediaStore insert with a relative path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // below Android 10: write the copy directly into DCIM/Camera
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    + File.separator + "Camera");

            // mkdirs creates DCIM/Camera and any missing parent; its result is not checked.
            if (!path.exists()) {
                path.mkdirs();
                Log.d("FirebaseStorageHelper", "Camera path created!");
            }
            try {
                File file_saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        + File.separator + "Camera", nameStorage);
                os = new FileOutputStream(file_saved, false);
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }

                os.flush();
                galleryAddPic(Uri.fromFile(file_saved));
            } catch (IOException e) {
                Log.e("FirebaseStorageHelper", "", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e("FirebaseStorageHelper", "", e);
                    }
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        Log.e("FirebaseStorageHelper", "", e);
                    }
                }
            }
        } else {
            // Android 10 and above: insert the copy through MediaStore
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, nameStorage);
            // Every copy is recorded as image/jpeg, whatever the file's extension.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");

            // Creates the MediaStore row; the returned Uri is where the bytes are written.
            Uri uri_insert = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            try {
                os = resolver.openOutputStream(uri_insert);
                if (os != null) {
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }

                    os.flush();
                    os.close();
                }

                galleryAddPic(uri_insert);

            } catch (IOException e) {
                Log.e("FirebaseStorageHelper", "", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e("FirebaseStorageHelper", "", e);
                    }
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        Log.e("FirebaseStorageHelper", "", e);
                    }
                }
            }

        }

    }

    /**
     * Sends a media-scan broadcast for the copy: from KitKat on, a scan-file broadcast for that
     * Uri; on older versions, a media-mounted broadcast.
     */
    private void galleryAddPic(Uri contentUri) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //send a broadcast to media scanner--sendBroadcast (ACTION_MEDIA_SCANNER_SCAN_FILE);
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Log.e("FirebaseStorageHelper", contentUri.getPath());
            scannerIntent.setData(contentUri);
            context.sendBroadcast(scannerIntent);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri));
        }

    }

    /**
     * Returns the first six lowercase hex characters of the SHA-256 digest of the file's whole
     * content, not Base64. This allows 16^6 = 16,777,216 distinct ids. The buffer is sized from
     * file.length() cast to int, and the whole file is read into memory before hashing.
     */
    public String generateBase64(File file) {
        byte[] fileContent = new byte[(int) file.length()];

        try {
            BufferedInputStream reader = new BufferedInputStream(new FileInputStream(file));
            reader.read(fileContent, 0, (int) file.length());
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            byte[] converted_data;
            // Java platforms are required to support SHA-256; any exception from this block is
            // rethrown unchecked.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            // Feeding the digest one byte at a time gives the same result as a single update over
            // the whole array.
            for (byte b : fileContent) {
                md.update(b);
            }
            converted_data = md.digest();
            // first 6 hex chars of the SHA-256 digest
            return new String(encodeHex(converted_data)).substring(0, 6);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    private final static char[] DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Turns each byte into two hex characters, high nibble first, so the output is twice the input
     * length. For the byte 0xA7 (-89), 0xF0 & -89 is 0xA0, and shifting right by 4 gives 10 ('a');
     * 0xF & -89 is 7 ('7'). The masks also strip the sign bits that a negative byte gains when it
     * is widened to int.
     */
    public static char[] encodeHex(byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        int i = 0; for (int j = 0; i < l; i++) { out[j++] = DIGITS[(0xF0 & data[i]) >>> 4]; out[j++] = DIGITS[(0xF & data[i])];
        }
        return out;
    }

}
