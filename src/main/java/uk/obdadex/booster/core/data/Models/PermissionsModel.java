package uk.obdadex.booster.core.data.Models;

/**
 * Which of the camera screen's permissions were granted; both start as not granted.
 */
public class PermissionsModel {
    private boolean cameraPermission;
    private boolean writePermission;

    public boolean getCameraPermission() {
        return cameraPermission;
    }

    public void setCameraPermission(boolean cameraPermission) {
        this.cameraPermission = cameraPermission;
    }

    public boolean getWritePermission() {
        return writePermission;
    }

    public void setWritePermission(boolean writePermission) {
        this.writePermission = writePermission;
    }
}
