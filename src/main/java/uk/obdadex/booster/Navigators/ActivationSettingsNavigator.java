/*
 * Routes the activation-settings choice to one of two screens. The tag route copies all ten values
 * given by the caller into extras on a WriteTagActivity intent. The device route opens
 * ProvisionActivity with no extras. Both launch with NEW_TASK and then apply the slide animation
 * pair to the held activity.
 */
package uk.obdadex.booster.Navigators;

import android.app.Activity;
import android.content.Intent;

import uk.obdadex.booster.Activities.ProvisionActivity;
import uk.obdadex.booster.Activities.WriteTagActivity;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.ui.activationSettings.ActivationSettingsContract;

public class ActivationSettingsNavigator implements ActivationSettingsContract.Navigator {
  private Activity activity;

  public ActivationSettingsNavigator(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void openActivationByTag(String componentName, String checksum, String appDownloadUrl,
      String local, String userSSID, String securityType, String userPassword, String codeAuth,
      String timeZone, String nsysUrl) {
    Intent writeTagActivityIntent = new Intent(activity, WriteTagActivity.class);
    writeTagActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Each extra key is a literal string that WriteTagActivity must read back with the same
    // spelling; values are stored as given, null included.
    writeTagActivityIntent.putExtra("AppDownloadUrl", appDownloadUrl);
    writeTagActivityIntent.putExtra("ComponentName", componentName);
    writeTagActivityIntent.putExtra("Checksum", checksum);
    writeTagActivityIntent.putExtra("Local", local);
    writeTagActivityIntent.putExtra("TimeZone", timeZone);
    writeTagActivityIntent.putExtra("UserSSID", userSSID);
    writeTagActivityIntent.putExtra("SecurityType", securityType);
    // The userPassword parameter travels under the key WifiPassword, not a key matching its own
    // name.
    writeTagActivityIntent.putExtra("WifiPassword", userPassword);
    writeTagActivityIntent.putExtra("CodeAuth", codeAuth);
    writeTagActivityIntent.putExtra("NsysUrl", nsysUrl);
    activity.startActivity(writeTagActivityIntent);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }

  @Override public void openActivationByDevice() {
    Intent provisionActivity = new Intent(activity, ProvisionActivity.class);
    provisionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(provisionActivity);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }
}
