/*
 * Callback that passes a boolean save-to-gallery setting.
 */
package uk.obdadex.booster.core.listeners;

public interface CallbackGalleryNavigator {
    void setSaveGalleryParam(boolean saveGallery);
}
