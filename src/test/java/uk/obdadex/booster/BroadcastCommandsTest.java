/*
 * Sends each database command to the app as a package-scoped broadcast and checks the outcome
 * through a DatabaseHelper reading the same context's database. send sets the package, attaches
 * the extras and idles the main looper so the receiver has run before any assert. The first test
 * runs write, update, complete, photo-list and remove in sequence, each step relying on rows the
 * previous one left; the second files photos under two task ids and removes one by its photo id.
 * databaseThreads snapshots threads named database_helper so the first test joins only the ones
 * started during it.
 */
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

/** Broadcasts handled by the registered MyBroadcastReceiver change base.db. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastCommandsTest {

    /**
     * Application context: broadcasts are sent from it and DatabaseHelper opens the database with
     * it, so sender and reader see the same data.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fixed values except the id, the task number (also used in the name as task-<number>) and the
     * device; the write step passes id 0 for both new rows.
     */
    private static ItemParcelable item(String id, String number, String device) {
        return new ItemParcelable(id, "task-" + number, number, device, "350000000000001", "SN1", "Photos of the dents", "",
                "May 5", "John", "May 1", "0", "true", "false");
    }

    /**
     * Without idling the main looper the receiver would not yet have run when send returns.
     */
    private void send(String action, Bundle extras) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtras(extras));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Matches the exact name database_helper among all live threads.
     */
    private static java.util.Set<Thread> databaseThreads() {
        java.util.Set<Thread> threads = new java.util.HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().equals("database_helper")) threads.add(thread);
        return threads;
    }

    /** The broadcasts' changes land in base.db, and the thread each one starts ends with it. */
    @Test
    public void writeUpdateCompleteAndRemoveThroughBroadcasts() throws InterruptedException {
        // Snapshot taken first, so threads already running from earlier tests are skipped in the
        // final check.
        java.util.Set<Thread> before = databaseThreads();
        Bundle write = new Bundle();
        ArrayList<ItemParcelable> items = new ArrayList<>();
        items.add(item("0", "11", "Phone"));
        items.add(item("0", "12", "Phone"));
        write.putParcelableArrayList("ItemList", items);
        send(Constants.writeItems, write);

        DatabaseHelper db = new DatabaseHelper(context);
        ArrayList<Item> stored = db.getData();
        // Two rows in insertion order; the first has task number 11, parsed from the string 11.
        assertEquals(2, stored.size());
        assertEquals(11, stored.get(0).getTask_number());
        assertEquals("Phone", stored.get(0).getDevice());

        Bundle update = new Bundle();
        // The update targets the second row by its stored id, passed both as the item id and as
        // position, and changes its device to Tablet while the first row stays Phone.
        update.putParcelable("Item", item(String.valueOf(stored.get(1).getId()), "12", "Tablet"));
        update.putInt("position", stored.get(1).getId());
        send(Constants.updateItem, update);
        assertEquals("Tablet", db.getItem(stored.get(1).getId()).getDevice());
        assertEquals("Phone", db.getItem(stored.get(0).getId()).getDevice());

        Bundle complete = new Bundle();
        // Completion is keyed by task number 11, not by row id, and moves that one row from open
        // to completed along with its comment.
        complete.putInt("status", 1);
        complete.putInt("taskNumber", 11);
        complete.putString("comment", "done");
        send(Constants.completeItem, complete);
        assertEquals(1, db.getCompletedData().size());
        assertEquals("done", db.getCompletedData().get(0).getComments());
        assertEquals(1, db.getOpenData().size());

        Bundle photos = new Bundle();
        // writePhotos takes parallel name and type arrays; two names give two photos under the
        // second row's id.
        photos.putInt("position", stored.get(1).getId());
        photos.putStringArray("names", new String[]{"a.jpg", "b.jpg"});
        photos.putIntArray("types", new int[]{0, 1});
        send(Constants.writePhotos, photos);
        assertEquals(2, db.getPhoto(stored.get(1).getId()).size());

        Bundle remove = new Bundle();
        // Position 0 removes the row for task 11, so only task 12 remains.
        remove.putInt("position", 0);
        send(Constants.removeItem, remove);
        assertEquals(1, db.getData().size());
        assertEquals(12, db.getData().get(0).getTask_number());
        for (Thread thread : databaseThreads()) {
            if (before.contains(thread)) continue;
            // Each thread started during the test gets up to two seconds to end before it must no
            // longer be alive.
            thread.join(2000);
            assertEquals(false, thread.isAlive());
        }
    }

    /** Photos are kept per task: writePhoto files a photo under its task, removePhoto takes that one alone. */
    @Test
    public void photosStayWithTheirTask() {
        DatabaseHelper db = new DatabaseHelper(context);
        Bundle first = new Bundle();
        // Here position is the task id the photo is filed under, 1 for the first photo and 2 for
        // the second.
        first.putInt("position", 1);
        first.putString("name", "x.jpg");
        send(Constants.writePhoto, first);
        Bundle second = new Bundle();
        second.putInt("position", 2);
        second.putString("name", "y.jpg");
        send(Constants.writePhoto, second);

        ArrayList<Photo> photos = db.getPhoto(1);
        assertEquals(1, photos.size());
        assertEquals("x.jpg", photos.get(0).getName());
        Bundle remove = new Bundle();
        // removePhoto takes the photo's own id, not its task id, so task 2's photo stays.
        remove.putInt("position", photos.get(0).getId());
        send(Constants.removePhoto, remove);
        assertEquals(0, db.getPhoto(1).size());
        assertEquals(1, db.getPhoto(2).size());
    }
}
