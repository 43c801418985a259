package uk.obdadex.booster.core.listeners;

/**
 * Open and close requests for screens, plus a progress bar toggle.
 */
public interface CallbackOpen {
    void CallbackFileManagerOpen(String folderHierarchy, int fragmentCloseCallbackId);
    void CallbackGalleryOpen();
    void CallbackFileManagerClose();
    void CallbackPreviewScreenOpen(int selectedPhotoCount, int maxCountPhotos, String nameNumber);
    void CallbackProgressBar(boolean show);
}
