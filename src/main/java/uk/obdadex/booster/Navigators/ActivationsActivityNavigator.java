/*
 * Opens one of two activation screens for the stored codeAuth and labels each launch with an
 * activation_mode string naming the route. ACTIVATION_BY_NFC goes with ActivationSettingsActivity
 * and ACTIVATION_BY_DEVICE with ProvisionActivity. Both intents use the same CodeAuth key,
 * NEW_TASK and the slide animation.
 */
package uk.obdadex.booster.Navigators;

import android.app.Activity;
import android.content.Intent;

import uk.obdadex.booster.Activities.ActivationSettingsActivity;
import uk.obdadex.booster.Activities.ProvisionActivity;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.ui.activations.ActivationsContract;

public class ActivationsActivityNavigator implements ActivationsContract.Navigator {
  private Activity activity;
  private String codeAuth;

  public ActivationsActivityNavigator(Activity activity, String codeAuth) {
    this.activity = activity;
    this.codeAuth = codeAuth;
  }

  @Override public void openNfcActivation() {
    Intent activationIntent = new Intent(activity, ActivationSettingsActivity.class);
    activationIntent.putExtra("CodeAuth", codeAuth);
    // The mode is a plain string, so the receiving screen must compare against exactly this text.
    activationIntent.putExtra("activation_mode", "ACTIVATION_BY_NFC");
    activationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(activationIntent);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }

  @Override public void openDeviceActivation() {
    Intent activationIntent = new Intent(activity, ProvisionActivity.class);
    activationIntent.putExtra("CodeAuth", codeAuth);
    activationIntent.putExtra("activation_mode", "ACTIVATION_BY_DEVICE");
    activationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(activationIntent);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }
}
