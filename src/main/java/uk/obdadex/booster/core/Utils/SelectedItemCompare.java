/*
 * Orders FileItem objects by getCheckModelValue(), the same ordering that FileItemCompare uses.
 */
package uk.obdadex.booster.core.Utils;

import java.util.Comparator;

import uk.obdadex.booster.core.data.Models.FileItem;

public class SelectedItemCompare implements Comparator<FileItem> {

    @Override
    public int compare(FileItem obj1, FileItem obj2) {
        return obj1.getCheckModelValue().compareTo(obj2.getCheckModelValue());
    }

}
