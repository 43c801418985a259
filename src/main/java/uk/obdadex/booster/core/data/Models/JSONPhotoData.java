/*
 * Groups a device's id, name and grade with the list of JSONPhotos records taken of it.
 */
package uk.obdadex.booster.core.data.Models;

import java.util.ArrayList;

public class JSONPhotoData {
   private String device_id;
   private String device_name;
   private String grade;
   /**
    * The list is held by reference, so changes made through getPhotos or the caller's own
    * reference show up here as well.
    */
   private ArrayList<JSONPhotos> photos;

    public JSONPhotoData(String device_id, String device_name, String grade, ArrayList<JSONPhotos> photos) {
        this.device_id = device_id;
        this.device_name = device_name;
        this.grade = grade;
        this.photos = photos;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Appends to whichever list the constructor or setPhotos supplied; if that list is null, this
     * throws a NullPointerException.
     */
    public void addPhoto(JSONPhotos photos)
    {
        this.photos.add(photos);
    }

    public ArrayList<JSONPhotos> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<JSONPhotos> photos) {
        this.photos = photos;
    }
}
