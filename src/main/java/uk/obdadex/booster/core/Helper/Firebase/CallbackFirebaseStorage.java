/*
 * Receives the results of a Storage upload: on success, the ids, photoset and collected photo
 * records; on failure, an item number.
 */
package uk.obdadex.booster.core.Helper.Firebase;

import java.util.ArrayList;

import uk.obdadex.booster.core.Helper.Firebase.Models.FirCollectionPhoto;
import uk.obdadex.booster.core.Helper.Firebase.Models.FirCollectionPhotoset;

public interface CallbackFirebaseStorage {
    void onCompleteUploadData(String client_id, String task_id, FirCollectionPhotoset photoset, ArrayList<FirCollectionPhoto> photos);
    /**
     * Callers pass either the request's ITEM_ID or the index of the file being uploaded, depending
     * on where the upload stopped.
     */
    void onDismissUploadData(int ITEM_ID);
    void onCompleteDownload(int ITEM_ID);
    void onDismissDownload(int ITEM_ID);
}
