/*
 * Groups a set of photos under one date wrapper, device name, grade holder and two status flags,
 * and exposes them as a map through toDictionary. The optional photoset_id follows the same
 * pattern as FirCollectionPhoto: it is set by one constructor or by its setter, and it is left out
 * of the map. The map holds the FirDateModel and FirGradeModel objects themselves, not their
 * fields flattened into the map.
 */
package uk.obdadex.booster.core.Helper.Firebase.Models;

import java.util.HashMap;
import java.util.Map;

public class FirCollectionPhotoset {

    private String photoset_id;

    /**
     * This field has the same name as its type. In an expression such as an assignment, the bare
     * name FirDateModel means this field, which is why the constructors and setter assign to it
     * without this.
     */
    private FirDateModel FirDateModel;
    private String device_name;
    private boolean failed;
    private FirGradeModel grade;
    private boolean validated;

    public FirCollectionPhotoset(uk.obdadex.booster.core.Helper.Firebase.Models.FirDateModel firDateModel, String device_name, boolean failed, uk.obdadex.booster.core.Helper.Firebase.Models.FirGradeModel grade, boolean validated) {
        // Assigns the field, not the type. The parameter's lowercase first letter keeps the two
        // names apart.
        FirDateModel = firDateModel;
        this.device_name = device_name;
        this.failed = failed;
        this.grade = grade;
        this.validated = validated;
    }

    public FirCollectionPhotoset(String photoset_id, uk.obdadex.booster.core.Helper.Firebase.Models.FirDateModel firDateModel, String device_name, boolean failed, uk.obdadex.booster.core.Helper.Firebase.Models.FirGradeModel grade, boolean validated) {
        this.photoset_id = photoset_id;
        FirDateModel = firDateModel;
        this.device_name = device_name;
        this.failed = failed;
        this.grade = grade;
        this.validated = validated;
    }

    /**
     * Builds a new map with five entries, and photoset_id is not one of them. The date wrapper
     * goes in under the key "date", not under the field's name. The nested date and grade objects
     * are stored as references, so changing them later also changes what the map holds.
     */
    public Map<String, Object> toDictionary() {
        Map<String, Object> result = new HashMap<>();
        result.put("date", FirDateModel);
        result.put("device_name", device_name);
        result.put("failed", failed);
        result.put("grade", grade);
        result.put("validated", validated);
        return result;
    }

    public String getPhotoset_id() {
        return photoset_id;
    }

    public void setPhotoset_id(String photoset_id) {
        this.photoset_id = photoset_id;
    }

    public uk.obdadex.booster.core.Helper.Firebase.Models.FirDateModel getFirDateModel() {
        return FirDateModel;
    }

    public void setFirDateModel(uk.obdadex.booster.core.Helper.Firebase.Models.FirDateModel firDateModel) {
        FirDateModel = firDateModel;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public uk.obdadex.booster.core.Helper.Firebase.Models.FirGradeModel getGrade() {
        return grade;
    }

    public void setGrade(uk.obdadex.booster.core.Helper.Firebase.Models.FirGradeModel grade) {
        this.grade = grade;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }
}
