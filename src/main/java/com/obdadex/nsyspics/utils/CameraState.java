package com.obdadex.nsyspics.utils;

/**
 * Whether the camera preview is streaming frames.
 */
public enum CameraState {
    IDLE,
    STREAMING
}
