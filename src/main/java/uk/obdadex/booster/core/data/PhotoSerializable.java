/*
 * A mutable, Serializable record for one photo: two ids, a type, a name, a date string, a
 * description and a CheckModel, each with a getter and a setter. The two constructors differ only
 * in where the CheckModel comes from.
 */
package uk.obdadex.booster.core.data;

import java.io.Serializable;

import uk.obdadex.booster.core.data.Models.CheckModel;

public class PhotoSerializable implements Serializable {

    private int id;
    private int id_list;
    private int type;
    private String name;
    private String sdate;
    private String description;
    /**
     * Java serialization writes this field as well, so CheckModel must be Serializable, or writing
     * an instance fails with NotSerializableException.
     */
    private CheckModel checkModel;

    public PhotoSerializable(int id, int id_list, int type, String name, String sdate, String description){
        this.id = id;
        this.id_list = id_list;
        this.type = type;
        this.name = name;
        this.sdate = sdate;
        this.description = description;
        // Each instance gets its own new CheckModel(false, 0), so no photo built this way shares
        // one with another.
        this.checkModel = new CheckModel(false, 0);
    }

    public PhotoSerializable(int id, int id_list, int type, String name, String sdate, String description, CheckModel checkModel){
        this.id = id;
        this.id_list = id_list;
        this.type = type;
        this.name = name;
        this.sdate = sdate;
        this.description = description;
        // Stored as given, with no copy or null check: the caller's object is shared, and passing
        // null here makes getCheckModel return null.
        this.checkModel = checkModel;
    }

    public CheckModel getCheckModel() {
        return checkModel;
    }

    public void setCheckModel(CheckModel checkModel) {
        this.checkModel = checkModel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_list() {
        return id_list;
    }

    public void setId_list(int id_list) {
        this.id_list = id_list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
