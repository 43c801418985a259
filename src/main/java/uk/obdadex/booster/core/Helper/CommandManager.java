/*
 * Runs item and photo reads and writes against a DatabaseHelper and passes the results to a
 * ReceiverListener callback. The constructor starts a background HandlerThread. Only readItems
 * posts work to it, and it builds its own DatabaseHelper there. Every other method runs on the
 * caller's thread and uses the shared TouliosDB instance. Most methods skip the callback when the
 * listener is null. Item lists go out together with one PhotoPreview per item, holding that item's
 * photos looked up by its id.
 */
package uk.obdadex.booster.core.Helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import java.util.ArrayList;

import uk.obdadex.booster.Activities.MainActivity;
import uk.obdadex.booster.core.Receivers.ReceiverListener;
import uk.obdadex.booster.core.data.DataProvider;
import uk.obdadex.booster.core.data.ItemParcelable;
import uk.obdadex.booster.core.data.Models.Item;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.Models.PhotoPreview;

public class CommandManager {
    private DatabaseHelper TouliosDB;
    /**
     * Bound to the background thread's looper, so runnables posted here run off the caller's
     * thread.
     */
    private Handler handler;
    private Context context;
    private ReceiverListener receiverListener;

    public CommandManager (Context context, ReceiverListener receiverListener) {
        this.context = context;
        this.receiverListener = receiverListener;

        HandlerThread handlerThread = new HandlerThread("database_helper");
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        TouliosDB = new DatabaseHelper(context);
    }

    public void rebootApp(){

        Toast.makeText(context, "Open Activity!", Toast.LENGTH_SHORT).show();
        Intent i = new Intent(context, MainActivity.class);
        // NEW_TASK is required when starting an activity from a non-activity context. CLEAR_TOP
        // reuses an existing MainActivity and finishes the activities above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(i);
    }

    public void readOpenItems() {
        if (receiverListener != null) {

            ArrayList<Item> data = TouliosDB.getOpenData();
            ArrayList<PhotoPreview> dataItemPhoto = new ArrayList<>();

            // Builds previews in item order, e.g. items with ids 4 and 8 give previews (4, photos
            // of 4) and (8, photos of 8).
            for (Item item : data) {
                PhotoPreview previewItem = new PhotoPreview(item.getId(), TouliosDB.getPhoto(item.getId()));
                dataItemPhoto.add(previewItem);
            }

            receiverListener.DatabaseReadOpenList(TouliosDB.getOpenData(), dataItemPhoto);
        }
    }

    public void readCompletedItems() {
        if (receiverListener != null) {

            ArrayList<Item> data = TouliosDB.getCompletedData();
            ArrayList<PhotoPreview> dataItemPhoto = new ArrayList<>();

            for (Item item : data) {
                PhotoPreview previewItem = new PhotoPreview(item.getId(), TouliosDB.getPhoto(item.getId()));
                dataItemPhoto.add(previewItem);
            }

            receiverListener.DatabaseReadCompletedList(TouliosDB.getCompletedData(), dataItemPhoto);
        }

    }

    public void readItems() {

        handler.post(new Runnable() {
            @Override
            public void run() {

                // Get local db instance
                DatabaseHelper TouliosDB = new DatabaseHelper(context);

                if (receiverListener != null) {

                    ArrayList<Item> data = TouliosDB.getData();
                    ArrayList<PhotoPreview> dataItemPhoto = new ArrayList<>();

                    for (Item item : data) {
                        PhotoPreview previewItem = new PhotoPreview(item.getId(), TouliosDB.getPhoto(item.getId()));
                        dataItemPhoto.add(previewItem);
                    }

                    receiverListener.DatabaseReadList(TouliosDB.getData(), dataItemPhoto);
                }

            }
        });
    }

    public void readItem(int itemId) {
        if (receiverListener != null) {
            receiverListener.DatabaseReadItem(TouliosDB.getItem(itemId), TouliosDB.getPhoto(itemId));
        }
    }

    public void checkItems(ArrayList<ItemParcelable> items) {

        if (receiverListener != null) {
            ArrayList<Item> existingItems = TouliosDB.pushNewData(items);

            receiverListener.DatabaseExistItems(existingItems);
        }
    }

    public void writeItem() {
        // Stores whatever item the DataProvider singleton holds under id 0.
        Item itemCheck = DataProvider.getInstance().getItemById(0);
        TouliosDB.pushItem(itemCheck);
    }

    public void writeItems(ArrayList<ItemParcelable> data) {
        TouliosDB.pushData(data);
    }

    public void removeItem(int itemPos) {
        // itemPos is an index into getData's list, not an item id. E.g. if it returns ids [7, 9],
        // position 1 removes item 9. An empty list does nothing, and an index past the end throws
        // IndexOutOfBoundsException.
        ArrayList<Item> items = TouliosDB.getData();

        if (items.size() != 0) {
            Item currentItem = items.get(itemPos);
            TouliosDB.removeItem(currentItem.getId());

            if (receiverListener != null) {
                receiverListener.RemovePhoto(currentItem.getId());
            }
        }
    }

    public void completeItem(int id, String comments, String receiver, int status, int signatureId) {

        // The receiver argument is not written here; it only travels to the listener with the
        // photos stored under signatureId.
        TouliosDB.updateStatusItem(id, status, comments);

        if (receiverListener != null) {
            ArrayList<Photo> signature = TouliosDB.getPhoto(signatureId);
            receiverListener.completeItem(signatureId, signature, receiver, comments);
        }
    }

    public void updateItem(ItemParcelable item, int position) {
        // String fields are converted. A non-numeric id, task number or status throws
        // NumberFormatException. Boolean.parseBoolean gives true only for "true" in any case, so
        // "1" or null become false.
        Item dbItem = new Item(
                Integer.parseInt(item.getId()),
                item.getTaskId(),
                Integer.parseInt(item.getTask_number()),
                item.getDevice(),
                item.getImei(),
                item.getSn(),
                item.getDescription(),
                item.getComments(),
                item.getDue_date(),
                item.getCreated_by(),
                item.getCreated_on(),
                Integer.parseInt(item.getStatus()),
                Boolean.parseBoolean(item.getIsMediaRequired()),
                Boolean.parseBoolean(item.getIsCommentsRequired())
                );

        TouliosDB.updateItem(dbItem, position);
    }

    public void readPhoto(int taskId) {
        // Sends the photos of taskId along with getMaxId(taskId) as the second callback argument.
        ArrayList<Photo> photos = TouliosDB.getPhoto(taskId);
        int taskNumber = TouliosDB.getMaxId(taskId);

                receiverListener.DatabaseReadPhotos(photos, taskNumber);
    }

    public void readPhotos(int taskId) {

        ArrayList<Photo> photos = TouliosDB.getPhoto(taskId);
        int taskNumber = TouliosDB.getMaxId(taskId);

        if (receiverListener != null) {
            receiverListener.DatabaseReadPhotos(photos, taskNumber);
        }
    }

    public void writePhoto(String pathPhoto, int taskId, int status) {
        // The id 0 is provisional and is replaced by getMaxId(status). The listener hears only
        // when pushPhoto reports success.
        Photo photo = new Photo(0, status, taskId, pathPhoto, "2015-12-17", "", "");

        int pos = TouliosDB.getMaxId(status);

        photo.setId(pos);
        boolean success = TouliosDB.pushPhoto(photo);

        if (success) {

            if (receiverListener != null) {
                receiverListener.WritePhoto(photo, taskId);
            }
        }

    }

    public void writePhotos(String[] pathPhotos, int[] taskId, int status) {

        ArrayList<Photo> photos = new ArrayList<>();

        int i = 0;
        // pathPhotos and taskId are parallel arrays, and each photo's id is its index. E.g. paths
        // {a, b} with tasks {5, 6} give (0, 5, a) and (1, 6, b). A taskId array shorter than
        // pathPhotos throws ArrayIndexOutOfBoundsException.
        while (i < pathPhotos.length) {

            Photo new_photo = new Photo(
                    i,
                    status,
                    taskId[i],
                    pathPhotos[i],
                    "2015-12-17",
                    "",
                    ""
            );
            photos.add(new_photo);
            i++;
        }

        TouliosDB.pushPhotos(photos);

        if (receiverListener != null) {
            receiverListener.WritePhotos(photos);
        }
    }

    public void removePhotos(ArrayList<Integer> photoItems) {

        int i = 0;

        // Deletes each id one by one, then reports the whole list. An empty list deletes nothing
        // but still notifies the listener.
        while (i <= photoItems.size() - 1) {
            TouliosDB.removePhoto(photoItems.get(i));
            i++;
        }

        if (receiverListener != null) {
            receiverListener.RemovePhotos(photoItems);
        }
    }

    public void removePhoto(int id) {
        // Deletes before notifying, so the listener sees the photo already gone from the database.
        TouliosDB.removePhoto(id);

        if (receiverListener != null) {
            receiverListener.RemovePhoto(id);
        }
    }

}
