package uk.obdadex.booster;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import uk.obdadex.booster.core.Helper.DatabaseHelper;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.data.ItemParcelable;
import uk.obdadex.booster.core.data.Models.Item;
import uk.obdadex.booster.core.data.Models.Photo;

/** B17: broadcasts handled by the registered MyBroadcastReceiver change base.db. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastCommandsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ItemParcelable item(String id, String number, String status) {
        return new ItemParcelable(id, "task-" + number, number, "Phone", "350000000000001", "SN1", "Photos of the dents", "",
                "May 5", "John", "May 1", status, "true", "false");
    }

    private void send(String action, Bundle extras) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtras(extras));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void writeUpdateCompleteAndRemoveThroughBroadcasts() {
        Bundle write = new Bundle();
        ArrayList<ItemParcelable> items = new ArrayList<>();
        items.add(item("0", "11", "0"));
        items.add(item("0", "12", "0"));
        write.putParcelableArrayList("ItemList", items);
        send(Constants.writeItems, write);

        DatabaseHelper db = new DatabaseHelper(context);
        ArrayList<Item> stored = db.getData();
        assertEquals(2, stored.size());
        assertEquals(11, stored.get(0).getTask_number());
        assertEquals("Phone", stored.get(0).getDevice());

        Bundle update = new Bundle();
        update.putParcelable("Item", item(String.valueOf(stored.get(1).getId()), "12", "0"));
        update.putInt("position", stored.get(1).getId());
        send(Constants.updateItem, update);

        Bundle complete = new Bundle();
        complete.putInt("status", 1);
        complete.putInt("taskNumber", 11);
        complete.putString("comment", "done");
        send(Constants.completeItem, complete);
        assertEquals(1, db.getCompletedData().size());
        assertEquals("done", db.getCompletedData().get(0).getComments());
        assertEquals(1, db.getOpenData().size());

        Bundle photos = new Bundle();
        photos.putInt("position", stored.get(1).getId());
        photos.putStringArray("names", new String[]{"a.jpg", "b.jpg"});
        photos.putIntArray("types", new int[]{0, 1});
        send(Constants.writePhotos, photos);
        assertEquals(2, db.getPhoto(stored.get(1).getId()).size());

        Bundle remove = new Bundle();
        remove.putInt("position", 0);
        send(Constants.removeItem, remove);
        assertEquals(1, db.getData().size());
        assertEquals(12, db.getData().get(0).getTask_number());
    }

    /** The DatabaseHelper rules the commands rest on. */
    @Test
    public void newTasksAreKeptOnceAndPhotosStayWithTheirTask() {
        DatabaseHelper db = new DatabaseHelper(context);
        ArrayList<ItemParcelable> first = new ArrayList<>();
        first.add(item("7", "21", "0"));
        first.add(item("8", "22", "1"));
        ArrayList<Item> added = db.pushNewData(first);
        assertEquals(2, added.size());

        ArrayList<ItemParcelable> again = new ArrayList<>();
        again.add(item("9", "22", "0"));
        again.add(item("10", "23", "0"));
        ArrayList<Item> addedAgain = db.pushNewData(again);
        assertEquals(1, addedAgain.size());
        assertEquals(23, addedAgain.get(0).getTask_number());
        assertEquals(3, db.getData().size());

        assertEquals(2, db.getOpenData().size());
        assertEquals(1, db.getCompletedData().size());
        assertEquals(22, db.getCompletedData().get(0).getTask_number());

        int owner = added.get(0).getId();
        db.pushPhoto(new Photo(0, owner, 0, "x.jpg", "2015-12-17", "", ""));
        db.pushPhoto(new Photo(0, added.get(1).getId(), 0, "y.jpg", "2015-12-17", "", ""));
        assertEquals(1, db.getPhoto(owner).size());
        assertEquals("x.jpg", db.getPhoto(owner).get(0).getName());
        db.removePhotos(owner);
        assertEquals(0, db.getPhoto(owner).size());
        assertEquals(1, db.getPhoto(added.get(1).getId()).size());
    }
}
