/*
 * Drives the single task through to sending. readyToSend reuses SingleTaskTest's helpers to open
 * the task and take a photo, then walks on to the PIN dialog. Each test then types a PIN and reads
 * the result from the latest dialog. The class hooks start StoreServer once before all tests and
 * stop it after them. The connection test stops the server itself and restarts it in a finally
 * block, so the tests after it still find it running.
 */
package uk.obdadex.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import uk.obdadex.booster.Activities.MainActivity;

/** Sending the single task with a PIN, through the local Store server and the Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendTaskTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StoreServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StoreServer.stop();
    }

    /** Takes a photo, goes on to the gallery, and asks to send: the PIN dialog shows. */
    private static MainActivity readyToSend() throws Exception {
        MainActivity main = SingleTaskTest.openSingleTask();
        SingleTaskTest.takePicture(main);
        // The photo must be fully handled before moving on: the next button visible and the
        // progress view gone.
        StoreServer.waitFor(() -> main.findViewById(R.id.btn_next).getVisibility() == android.view.View.VISIBLE
                && main.findViewById(R.id.view_progress).getVisibility() == android.view.View.GONE);
        // The first tap on the next button leads to the gallery screen.
        main.findViewById(R.id.btn_next_background).performClick();
        StoreServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("GalleryFragment") != null);
        // The next button ignores a second tap within its debounce time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // This second tap, taken after the debounce time, asks to send and brings up the PIN
        // dialog.
        main.findViewById(R.id.btn_next_background).performClick();
        // The latest dialog counts only once it holds the ed_pin field, so an earlier dialog does
        // not satisfy the wait.
        StoreServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ed_pin) != null);
        return main;
    }

    /**
     * Returns null when the latest dialog lacks the view, so waitFor can poll it until the result
     * dialog appears.
     */
    private static String alertText(int id) {
        Dialog alert = ShadowDialog.getLatestDialog();
        TextView text = alert.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void pinSendsTheTask() throws Exception {
        // The upload folder sits under the directory named by the firebase.stub.dir system
        // property. It is emptied first so the single upload counted below comes from this test;
        // list() gives null when the folder is missing, hence the empty fallback.
        File uploads = new File(System.getProperty("firebase.stub.dir"), "storage/device-alpha/Devices/tasks-alpha");
        for (String old : Objects.requireNonNullElse(uploads.list(), new String[0])) new File(uploads, old).delete();
        MainActivity main = readyToSend();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_pin)).setText("1234");
        // Only the PIN text is set here, with no button tap, and the test then waits for the send
        // to finish.
        StoreServer.waitFor(() -> alertText(R.id.textComplete) != null);
        assertEquals("The task was sent", alertText(R.id.textComplete));
        assertEquals(1, Objects.requireNonNull(uploads.list()).length);
        // The one uploaded file must carry the booster_ prefix.
        assertTrue(uploads.list()[0].startsWith("booster_"));
        // The alert closes itself after 3 s, and the single task ends.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusedPinKeepsTheDialog() throws Exception {
        readyToSend();
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        ((EditText) pinDialog.findViewById(R.id.ed_pin)).setText("9999");
        StoreServer.waitFor(() -> alertText(R.id.textError) != null);
        assertEquals("Invalid PIN", alertText(R.id.textError));
        // The toast carries the status code and the server's message.
        assertEquals("Error 401: Invalid PIN", ShadowToast.getTextOfLatestToast());
        // A refused PIN leaves the dialog open for another try.
        assertTrue(pinDialog.isShowing());
    }

    @Test
    public void stoppedServerShowsTheConnectionError() throws Exception {
        readyToSend();
        // The server is stopped only after the dialog is up, so the failure happens at the send
        // itself and not while reaching it.
        StoreServer.stop();
        try {
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_pin)).setText("1234");
            StoreServer.waitFor(() -> alertText(R.id.textError) != null);
            assertEquals("No connection to the server", alertText(R.id.textError));
        } finally {
            StoreServer.start();
        }
    }
}
