/*
 * Receives the outcome of a Firestore upload: a completion flag, the failure's exception, or text
 * that was read.
 */
package uk.obdadex.booster.core.Helper.Firebase;

public interface CallbackFirebaseFirestore {
    void onCompleteUploadData(boolean isSync);
    void onDismissUploadData(Exception e);
    void onCompleteReadData(String data);
}
