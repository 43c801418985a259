/*
 * A capture session over an ordered list of photos, walked with a cursor (currentPhotoNum) that
 * the per-photo methods read and write. The constructor builds six slots, Front through Bottom.
 * Later calls such as setExifData, setFlash and setPhotoTaken apply to whichever slot the cursor
 * points at, so callers move the cursor first. Firestore-facing getters export the barcode, flags,
 * device name and the grade and date maps, while @Exclude hides the cursor, the id and the photo
 * list.
 */
package com.obdadex.nsyspics.photoset;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.PropertyName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class PhotoSet implements Serializable {

    private ArrayList<PhonePhoto> photos;
    private String photoSetId;
    private String deviceName;
    private String grade;
    /**
     * Index into photos; nextPhoto, previousPhoto and setNullCurrentPhotoNum keep it between 0 and
     * photos.size() - 1.
     */
    private int currentPhotoNum;
    private HashMap<String, Date> dateMap;
    private HashMap<String, String> gradeMap;
    private boolean isValidated;
    private boolean isFailed;
    private String barcode;

    public PhotoSet() {
        this.photoSetId = "-";
        this.deviceName = "";
        this.grade = "-";
        this.currentPhotoNum = 0;

        this.photos = new ArrayList<>();
        // No Box slot is added, so with this list isBoxPhotoNext always returns false.
        photos.add(new PhonePhoto(PhotoParts.Front));
        photos.add(new PhonePhoto(PhotoParts.Right));
        photos.add(new PhonePhoto(PhotoParts.Back));
        photos.add(new PhonePhoto(PhotoParts.Left));
        photos.add(new PhonePhoto(PhotoParts.Top));
        photos.add(new PhonePhoto(PhotoParts.Bottom));

        // grade_master and grade_ml start as "-"; setGrade adds grade_user, and all three go out
        // together under grade.
        this.gradeMap = new HashMap<>();
        this.gradeMap.put("grade_master", "-");
        this.gradeMap.put("grade_ml", "-");
        this.dateMap = new HashMap<>();

        this.isValidated = false;
        this.isFailed = false;
        this.barcode = "";
    }

    @PropertyName("barcode")
    public String getBarcode() {
        return barcode;
    }

    @PropertyName("barcode")
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    @PropertyName("validated")
    public boolean isValidated() {
        return isValidated;
    }

    @PropertyName("failed")
    public boolean isFailed() {
        return isFailed;
    }

    @PropertyName("grade")
    public HashMap<String, String> getGradeMap() {
        return gradeMap;
    }

    @PropertyName("date")
    public HashMap<String, Date> getDateMap() {
        return dateMap;
    }

    public void setDateMap(HashMap<String, Date> dateMap) {
        this.dateMap = dateMap;
    }

    @Exclude
    public String getPhotoSetId() {
        return photoSetId;
    }

    public void setPhotoSetId(String photoSetId) {
        this.photoSetId = photoSetId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @PropertyName("device_name")
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Keeps the plain field, which is excluded, in step with the exported grade map.
     */
    public void setGrade(String grade) {
        this.grade = grade;
        this.gradeMap.put("grade_user", grade);
    }

    @Exclude
    public String getGrade() {
        return grade;
    }

    @Exclude
    public int getCurrentPhotoNum() {
        return currentPhotoNum;
    }

    @Exclude
    public int getPhotoCount() {
        return photos.size();
    }

    /**
     * Stops at the last slot: with six photos and the cursor at 5, the check 5 + 1 < 6 fails and
     * the cursor stays.
     */
    public void nextPhoto() {
        if ((currentPhotoNum + 1) < photos.size()) {
            currentPhotoNum++;
        }
    }

    public void previousPhoto() {
        if (currentPhotoNum > 0) {
            currentPhotoNum--;
        }
    }

    public void setNullCurrentPhotoNum() {
        currentPhotoNum = 0;
    }

    @Exclude
    public String getFileName() {
        return photos.get(currentPhotoNum).getFileName();
    }

    @Exclude
    public boolean photoIsTaken() {
        return photos.get(currentPhotoNum).isTaken();
    }

    public void setPhotoTaken(boolean taken) {
        photos.get(currentPhotoNum).setTaken(taken);
    }

    /**
     * Copies ISO, exposure, model and date into the current slot only; flash is set separately
     * through setFlash.
     */
    public void setExifData(ExifData exifData) {
        photos.get(currentPhotoNum).setCameraIso(exifData.getCameraIso());
        photos.get(currentPhotoNum).setCameraExp(exifData.getCameraExp());
        photos.get(currentPhotoNum).setModel(exifData.getModel());
        photos.get(currentPhotoNum).setDate(exifData.getDate());
    }

    public void setFlash(boolean flash) {
        photos.get(currentPhotoNum).setFlash(flash);
    }

    @Exclude
    public PhotoParts getPhotoPart() {
        return photos.get(currentPhotoNum).getPhotoPart();
    }

    @Exclude
    public boolean isLastPhoto() {
        // True at index 5 of the default six; isBoxPhotoNext relies on it to avoid reading past
        // the end.
        return (currentPhotoNum + 1) == photos.size();
    }

    @Exclude
    public boolean isBoxPhotoNext() {
        if (isLastPhoto()) {
            return false;
        } else return photos.get(currentPhotoNum + 1).getPhotoPart() == PhotoParts.Box;
    }

    public void generateUniqueDeviceId() {
        setPhotoSetId(UUID.randomUUID().toString());
    }

    public void generateUniqueIdForPhotos() {
        for (PhonePhoto photo : photos) {
            // Each photo gets the first six characters of its own random UUID, which are hex
            // digits; this id feeds each file name.
            photo.setPhotoId(UUID.randomUUID().toString().substring(0, 6));
        }
    }

    /**
     * Returns the live list, so changes made through it affect the cursor checks above.
     */
    @Exclude
    public ArrayList<PhonePhoto> getPhotos() {
        return photos;
    }
}
