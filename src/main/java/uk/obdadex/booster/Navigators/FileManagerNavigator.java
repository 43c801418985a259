/*
 * Forwards file-manager screen requests to two host listeners. Closing the file manager and
 * progress-bar visibility go to callbackOpen, and the complete button's visibility goes to
 * callbackBtn.
 */
package uk.obdadex.booster.Navigators;

import uk.obdadex.booster.core.listeners.CallbackBtn;
import uk.obdadex.booster.core.listeners.CallbackOpen;
import uk.obdadex.booster.core.ui.fileManager.FileManagerContract;

public class FileManagerNavigator implements FileManagerContract.Navigator {
  private CallbackOpen callbackOpen;
  private CallbackBtn callbackBtn;

  public FileManagerNavigator(CallbackOpen callbackOpen, CallbackBtn callbackBtn) {
    this.callbackOpen = callbackOpen;
    this.callbackBtn = callbackBtn;
  }

  @Override public void closeFileManager() {
    callbackOpen.CallbackFileManagerClose();
  }

  @Override public void completeAction() {

  }

  @Override public void changeProgress(boolean isVisible) {
    callbackOpen.CallbackProgressBar(isVisible);
  }

  /**
   * Show and hide are separate calls and no visibility is stored here, so the caller must pair
   * them.
   */
  @Override public void showBtnComplete() {
    callbackBtn.showBtnComplete();
  }

  @Override public void hideBtnComplete() {
    callbackBtn.hideBtnComplete();
  }
}
