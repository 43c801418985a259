/*
 * Requests to open the file manager, gallery or preview screen, close the file manager, and show
 * or hide a progress bar.
 */
package uk.obdadex.booster.core.listeners;

public interface CallbackOpen {
    void CallbackFileManagerOpen(String title, int itemId);
    void CallbackGalleryOpen();
    void CallbackFileManagerClose();
    void CallbackPreviewScreenOpen(int id, int type, String path);
    void CallbackProgressBar(boolean show);
}
