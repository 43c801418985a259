/*
 * Orders FileItem objects by comparing their getCheckModelValue() results with that value's own
 * compareTo.
 */
package uk.obdadex.booster.core.Utils;

import java.util.Comparator;

import uk.obdadex.booster.core.data.Models.FileItem;

public class FileItemCompare implements Comparator<FileItem> {

    @Override
    public int compare(FileItem obj1, FileItem obj2) {
        return obj1.getCheckModelValue().compareTo(obj2.getCheckModelValue());
    }

}
