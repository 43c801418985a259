package uk.obdadex.booster.core.ui;

import java.util.ArrayList;

import uk.obdadex.booster.core.data.Models.Photo;

/**
 * Taps on the gallery's photos: open one, remove one, the closing of the preview, and the start
 * and end of a selection.
 */
public interface GalleryClickListener {
    void onClick(int position, Photo photo, String path);

    void onClickRemove(int position, String path);

    void onPreviewShow(boolean Param);

    void onLongPress(int position, ArrayList<Photo> photos, boolean isLongPress);

    void onCloseSelect(int position, ArrayList<Photo> photos, boolean isLongPress);
}
