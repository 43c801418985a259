package uk.obdadex.booster.core.ui;

import uk.obdadex.booster.core.data.Models.FileItem;

/**
 * Taps on the file manager's entries: a tap on one entry, and a long press that starts or ends
 * multiple selection.
 */
public interface FileClickListener {
    void Click(FileItem item, int selectPosition, String mediaType, String url);

    void LongClick(boolean multiple_selection);
}
