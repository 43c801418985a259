package uk.obdadex.booster.core.data.Models;

/**
 * A file or folder of the file manager: folder path, type ("FOLDER", "PICTURE" or "VIDEO"), file
 * name and selection state.
 */
public class FileItem {
    private int id;
    private String folder;
    private String type;
    private String title;
    private CheckModel checkModel;

    public FileItem(int id, String folder, String type, String title, CheckModel checkModel) {
        this.id = id;
        this.folder = folder;
        this.type = type;
        this.title = title;
        this.checkModel = checkModel;
    }

    public int getId() {
        return id;
    }

    public String getFolder() {
        return folder;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public CheckModel getCheckModel() {
        return checkModel;
    }

    /**
     * The position in the selection order, boxed so that comparators can call compareTo.
     */
    public Integer getCheckModelValue() {
        return checkModel.getValue();
    }
}
