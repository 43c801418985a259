/*
 * Launches the two screens reachable from the start screen. The action screen opens in a new task
 * with the auth code and token as extras. The main screen opens in single-task mode. Each launch
 * is followed by the slide animation override on the held activity.
 */
package uk.obdadex.booster.Navigators;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import uk.obdadex.booster.Activities.ActionActivity;
import uk.obdadex.booster.Activities.MainActivity;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.network.Model.NetworkModel;
import uk.obdadex.booster.core.ui.startScreen.StartScreenContract;

public class StartActivityNavigator implements StartScreenContract.Navigator {

  private Activity activity;

  public StartActivityNavigator(Activity activity) {
    this.activity = activity;
  }

  /**
   * Only codeAuth and token are put on the intent, so ActionActivity receives nothing from the
   * data list.
   */
  @Override public void openAction(String codeAuth, String token, ArrayList<NetworkModel> data) {
    Intent actionActivity = new Intent(activity, ActionActivity.class);
    actionActivity.putExtra("CodeAuth", codeAuth);
    actionActivity.putExtra("token", token);
    actionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(actionActivity);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }

  @Override public void openSingleTask() {
    Intent mainActivity = new Intent(activity, MainActivity.class);
    // Unlike openAction, this launch adds no NEW_TASK flag, so MainActivity is started without it;
    // the receiving screen reads the mode back under the key mode.
    mainActivity.putExtra("mode", "mode_single_task");
    activity.startActivity(mainActivity);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }
}
