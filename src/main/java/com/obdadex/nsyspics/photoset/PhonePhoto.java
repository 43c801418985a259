/*
 * One photo slot of a set, tied to a single PhotoParts value from construction, with camera
 * settings, a date and flags filled in later through setters. Getters marked @PropertyName set the
 * field names Firestore writes, while @Exclude keeps the local id, the part and the taken flag out
 * of the document. The part also drives the exported two-letter code and the file name, both
 * derived by switches over PhotoParts. The class is Serializable, so whole photos can also go
 * through Java serialization.
 */
package com.obdadex.nsyspics.photoset;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.PropertyName;

import java.io.Serializable;
import java.util.Date;

public class PhonePhoto implements Serializable {

    private PhotoParts photoPart;
    private PhotoPartsCode photoPartCode;
    private String photoUrl;
    private Date date;
    private String photoId;
    private int cameraIso;
    private double cameraExp;
    private String model;
    private boolean flash;
    private boolean taken;

    /**
     * Every field except date gets a default here; date stays null until setDate is called. A null
     * photoPart makes the switch in setPhotoPartCode throw a NullPointerException.
     */
    public PhonePhoto(PhotoParts photoPart) {
        this.photoUrl = "";
        this.photoId = "";
        this.cameraIso = 0;
        this.cameraExp = 0;
        this.model = "";
        this.flash = false;
        this.taken = false;
        // Placeholder only; the call below overwrites it with the code for photoPart.
        this.photoPartCode = PhotoPartsCode.fr;
        this.photoPart = photoPart;
        setPhotoPartCode(this.photoPart);
    }

    @PropertyName("photo_url")
    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @PropertyName("model_name")
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Excluded from Firestore, so the id reaches the stored data only through file_name.
     */
    @Exclude
    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    @PropertyName("camera_iso")
    public int getCameraIso() {
        return cameraIso;
    }

    public void setCameraIso(int cameraIso) {
        this.cameraIso = cameraIso;
    }

    @PropertyName("camera_exp")
    public double getCameraExp() {
        return cameraExp;
    }

    public void setCameraExp(double cameraExp) {
        this.cameraExp = cameraExp;
    }

    @PropertyName("flash")
    public boolean isFlash() {
        return flash;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    @PropertyName("date")
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Exclude
    public PhotoParts getPhotoPart() {
        return photoPart;
    }

    /**
     * Local progress flag that is not written to Firestore.
     */
    @Exclude
    public boolean isTaken() {
        return taken;
    }

    public void setTaken(boolean taken) {
        this.taken = taken;
    }

    @PropertyName("photo_part")
    public PhotoPartsCode getPhotoPartCode() {
        return photoPartCode;
    }

    @PropertyName("file_name")
    public String getFileName() {
        // For example, photo id a1b2c3 and part Right give booster_pics_a1b2c3_rg.jpg; with the
        // empty default id the name is booster_pics__rg.jpg.
        return "booster_pics_" + getPhotoId() + "_" + getPhotoPartCodeString(getPhotoPart()) + ".jpg";
    }

    /**
     * Same mapping as setPhotoPartCode but as strings; each string equals the name of the matching
     * PhotoPartsCode constant, so the file name and the stored photo_part code agree.
     */
    private String getPhotoPartCodeString(PhotoParts photoPart) {
        String code = "";
        switch (photoPart) {
            case Front:
                code = "fr";
                break;
            case Right:
                code = "rg";
                break;
            case Back:
                code = "bk";
                break;
            case Left:
                code = "lf";
                break;
            case Top:
                code = "tp";
                break;
            case Bottom:
                code = "bt";
                break;
            case Box:
                code = "bx";
                break;
        }
        return code;
    }

    private void setPhotoPartCode(PhotoParts photoPart) {
        switch (photoPart) {
            case Front:
                this.photoPartCode = PhotoPartsCode.fr;
                break;
            case Right:
                this.photoPartCode = PhotoPartsCode.rg;
                break;
            case Back:
                this.photoPartCode = PhotoPartsCode.bk;
                break;
            case Left:
                this.photoPartCode = PhotoPartsCode.lf;
                break;
            case Top:
                this.photoPartCode = PhotoPartsCode.tp;
                break;
            case Bottom:
                this.photoPartCode = PhotoPartsCode.bt;
                break;
            case Box:
                this.photoPartCode = PhotoPartsCode.bx;
                break;
        }
    }
}
