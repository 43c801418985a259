/*
 * Holds one photo's camera exposure and ISO, flash flag, date, model name, part, file name and
 * URL, and turns them into a string-keyed map through toDictionary. The two constructors differ
 * only in whether photo_id is set, so a record can be built before its id is known and given one
 * later with setPhoto_id. The map leaves photo_id out, so the id travels only on the object and
 * never inside the map's entries.
 */
package uk.obdadex.booster.core.Helper.Firebase.Models;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FirCollectionPhoto {

    /**
     * Stays null after the eight-argument constructor until setPhoto_id is called, and is never
     * read by toDictionary.
     */
    private String photo_id;
    /**
     * A boxed Double, so it can be null; a null is stored as a null value in the map, which
     * HashMap permits.
     */
    private Double camera_exp;
    /**
     * A primitive int, so it cannot be absent: a record built without a real value carries 0, and
     * the map holds it boxed as an Integer.
     */
    private int camera_iso;
    private Date date;
    private String file_name;
    private boolean flash;
    private String model_name;
    private String photo_part;
    private String photo_url;

    /**
     * Use this form when the id is not known yet; the id can be attached afterwards through
     * setPhoto_id.
     */
    public FirCollectionPhoto(Double camera_exp, int camera_iso, Date date, String file_name, boolean flash, String model_name, String photo_part, String photo_url) {
        this.camera_exp = camera_exp;
        this.camera_iso = camera_iso;
        this.date = date;
        this.file_name = file_name;
        this.flash = flash;
        this.model_name = model_name;
        this.photo_part = photo_part;
        this.photo_url = photo_url;
    }

    public FirCollectionPhoto(String photo_id, Double camera_exp, int camera_iso, Date date, String file_name, boolean flash, String model_name, String photo_part, String photo_url) {
        this.photo_id = photo_id;
        this.camera_exp = camera_exp;
        this.camera_iso = camera_iso;
        this.date = date;
        this.file_name = file_name;
        this.flash = flash;
        this.model_name = model_name;
        this.photo_part = photo_part;
        this.photo_url = photo_url;
    }

    /**
     * Each call builds a new HashMap with eight entries, one for every field except photo_id.
     * Primitive fields are autoboxed, and object fields such as date are put in by reference, not
     * copied.
     */
    public Map<String, Object> toDictionary() {
        Map<String, Object> result = new HashMap<>();
        result.put("camera_exp", camera_exp);
        // This key begins with a Cyrillic letter, unlike the field. Any code reading it back must use
        // the same spelling.
        result.put("сamera_iso", camera_iso);
        result.put("date", date);
        result.put("file_name", file_name);
        result.put("flash", flash);
        result.put("model_name", model_name);
        result.put("photo_part", photo_part);
        result.put("photo_url", photo_url);
        return result;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public Double getCamera_exp() {
        return camera_exp;
    }

    public void setCamera_exp(Double camera_exp) {
        this.camera_exp = camera_exp;
    }

    public int getCamera_iso() {
        return camera_iso;
    }

    public void setCamera_iso(int camera_iso) {
        this.camera_iso = camera_iso;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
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

    public String getPhoto_part() {
        return photo_part;
    }

    public void setPhoto_part(String photo_part) {
        this.photo_part = photo_part;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
