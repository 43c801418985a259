/*
 * Supplies the two navigation actions leading out of the preview screen, to the send screen and to
 * the login screen. Each is an ActionOnlyNavDirections that wraps the action's resource id and
 * carries no arguments.
 */
package com.obdadex.nsyspics.ui.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obdadex.nsyspics.R;

public class PreviewFragmentDirections {
  private PreviewFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionPreviewFragmentToSendFragment() {
    return new ActionOnlyNavDirections(R.id.action_previewFragment_to_sendFragment);
  }

  @NonNull
  public static NavDirections actionPreviewFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_previewFragment_to_loginFragment);
  }
}
