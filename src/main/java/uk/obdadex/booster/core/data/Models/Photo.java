/*
 * Photo entry with an id, id_list, an int type, a name, an sdate string, a description, a part
 * string and a CheckModel. There are two constructors. The shorter one creates a new
 * CheckModel(false, 0) for each photo. The longer one stores the CheckModel it is given, which may
 * be shared with other photos or be null.
 */
package uk.obdadex.booster.core.data.Models;

public class Photo {
    private int id;
    private int id_list;
    private int type;
    private String name;
    private String sdate;
    private String description;
    private String part;
    private CheckModel checkModel;

    public Photo(int id, int id_list, int type, String name, String sdate, String description, String part) {
        // Each photo built through this constructor gets its own CheckModel, so changing one
        // photo's CheckModel leaves every other photo unaffected.
        checkModel = new CheckModel(false, 0);
        this.id = id;
        this.id_list = id_list;
        this.type = type;
        this.name = name;
        this.sdate = sdate;
        this.description = description;
        this.part = part;
    }

    public Photo(int id, int id_list, int type, String name, String sdate, String description, String part, CheckModel checkModel) {
        this.id = id;
        this.id_list = id_list;
        this.type = type;
        this.name = name;
        this.sdate = sdate;
        this.description = description;
        this.part = part;
        // The CheckModel is stored exactly as passed, with no copy and no null check.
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

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }
}
