/*
 * Callbacks that MyBroadcastReceiver uses to report database results. List reads pass items with a
 * matching list of PhotoPreview entries, single reads pass photos, and write, remove and complete
 * actions report back what changed.
 */
package uk.obdadex.booster.core.Receivers;

import java.util.ArrayList;

import uk.obdadex.booster.core.data.Models.Item;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.Models.PhotoPreview;

public interface ReceiverListener {
    void DatabaseReadList(ArrayList<Item> items, ArrayList<PhotoPreview> photos);
    void DatabaseReadCompletedList(ArrayList<Item> items, ArrayList<PhotoPreview> photos);
    void DatabaseReadOpenList(ArrayList<Item> items, ArrayList<PhotoPreview> photos);
    void DatabaseReadItem(Item item, ArrayList<Photo> photos);

    /**
     * In that receiver, maxId carries getMaxId(position) for the same position the photos were
     * read for.
     */
    void DatabaseReadPhotos(ArrayList<Photo> photos, int maxId);

    void WritePhotos(ArrayList<Photo> photos);
    void WritePhoto(Photo photo, int type);

    void RemovePhoto(int position);
    void RemoveItem(int position);

    void RemovePhotos(ArrayList<Integer> positions);
    void RemovePhotosDir(int count);

    void DatabaseExistItems(ArrayList<Item> items);
    void completeItem(int position, ArrayList<Photo> photos, String device, String description);
}
