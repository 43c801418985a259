/*
 * An immutable task row, set once in the constructor and read only through getters. Unlike
 * ItemParcelable, the task number and status are ints and the two required flags are booleans, so
 * any parsing from text happens before construction.
 */
package uk.obdadex.booster.core.data.Models;

/**
 * A task row of List_table: its row id, the task's id and number, the device, the texts and the
 * status (0 open, 1 completed).
 */
public class Item {
    /**
     * The row's own id in the table, separate from task_id, which identifies the task.
     */
    private int id;
    private String task_id;
    private int task_number;
    private String device;
    private String imei;
    private String sn;
    private String description;
    private String comments;
    private String due_date;
    private String created_by;
    private String created_on;
    /**
     * Only 0 and 1 carry the meanings given above; the constructor accepts any int.
     */
    private int status;
    private boolean mediaRequired;
    private boolean commentsRequired;

    /**
     * The camelCase parameters fill the underscore fields of the same meaning, in the same order
     * as the fields are declared.
     */
    public Item(int id, String taskId, int taskNumber, String device, String imei, String sn, String description, String comments, String dueDate, String createdBy, String createdOn, int status, boolean mediaRequired, boolean commentsRequired) {
        this.id = id;
        this.task_id = taskId;
        this.task_number = taskNumber;
        this.device = device;
        this.imei = imei;
        this.sn = sn;
        this.description = description;
        this.comments = comments;
        this.due_date = dueDate;
        this.created_by = createdBy;
        this.created_on = createdOn;
        this.status = status;
        this.mediaRequired = mediaRequired;
        this.commentsRequired = commentsRequired;
    }

    public int getId() {
        return id;
    }

    public String getTask_id() {
        return task_id;
    }

    public int getTask_number() {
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

    public int getStatus() {
        return status;
    }

    public boolean getMediaRequired() {
        return mediaRequired;
    }

    public boolean getCommentsRequired() {
        return commentsRequired;
    }
}
