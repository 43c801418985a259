/*
 * Turns broadcast intents into local database commands. onReceive hands each intent to getAction,
 * which reads an optional int "position" extra, opens a DatabaseHelper and switches on the action
 * string. Read actions query items and photos and pass them to the ReceiverListener given to the
 * constructor. Write, update and remove actions change the database, and several of them then
 * notify that listener. With the no-argument constructor the listener is null, so callbacks are
 * skipped, and checkItems does nothing because its pushNewData call sits inside the listener
 * check. Only readItems runs off the calling thread, on a HandlerThread made for each broadcast.
 */
package uk.obdadex.booster.core.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;

import uk.obdadex.booster.Activities.MainActivity;
import uk.obdadex.booster.core.Helper.DatabaseHelper;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.data.DataProvider;
import uk.obdadex.booster.core.data.ItemParcelable;
import uk.obdadex.booster.core.data.Models.Item;
import uk.obdadex.booster.core.data.Models.Photo;
import uk.obdadex.booster.core.data.Models.PhotoPreview;

public class MyBroadcastReceiver extends BroadcastReceiver {
    /**
     * Gets every result the switch produces; every case checks it for null before calling it.
     */
    private ReceiverListener receiverListener;

    public MyBroadcastReceiver(ReceiverListener receiverListener) {
        this.receiverListener = receiverListener;
    }

    /**
     * A public no-argument constructor lets Android create the receiver itself; such an instance
     * has no listener.
     */
    public MyBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        getAction(context, intent);
    }

    private void getAction(Context context, Intent intent) {
        // Stays 0 when the intent has no extras, and Bundle.getInt also gives 0 for a missing key.
        // Its meaning depends on the action: an index into getData() for removeItem, and the
        // argument to getItem, getPhoto, getMaxId or removePhoto elsewhere.
        int position = 0;
        if (intent.getExtras() != null) {
            position = intent.getExtras().getInt("position");
        }

        // A new thread is started on every broadcast, and only the readItems case posts work to
        // it. It quits once that work is done.
        HandlerThread mHandlerThread = new HandlerThread("database_helper");
        mHandlerThread.start();
        Handler dbHandler = new Handler(mHandlerThread.getLooper());

        // Built on the calling thread for each broadcast and used by every case except readItems,
        // which builds its own helper inside the posted Runnable.
        final DatabaseHelper db = new DatabaseHelper(context);
        String action = intent.getAction();
        // An action string not listed below falls to the empty default, so the broadcast only
        // starts and quits the thread.
        switch (action) {
            case "uk.obdadex.booster.action.readItems":
                // The query runs on the HandlerThread's looper, so DatabaseReadList is called on
                // that background thread, not on the thread that delivered the broadcast.
                dbHandler.post(new Runnable() {
                    public void run() {
                        DatabaseHelper db = new DatabaseHelper(context);

                        Log.e("Count items", String.valueOf(db.getCountItems()));
                        if (receiverListener != null) {
                            ArrayList<Item> items = db.getData();
                            ArrayList<PhotoPreview> photos = new ArrayList<>();
                            // Builds one PhotoPreview per item, pairing the item id with the
                            // photos getPhoto returns for it. For example, items with ids 3 and 7
                            // give the previews (3, photos of 3) and (7, photos of 7), in list
                            // order.
                            for (Item item : items) {
                                int itemId = item.getId();
                                ArrayList<Photo> photo = db.getPhoto(itemId);
                                photos.add(new PhotoPreview(itemId, photo));
                            }
                            receiverListener.DatabaseReadList(db.getData(), photos);
                        }
                    }
                });

                break;

            case "uk.obdadex.booster.action.readCompletedItems":
                Log.e("Count items", String.valueOf(db.getCountItems()));
                if (receiverListener != null) {
                    // Uses the same item and preview pairing as readItems, limited to
                    // getCompletedData and run synchronously on the receiver's thread.
                    ArrayList<Item> items = db.getCompletedData();
                    ArrayList<PhotoPreview> photos = new ArrayList<>();
                    for (Item item : items) {
                        int itemId = item.getId();
                        ArrayList<Photo> photo = db.getPhoto(itemId);
                        photos.add(new PhotoPreview(itemId, photo));
                    }
                    receiverListener.DatabaseReadCompletedList(db.getCompletedData(), photos);
                }
                break;
            case "uk.obdadex.booster.action.readOpenItems":
                if (receiverListener != null) {
                    // Uses the same pairing over getOpenData; unlike the two other list reads, it
                    // logs no item count.
                    ArrayList<Item> items = db.getOpenData();
                    ArrayList<PhotoPreview> photos = new ArrayList<>();
                    for (Item item : items) {
                        int itemId = item.getId();
                        ArrayList<Photo> photo = db.getPhoto(itemId);
                        photos.add(new PhotoPreview(itemId, photo));
                    }
                    receiverListener.DatabaseReadOpenList(db.getOpenData(), photos);
                }
                break;
            //        КЛИК НА ОПРЕД ЭЛЕМЕНТ, ЧТЕНИЕ ВСЕХ ДАННЫХ
            case "uk.obdadex.booster.action.readItem":
                if (receiverListener != null)
                    receiverListener.DatabaseReadItem(db.getItem(position), db.getPhoto(position));

                break;
            //        ЧТЕНИЕ ТОЛЬКО ФОТО
            case "uk.obdadex.booster.action.readPhotos":
                // The listener gets the photos for position together with getMaxId(position) as
                // maxId.
                if (receiverListener != null)
                    receiverListener.DatabaseReadPhotos(db.getPhoto(position), db.getMaxId(position));

                break;
            // Handled exactly like readPhotos, so it also ends in DatabaseReadPhotos.
            case "uk.obdadex.booster.action.readPhoto":
                if (receiverListener != null)
                    receiverListener.DatabaseReadPhotos(db.getPhoto(position), db.getMaxId(position));

                break;
            case "uk.obdadex.booster.action.completeItem":
                // Expects extras holding status, comment, taskId and taskNumber. The status update
                // is keyed by taskNumber, while the photo lookup and the callback use the position
                // extra.
                int newStatus = intent.getExtras().getInt("status");
                String description = intent.getExtras().getString("comment");
                String device = intent.getExtras().getString("taskId");
                int id = intent.getExtras().getInt("taskNumber");
                int finalPosition1 = position;

                // The update runs whether or not a listener is set; the taskId extra reaches the
                // listener as its device argument.
                db.updateStatusItem(newStatus, id, description);

                if (receiverListener != null) {
                    ArrayList<Photo> photo = db.getPhoto(finalPosition1);
                    receiverListener.completeItem(position, photo, device, description);
                }
                break;

            case "uk.obdadex.booster.action.writeItems":
                Bundle bundle = intent.getExtras();
                // Stores the ItemParcelable list from the ItemList extra; no callback follows.
                ArrayList<ItemParcelable> items = bundle.getParcelableArrayList("ItemList");
                db.pushData(items);
                break;
            case "uk.obdadex.booster.action.writeItem":
                // Writes the item DataProvider returns for id 0 and ignores the intent's extras.
                db.pushItem(DataProvider.getInstance().getItemById(0));
                break;
            case "uk.obdadex.booster.action.checkItems":
                if (receiverListener != null) {
                    Bundle getBundle = intent.getExtras();
                    ArrayList<ItemParcelable> getItems = getBundle.getParcelableArrayList("ItemList");
                    // The Item list that pushNewData returns goes straight to DatabaseExistItems.
                    receiverListener.DatabaseExistItems(db.pushNewData(getItems));
                }

                break;

            case "uk.obdadex.booster.action.updateItem":
                Bundle bundleItem = intent.getExtras();
                ItemParcelable itemParcelable = bundleItem.getParcelable("Item");
                // Converts the parcel's string fields into an Item. Id, task number and status go
                // through Integer.parseInt, which throws NumberFormatException on non-numeric
                // text. The two flags go through Boolean.parseBoolean, where anything but a
                // case-insensitive "true" becomes false.
                Item itemUpdate = new Item(
                        Integer.parseInt(itemParcelable.getId()),
                        itemParcelable.getTaskId(),
                        Integer.parseInt(itemParcelable.getTask_number()),
                        itemParcelable.getDevice(),
                        itemParcelable.getImei(),
                        itemParcelable.getSn(),
                        itemParcelable.getDescription(),
                        itemParcelable.getComments(),
                        itemParcelable.getDue_date(),
                        itemParcelable.getCreated_by(),
                        itemParcelable.getCreated_on(),
                        Integer.parseInt(itemParcelable.getStatus()),
                        Boolean.parseBoolean(itemParcelable.getIsMediaRequired()),
                        Boolean.parseBoolean(itemParcelable.getIsCommentsRequired())
                );
                // Saves the rebuilt item with position passed alongside it; no callback is made.
                db.updateItem(itemUpdate, position);
                break;

            case "uk.obdadex.booster.action.writePhoto":
                String photoPath = intent.getExtras().getString("name");
                int photoType = intent.getExtras().getInt("type");
                // The new photo gets 0 as its first field and position as its second, with name
                // and type taken from the extras. The same object is then passed to the listener.
                Photo photoNew = new Photo(0, position, photoType, photoPath, "2015-12-17", "", "");
                db.pushPhoto(photoNew);

                if (receiverListener != null)
                    receiverListener.WritePhoto(photoNew, photoType);
                break;
            case "uk.obdadex.booster.action.writePhotos":

                String[] pathArray = intent.getExtras().getStringArray("names");
                int[] typeArray = intent.getExtras().getIntArray("types");
                ArrayList<Photo> photoList = new ArrayList<>();
                // The names and types arrays are read in step, so types must be at least as long
                // as names. Each photo takes its loop index as its first field: names {a, b} with
                // types {1, 2} give photos (0, position, 1, a) and (1, position, 2, b).
                for (int i = 0; i < pathArray.length; i++) {
                    photoList.add(new Photo(i, position, typeArray[i], pathArray[i], "2015-12-17", "", ""));
                }
                db.pushPhotos(photoList);
                if (receiverListener != null)
                    receiverListener.WritePhotos(photoList);
                break;
            case "uk.obdadex.booster.action.removePhoto":
                // Deletes by position and reports that same value back to the listener.
                db.removePhoto(position);
                if (receiverListener != null) {
                    receiverListener.RemovePhoto(position);
                }

                break;
            case "uk.obdadex.booster.action.removePhotos":
                ArrayList<Integer> positions;
                Bundle bundleIntegers = intent.getExtras();
                positions = bundleIntegers.getIntegerArrayList("positions");
                // Removes the listed photos one at a time before a single RemovePhotos callback
                // with the whole list. An empty list deletes nothing but still notifies.
                for (int j = 0; j <= positions.size() - 1; j++) {
                    db.removePhoto(positions.get(j));
                }
                if (receiverListener != null)
                    receiverListener.RemovePhotos(positions);

                break;
            case "uk.obdadex.booster.action.removeItem":
                ArrayList<Item> arrayList = db.getData();
                // Here position is an index into the current getData() list, so it must be in
                // range, and an empty list skips both the removal and the callback. The item's id,
                // not the index, goes to removeItem and to the listener.
                if (arrayList.size() != 0) {
                    Item item = arrayList.get(position);
                    db.removeItem(item.getId());
                    if (receiverListener != null) {
                        receiverListener.RemovePhoto(item.getId());
                    }
                }

                break;
            case "uk.obdadex.booster.action.rebootApp":
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // Activity. CLEAR_TOP closes any activities above an existing MainActivity in its
                // task instead of stacking a new one.
                UIUtils.showToast(context, "Open Activity!");
                Intent getIntent = new Intent(context, MainActivity.class);
                getIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(getIntent);

                break;
            default:
        }
        // quitSafely lets the readItems Runnable already queued finish before the looper stops, so
        // that query is not dropped. For every other action nothing is queued and the thread ends
        // at once.
        mHandlerThread.quitSafely();
    }
}
