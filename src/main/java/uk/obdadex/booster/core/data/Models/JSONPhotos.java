/*
 * Record for one photo: its set id, camera ISO and exposure, a flash flag, the camera model name,
 * a date and the photo_part string. The constructor fills every field, and each field has its own
 * getter and setter. JSONPhotoData collects these records in its photos list.
 */
package uk.obdadex.booster.core.data.Models;

import java.util.Date;

public class JSONPhotos {
    private int set_id;
    private int camera_iso;
    private double camera_exp;
    private boolean flash;
    private String model_name;
    /**
     * Date is mutable and is stored by reference, so changing the object that getDate returns also
     * changes this record.
     */
    private Date date;
    private String photo_part;

    public JSONPhotos(int set_id, int camera_iso, double camera_exp, boolean flash, String model_name, Date date, String photo_part) {
        this.set_id = set_id;
        this.camera_iso = camera_iso;
        this.camera_exp = camera_exp;
        this.flash = flash;
        this.model_name = model_name;
        this.date = date;
        this.photo_part = photo_part;
    }

    public int getSet_id() {
        return set_id;
    }

    public void setSet_id(int set_id) {
        this.set_id = set_id;
    }

    public int getCamera_iso() {
        return camera_iso;
    }

    public void setCamera_iso(int camera_iso) {
        this.camera_iso = camera_iso;
    }

    public double getCamera_exp() {
        return camera_exp;
    }

    public void setCamera_exp(double camera_exp) {
        this.camera_exp = camera_exp;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getPhoto_part() {
        return photo_part;
    }

    public void setPhoto_part(String photo_part) {
        this.photo_part = photo_part;
    }
}
