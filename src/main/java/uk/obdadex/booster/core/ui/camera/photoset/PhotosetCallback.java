/*
 * Callbacks through which a photoset updates the camera screen: the shown snap position, the
 * next-button mode, the back and next buttons, and the preview panel.
 */
package uk.obdadex.booster.core.ui.camera.photoset;

import uk.obdadex.booster.core.data.enums.BtnNextMode;

public interface PhotosetCallback {

    void updatePhotosetView(int position);

    void setBtnNextMode(BtnNextMode mode);

    void hideBtnBack();

    void showBtnBack();

    void hideBtnNext();

    void showBtnNext();

    void updatePreviewMode(boolean isTransparent);

    void showPreview();

    void hidePreview();
}
