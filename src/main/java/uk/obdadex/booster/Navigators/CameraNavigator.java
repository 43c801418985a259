/*
 * Adapts camera-screen navigation calls to two listeners supplied by the host. Opening the gallery
 * or file manager and toggling the progress bar go to callbackOpen. Sign-out and the back, next
 * and next-complete button visibility calls go to callbackNavigator. Beyond these two listeners
 * the navigator keeps no state, so each call is forwarded as it arrives.
 */
package uk.obdadex.booster.Navigators;

import uk.obdadex.booster.core.listeners.CallbackNavigator;
import uk.obdadex.booster.core.listeners.CallbackOpen;
import uk.obdadex.booster.core.ui.CameraGetCommand;
import uk.obdadex.booster.core.ui.camera.CameraContract;

/**
 * Implementing both the camera contract's navigator and CameraGetCommand lets one object be handed
 * to code that expects either type.
 */
public class CameraNavigator implements CameraContract.Navigator, CameraGetCommand {
  private CallbackNavigator callbackNavigator;
  private CallbackOpen callbackOpen;

  public CameraNavigator(CallbackNavigator callbackNavigator, CallbackOpen callbackOpen) {
    this.callbackNavigator = callbackNavigator;
    this.callbackOpen = callbackOpen;
  }

  /**
   * The request reaches callbackOpen without itemId or mediaUri.
   */
  @Override public void openGallery(int itemId, String mediaUri) {
    callbackOpen.CallbackGalleryOpen();
  }

  @Override public void openFileManager(int itemId) {
    // The callback gets an empty string for its first argument, with the item id alongside it.
    callbackOpen.CallbackFileManagerOpen("", itemId);
  }

  @Override public void close() {

  }

  /**
   * Sign-out is not handled here; the request goes on unchanged to callbackNavigator.
   */
  @Override public void signOut() {
    callbackNavigator.signOut();
  }

  @Override public void openItem(int itemId) {

  }

  @Override public void changeProgress(boolean isVisible) {
    callbackOpen.CallbackProgressBar(isVisible);
  }

  @Override public void refresh() {

  }

  @Override public void refreshGallery() {

  }

  /**
   * Each button method below forwards one-to-one to the method of the same name on
   * callbackNavigator. No visibility is tracked here, so showing a button that is already shown is
   * left to the listener.
   */
  @Override public void showBtnBack() {
    callbackNavigator.showBtnBack();
  }

  @Override public void hideBtnBack() {
    callbackNavigator.hideBtnBack();
  }

  @Override public void showBtnNext() {
    callbackNavigator.showBtnNext();
  }

  @Override public void showBtnNextComplete() {
    callbackNavigator.showBtnNextComplete();
  }

  @Override public void hideBtnNextComplete() {
    callbackNavigator.hideBtnNextComplete();
  }

  @Override public void hideBtnNext() {
    callbackNavigator.hideBtnNext();
  }
}
