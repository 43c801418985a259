/*
 * Carries a task between apps as a Parcelable whose fields are all strings. The Parcel constructor
 * reads the fields in exactly the order that writeToParcel writes them. Adding or moving a field
 * means changing both methods in step; otherwise every later field is read into the wrong slot.
 * CREATOR is how Android rebuilds instances from a Parcel, and the getters hand back the stored
 * strings unchanged.
 */
package uk.obdadex.booster.core.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task as another app sends it in the "Item" and "ItemList" extras: every field is text, and the
 * numbers and flags are parsed when the task is stored.
 */
public class ItemParcelable implements Parcelable {
    private String id;
    private String taskId;
    private String task_number;
    private String device;
    private String imei;
    private String sn;
    private String description;
    private String comments;
    private String due_date;
    private String created_by;
    private String created_on;
    private String status;
    private String isMediaRequired;
    private String isCommentsRequired;

    /**
     * Values are stored as given. None is checked or parsed, so nulls and malformed numbers pass
     * through to whoever parses them.
     */
    public ItemParcelable(String id, String taskId, String task_number, String device, String imei, String sn, String description, String comments, String due_date, String created_by, String created_on, String status, String isMediaRequired, String isCommentsRequired) {
        this.id = id;
        this.taskId = taskId;
        this.task_number = task_number;
        this.device = device;
        this.imei = imei;
        this.sn = sn;
        this.description = description;
        this.comments = comments;
        this.due_date = due_date;
        this.created_by = created_by;
        this.created_on = created_on;
        this.status = status;
        this.isMediaRequired = isMediaRequired;
        this.isCommentsRequired = isCommentsRequired;
    }

    /**
     * The read order must mirror writeToParcel, from id first to isCommentsRequired last.
     */
    protected ItemParcelable(Parcel in) {
        id = in.readString();
        taskId = in.readString();
        task_number = in.readString();
        device = in.readString();
        imei = in.readString();
        sn = in.readString();
        description = in.readString();
        comments = in.readString();
        due_date = in.readString();
        created_by = in.readString();
        created_on = in.readString();
        status = in.readString();
        isMediaRequired = in.readString();
        isCommentsRequired = in.readString();
    }

    /**
     * Android needs a public static CREATOR field to unparcel this type. newArray serves typed
     * arrays, such as a list of items sent in one extra.
     */
    public static final Creator<ItemParcelable> CREATOR = new Creator<ItemParcelable>() {
        @Override
        public ItemParcelable createFromParcel(Parcel in) {
            return new ItemParcelable(in);
        }

        @Override
        public ItemParcelable[] newArray(int size) {
            return new ItemParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so absent fields survive the
        // round trip as null.
        dest.writeString(id);
        dest.writeString(taskId);
        dest.writeString(task_number);
        dest.writeString(device);
        dest.writeString(imei);
        dest.writeString(sn);
        dest.writeString(description);
        dest.writeString(comments);
        dest.writeString(due_date);
        dest.writeString(created_by);
        dest.writeString(created_on);
        dest.writeString(status);
        dest.writeString(isMediaRequired);
        dest.writeString(isCommentsRequired);
    }

    public String getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTask_number() {
        return task_number;
    }

    public String getDevice() {
        return device;
    }

    public String getImei() {
        return imei;
    }

    public String getSn() {
        return sn;
    }

    public String getDescription() {
        return description;
    }

    public String getComments() {
        return comments;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returned as text; a caller must parse it into a flag itself.
     */
    public String getIsMediaRequired() {
        return isMediaRequired;
    }

    public String getIsCommentsRequired() {
        return isCommentsRequired;
    }
}
