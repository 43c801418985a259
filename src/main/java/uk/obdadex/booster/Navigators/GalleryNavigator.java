/*
 * Passes gallery-screen requests out to three host listeners. Opening the preview goes to
 * callbackOpen. Gathered photo data and the next-complete and done button visibility go to
 * callbackNavigator, and the save-gallery flag goes to callbackGalleryNavigator.
 */
package uk.obdadex.booster.Navigators;

import uk.obdadex.booster.core.data.Models.UploadDataModel;
import uk.obdadex.booster.core.listeners.CallbackGalleryNavigator;
import uk.obdadex.booster.core.listeners.CallbackNavigator;
import uk.obdadex.booster.core.listeners.CallbackOpen;
import uk.obdadex.booster.core.ui.CameraGetCommand;
import uk.obdadex.booster.core.ui.gallery.GalleryContract;

public class GalleryNavigator implements GalleryContract.Navigator, CameraGetCommand {
  private CallbackNavigator callbackNavigator;
  private CallbackOpen callbackOpen;
  private CallbackGalleryNavigator callbackGalleryNavigator;

  /**
   * The parameters come in the order navigator, gallery navigator, open, which differs from the
   * field order, so callers must follow this list.
   */
  public GalleryNavigator(CallbackNavigator callbackNavigator,
      CallbackGalleryNavigator callbackGalleryNavigator, CallbackOpen callbackOpen) {
    this.callbackNavigator = callbackNavigator;
    this.callbackGalleryNavigator = callbackGalleryNavigator;
    this.callbackOpen = callbackOpen;
  }

  /**
   * The id, type and path pass through unchanged, and their meaning is left to the preview
   * listener.
   */
  @Override public void openPreviewScreen(int id, int type, String path) {
    callbackOpen.CallbackPreviewScreenOpen(id, type, path);
  }

  @Override public void refresh() {
  }

  /**
   * Only the data model reaches callbackNavigator; isEditMode is not passed on, so the host cannot
   * learn the mode from this call.
   */
  @Override public void getDataPhotos(UploadDataModel data, boolean isEditMode) {
    callbackNavigator.callbackGalleryData(data);
  }

  @Override public void showBtnNextComplete() {
    callbackNavigator.showBtnNextComplete();
  }

  @Override public void hideBtnNextComplete() {
    callbackNavigator.hideBtnNextComplete();
  }

  @Override public void showBtnDone() {
    callbackNavigator.showBtnDone();
  }

  @Override public void hideBtnDone() {
    callbackNavigator.hideBtnDone();
  }

  @Override public void setSaveGalleryParam(boolean saveGallery) {
    callbackGalleryNavigator.setSaveGalleryParam(saveGallery);
  }
}
