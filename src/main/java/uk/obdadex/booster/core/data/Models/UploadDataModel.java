/*
 * Carries one upload's inputs from the gallery in a single object; the fields are set once by the
 * constructor and have no setters, and the constructor keeps the caller's list itself, so later
 * changes to that list show here.
 */
package uk.obdadex.booster.core.data.Models;

import java.io.File;
import java.util.ArrayList;

/**
 * What the gallery hands to the upload: the files, the storage folder, the task id and the
 * device's details.
 */
public class UploadDataModel {
    private ArrayList<File> fileList;
    private String folder;
    /**
     * The task's row id, the same id a PhotoPreview is keyed by.
     */
    private int ITEM_ID;
    private String description;
    private String part;
    private String grade;
    private String device_name;
    /**
     * Passed in by the caller along with the device name and grade; only the getters below expose
     * these values.
     */
    private boolean param_save_gallery;

    public UploadDataModel(ArrayList<File> fileList, String folder, int ITEM_ID, String description, String part,
                           String grade, String device_name, boolean param_save_gallery) {
        this.fileList = fileList;
        this.folder = folder;
        this.ITEM_ID = ITEM_ID;
        this.description = description;
        this.part = part;
        this.grade = grade;
        this.device_name = device_name;
        this.param_save_gallery = param_save_gallery;
    }

    public ArrayList<File> getFileList() {
        return fileList;
    }

    public String getFolder() {
        return folder;
    }

    public int getITEM_ID() {
        return ITEM_ID;
    }

    public String getGrade() {
        return grade;
    }

    public String getDevice_name() {
        return device_name;
    }

    public boolean isParam_save_gallery() {
        return param_save_gallery;
    }
}
