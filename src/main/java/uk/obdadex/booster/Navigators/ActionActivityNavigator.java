/*
 * Turns action-screen requests into Android screen launches for the activity, codeAuth and token
 * given at construction. Opening device activation passes codeAuth and token on to
 * ActivationsActivity. Opening the photoset first sends the token to GetPhotosetIntractorImpl to
 * look up a client id, and opens the pictures screens only when a non-empty id comes back. Any
 * error from that lookup ends in a toast instead.
 */
package uk.obdadex.booster.Navigators;

import android.app.Activity;
import android.content.Intent;

import com.obdadex.nsyspics.ui.PicsMainActivity;
import com.obdadex.nsyspics.utils.Utils;

import uk.obdadex.booster.Activities.ActivationsActivity;
import uk.obdadex.booster.Activities.StartActivity;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.listeners.GetPhotosetIntractor;
import uk.obdadex.booster.core.network.GetPhotosetIntractorImpl;
import uk.obdadex.booster.core.network.Model.ErrorModel;
import uk.obdadex.booster.core.ui.action.ActionContract;

public class ActionActivityNavigator implements ActionContract.Navigator {
  private Activity activity;
  private String token;
  private String codeAuth;

  public ActionActivityNavigator(Activity activity, String codeAuth, String token) {
    this.activity = activity;
    this.codeAuth = codeAuth;
    this.token = token;
  }

  @Override public void openDeviceActivation() {
    Intent activationIntent = new Intent(activity, ActivationsActivity.class);
    activationIntent.putExtra("CodeAuth", codeAuth);
    activationIntent.putExtra("token", token);
    activationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(activationIntent);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }

  @Override public void openListTask() {

  }

  @Override public void openPhotoset() {
    // The lookup answers through one of three callbacks: onFinished with the id, onCompleteError
    // with a server error model whose code and message are shown, or onFailure with a throwable,
    // which shows the connection-error string.
    new GetPhotosetIntractorImpl().getRetrieveClientId(token, new GetPhotosetIntractor.OnFinishedClientId() {
      @Override public void onFinished(String clientId) {
        // An empty id counts as invalid, so no screen opens and the user only sees a toast.
        if (!clientId.equals("")) {
          startPicsActivity(clientId);
        } else {
          Utils.showToast(activity, "Invalid clientID!");
        }
      }

      @Override public void onCompleteError(ErrorModel errorModel) {
        UIUtils.showToast(activity,
            "Error " + errorModel.getCode() + ": " + errorModel.getMessage());
      }

      @Override public void onFailure(Throwable t) {
        UIUtils.showToast(activity, activity.getString(R.string.text_error_connection));
      }
    });
  }

  private void startPicsActivity(String clientId) {
    // Two launches are issued in order: first the start screen with CLEAR_TOP, which in standard
    // Android behaviour removes activities above an existing instance, and then the pictures
    // screen carrying the client id.
    Intent firstActivity = new Intent(activity, StartActivity.class);
    firstActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    firstActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(firstActivity);
    Intent picsActivity = new Intent(activity, PicsMainActivity.class);
    picsActivity.putExtra("clientId", clientId);
    // setFlags replaces any flags already set rather than adding to them; the intent is new here,
    // so the result matches adding NEW_TASK and CLEAR_TOP.
    picsActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(picsActivity);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }
}
