package uk.obdadex.booster.core.Utils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

import uk.obdadex.booster.core.data.Models.Photo;

/**
 * Compares an old and a new list of photos: the same id is the same entry, and an entry is
 * unchanged while its file name stays.
 */
public class PhotoDiffUtilCallback extends DiffUtil.Callback {

    private final ArrayList<Photo> oldList;
    private final ArrayList<Photo> newList;

    public PhotoDiffUtilCallback(ArrayList<Photo> oldList, ArrayList<Photo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getName().equals(newList.get(newItemPosition).getName());
    }
}
