/*
 * Provides the single navigation action from the login screen to the camera screen, as
 * argument-free NavDirections. It cannot be instantiated.
 */
package com.obdadex.nsyspics.ui.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.obdadex.nsyspics.R;

public class LoginFragmentDirections {
    private LoginFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionLoginFragmentToCameraFragment() {
        return new ActionOnlyNavDirections(R.id.action_loginFragment_to_cameraFragment);
    }
}
