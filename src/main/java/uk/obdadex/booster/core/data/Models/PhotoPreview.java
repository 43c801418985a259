package uk.obdadex.booster.core.data.Models;

import java.util.ArrayList;

/**
 * The photos stored for one task, keyed by the task's row id.
 */
public class PhotoPreview {
    private int itemId;
    private ArrayList<Photo> photos;

    public PhotoPreview(int itemId, ArrayList<Photo> photos) {
        this.itemId = itemId;
        this.photos = photos;
    }
}
