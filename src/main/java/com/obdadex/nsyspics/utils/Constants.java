package com.obdadex.nsyspics.utils;

import android.Manifest;

public class Constants {
    /**
     * Asked for before the camera starts.
     */
    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.CAMERA};
}
