/*
 * Builds one Storage helper and one Firestore helper for the same context, mode, client and task,
 * and forwards each upload to one of them. The two uploads are independent: uploading files writes
 * no Firestore documents. The photoset and photo records that the Storage callback delivers match
 * the arguments that UploadFirestoreData takes.
 */
package uk.obdadex.booster.core.Helper.Firebase;

import android.content.Context;

import java.util.ArrayList;

import uk.obdadex.booster.core.Helper.Firebase.Models.FirCollectionPhoto;
import uk.obdadex.booster.core.Helper.Firebase.Models.FirCollectionPhotoset;
import uk.obdadex.booster.core.data.Models.UploadDataModel;
import uk.obdadex.booster.core.data.enums.AppMode;

public class FirebaseHelper {
    
    private FirebaseFirestoreHelper firebaseFirestoreHelper;
    private FirebaseStorageHelper firebaseStorageHelper;

    public FirebaseHelper(Context context, AppMode mode, String client_id, String task_id) {
        this.firebaseStorageHelper = new FirebaseStorageHelper(context, mode, client_id, task_id);
        this.firebaseFirestoreHelper = new FirebaseFirestoreHelper(context, mode, client_id, task_id);
    }

    public void UploadFirestoreData(FirCollectionPhotoset firCollectionPhotoset, ArrayList<FirCollectionPhoto> photos, CallbackFirebaseFirestore callback) {
        this.firebaseFirestoreHelper.UploadFirestoreData(firCollectionPhotoset, photos, callback);
    }

    /**
     * Results arrive through the callback, in order, one file at a time.
     */
    public void UploadFirebaseData(UploadDataModel uploadDataModel, CallbackFirebaseStorage callback) {
        this.firebaseStorageHelper.UploadFiles(uploadDataModel, callback);
    }

}
