/*
 * Plain holder for one photo's camera details: model name, exposure time, ISO speed, orientation
 * and a flip flag. The constructor sets all five fields, and each has a getter and a setter. No
 * value is checked, so zero, negative or null values are stored as given.
 */
package uk.obdadex.booster.core.data.Models;

public class EXIFModel {
    private String modelName;
    private double ExposureTime;
    /**
     * ISO is kept as a double here, while JSONPhotos keeps camera_iso as an int, so copying it
     * across needs a cast that drops any fraction.
     */
    private double ISOSpeedRatings;
    private  int orientation;
    private boolean flip;

    public EXIFModel(String modelName, double exposureTime, double ISOSpeedRatings, int orientation, boolean flip)
    {
        this.modelName = modelName;
        ExposureTime=exposureTime;
        this.ISOSpeedRatings = ISOSpeedRatings;
        this.orientation=orientation;
        this.flip=flip;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public double getExposureTime() {
        return ExposureTime;
    }

    public void setExposureTime(double exposureTime) {
        this.ExposureTime = exposureTime;
    }

    public double getISOSpeedRatings() {
        return ISOSpeedRatings;
    }

    public void setISOSpeedRatings(double ISOSpeedRatings) {
        this.ISOSpeedRatings = ISOSpeedRatings;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean getFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }
}
