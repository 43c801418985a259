/*
 * Lets a screen pass gallery upload data back, ask for sign-out, and show or hide the done, back,
 * next and next-complete buttons.
 */
package uk.obdadex.booster.core.listeners;

import uk.obdadex.booster.core.data.Models.UploadDataModel;

public interface CallbackNavigator {
    void callbackGalleryData(UploadDataModel data);
    void signOut();
    void showBtnDone();
    void showBtnBack();
    void showBtnNext();
    void hideBtnDone();
    void hideBtnBack();
    void hideBtnNext();
    void showBtnNextComplete();
    void hideBtnNextComplete();
}
