/*
 * Opens the tag-writing result screen for the stored codeAuth and marks the launch as an NFC
 * activation. It uses NEW_TASK and the same slide animation as the other navigators.
 */
package uk.obdadex.booster.Navigators;

import android.app.Activity;
import android.content.Intent;

import uk.obdadex.booster.Activities.WriteTagResultActivity;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.ui.writeTag.WriteTagContract;

public class WriteTagActivityNavigator implements WriteTagContract.Navigator {
  private Activity activity;
  private String codeAuth;

  public WriteTagActivityNavigator(Activity activity, String codeAuth) {
    this.activity = activity;
    this.codeAuth = codeAuth;
  }

  @Override public void openWriteTagResult() {
    Intent writeTagResult = new Intent(activity, WriteTagResultActivity.class);
    writeTagResult.putExtra("CodeAuth", codeAuth);
    // The mode is fixed to ACTIVATION_BY_NFC, the same text ActivationsActivityNavigator sends for
    // its NFC route, so both screens get matching mode values.
    writeTagResult.putExtra("activation_mode", "ACTIVATION_BY_NFC");
    writeTagResult.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(writeTagResult);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }
}
