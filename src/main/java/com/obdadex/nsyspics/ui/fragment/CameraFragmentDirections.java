/*
 * Builds the two navigation actions that leave the camera screen, one to the send screen and one
 * to the login screen. Each is an argument-free NavDirections keyed by a navigation-graph action
 * id, and the private constructor blocks instantiation.
 */
package com.obdadex.nsyspics.ui.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obdadex.nsyspics.R;

public class CameraFragmentDirections {
    private CameraFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionCameraFragmentToSendFragment() {
        return new ActionOnlyNavDirections(R.id.action_cameraFragment_to_sendFragment);
    }

    @NonNull
    public static NavDirections actionCameraFragmentToLoginFragment() {
        return new ActionOnlyNavDirections(R.id.action_cameraFragment_to_loginFragment);
    }
}
