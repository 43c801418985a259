package com.obdadex.nsyspics.photoset;

import java.util.Date;

/**
 * The EXIF values of a photo that the set keeps: camera model, ISO, exposure time and date.
 */
public class ExifData {
    private String model;
    private int cameraIso;
    private double cameraExp;
    private Date date;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getCameraIso() {
        return cameraIso;
    }

    public void setCameraIso(int cameraIso) {
        this.cameraIso = cameraIso;
    }

    public double getCameraExp() {
        return cameraExp;
    }

    public void setCameraExp(double cameraExp) {
        this.cameraExp = cameraExp;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
