/*
 * Links a preview Bitmap to one DeviceSide value, a photo_part string and a PhotoType (EDGE or
 * BOX). The constructor sets all four fields, and each has a getter and a setter. None of them is
 * checked for null.
 */
package uk.obdadex.booster.core.data.Models;

import android.graphics.Bitmap;

import uk.obdadex.booster.core.data.enums.DeviceSide;
import uk.obdadex.booster.core.data.enums.PhotoType;

public class SnapSidePhotoset {
    /**
     * Only the Bitmap reference is kept, so recycling that Bitmap elsewhere also affects this
     * preview.
     */
    private Bitmap image_preview;
    private DeviceSide snap_side_device;
    private String photo_part;
    private PhotoType photoType;

    public SnapSidePhotoset(Bitmap image_preview, DeviceSide snap_side_device, String photo_part , PhotoType photoType) {
        this.image_preview = image_preview;
        this.snap_side_device = snap_side_device;
        this.photo_part = photo_part;
        this.photoType = photoType;
    }


    public Bitmap getImage_preview() {
        return image_preview;
    }

    public void setImage_preview(Bitmap image_preview) {
        this.image_preview = image_preview;
    }

    public DeviceSide getSnap_side_device() {
        return snap_side_device;
    }

    public void setSnap_side_device(DeviceSide snap_side_device) {
        this.snap_side_device = snap_side_device;
    }

    public String getPhoto_part() {
        return photo_part;
    }

    public void setPhoto_part(String photo_part) {
        this.photo_part = photo_part;
    }

    public PhotoType getPhotoType() {
        return photoType;
    }


    public void setPhotoType(PhotoType photoType) {
        this.photoType = photoType;
    }
}
