/*
 * Builds the navigation actions available from SendFragment: three plain actions that carry only a
 * destination id, and one to the preview destination carrying the selected photo number.
 * ActionSendFragmentToPreviewFragment keeps that number in a map and turns it into a Bundle under
 * "selectedPhotoNum" when the navigation component asks for arguments.
 */
package com.obdadex.nsyspics.ui.fragment;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obdadex.nsyspics.R;

import java.util.HashMap;

public class SendFragmentDirections {
  /**
   * Private, so actions are obtained only through the static factories.
   */
  private SendFragmentDirections() {
  }

  public static NavDirections actionSendFragmentToCameraFragmentOldPhotoset() {
    return new ActionOnlyNavDirections(R.id.action_sendFragment_to_cameraFragment_old_photoset);
  }

  public static NavDirections actionSendFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_sendFragment_to_loginFragment);
  }

  public static ActionSendFragmentToPreviewFragment actionSendFragmentToPreviewFragment(
      int selectedPhotoNum) {
    return new ActionSendFragmentToPreviewFragment(selectedPhotoNum);
  }

  public static NavDirections actionSendFragmentToCameraFragmentNewPhotoset() {
    return new ActionOnlyNavDirections(R.id.action_sendFragment_to_cameraFragment_new_photoset);
  }

  public static class ActionSendFragmentToPreviewFragment implements NavDirections {
    /**
     * Raw map keyed by argument name; the int is boxed on put and unboxed by the casts below,
     * hence the unchecked suppressions.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSendFragmentToPreviewFragment(int selectedPhotoNum) {
      this.arguments.put("selectedPhotoNum", selectedPhotoNum);
    }

    @SuppressWarnings("unchecked")
    public ActionSendFragmentToPreviewFragment setSelectedPhotoNum(int selectedPhotoNum) {
      this.arguments.put("selectedPhotoNum", selectedPhotoNum);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Copies only keys present in the map; the constructor always puts the key, so the bundle
      // always contains it.
      Bundle __result = new Bundle();
      if (arguments.containsKey("selectedPhotoNum")) {
        int selectedPhotoNum = (int) arguments.get("selectedPhotoNum");
        __result.putInt("selectedPhotoNum", selectedPhotoNum);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_sendFragment_to_previewFragment;
    }

    @SuppressWarnings("unchecked")
    public int getSelectedPhotoNum() {
      return (int) arguments.get("selectedPhotoNum");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSendFragmentToPreviewFragment that = (ActionSendFragmentToPreviewFragment) object;
      // Two actions are equal when they hold the same number and action id, e.g. 2 and 2 are
      // equal, 2 and 3 are not.
      if (arguments.containsKey("selectedPhotoNum") != that.arguments.containsKey("selectedPhotoNum")) {
        return false;
      }
      if (getSelectedPhotoNum() != that.getSelectedPhotoNum()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Combines number and action id with the usual multiplier 31, consistent with equals.
      result = 31 * result + getSelectedPhotoNum();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSendFragmentToPreviewFragment(actionId=" + getActionId() + "){"
          + "selectedPhotoNum=" + getSelectedPhotoNum()
          + "}";
    }
  }
}
