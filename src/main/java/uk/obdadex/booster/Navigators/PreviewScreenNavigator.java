/*
 * Relays the preview screen's back-button show and hide requests straight to the host's
 * CallbackNavigator, the only object this navigator holds.
 */
package uk.obdadex.booster.Navigators;

import uk.obdadex.booster.core.listeners.CallbackNavigator;
import uk.obdadex.booster.core.ui.previewScreen.PreviewScreenContract;

public class PreviewScreenNavigator implements PreviewScreenContract.Navigator {
  private CallbackNavigator callbackNavigator;

  public PreviewScreenNavigator(CallbackNavigator callbackNavigator) {
    this.callbackNavigator = callbackNavigator;
  }

  @Override public void showBtnBack() {
    callbackNavigator.showBtnBack();
  }

  @Override public void hideBtnBack() {
    callbackNavigator.hideBtnBack();
  }
}
