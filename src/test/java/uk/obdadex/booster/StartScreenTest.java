/*
 * Checks the start screen, the PIN login against StoreServer and the hub's photoset button. The
 * login helper types a PIN and polls until the activity either starts another activity or shows a
 * toast. It returns the started intent, or null when there was none. The server runs for the whole
 * class; the no-server test stops it itself and restarts it in a finally block. A good PIN leads
 * to ActionActivity with the PIN and a token as extras, and from there the photoset button starts
 * the pictures activity.
 */
package uk.obdadex.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import uk.obdadex.booster.Activities.ActionActivity;
import uk.obdadex.booster.Activities.StartActivity;
import com.obdadex.nsyspics.ui.PicsMainActivity;

import static org.robolectric.Shadows.shadowOf;

/** The start screen, the PIN login against the local Store server, and the hub's photoset. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StoreServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StoreServer.stop();
    }

    /** The start command: shows the launcher screen and writes it to target/start-screen.png. */
    @Test
    public void startShowsPinScreen() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The version label, the PIN field and the single-task button are read straight after
        // setup.
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.label_version)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ed_pin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSingleTask).getVisibility());

        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480x800 before drawing, so the render
        // has a fixed size. The png is written into the target directory relative to the working
        // directory.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Without the phone permission only the IMEI is left out of the system info the start screen collects. */
    @Test
    public void systemInfoKeepsTheDeviceWithoutPhonePermission() throws Exception {
        // The system info is collected from the application context, and no phone permission is
        // granted here. Its device object must still have FRP but no IMEI key.
        org.json.JSONObject device = uk.obdadex.booster.core.Utils.SysInfoCollector.collect(org.robolectric.RuntimeEnvironment.getApplication()).getJSONObject("device");
        assertNotNull(device.getString("FRP"));
        assertFalse(device.has("IMEI"));
    }

    private static Intent login(StartActivity activity, String pin) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.ed_pin)).setText(pin);
        // The wait ends on either outcome: a started activity or a toast.
        StoreServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        // getNextStartedActivity gives null when only a toast appeared, which the refusal tests
        // assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pinOpensHubAndPhotosetStartsPictures() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The server accepts 12345 and refuses 99999.
        Intent hub = login(start, "12345");
        assertNotNull(hub);
        assertEquals(ActionActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("12345", hub.getStringExtra("CodeAuth"));
        assertFalse(hub.getStringExtra("token").isEmpty());
        // A successful login also empties the PIN field.
        assertEquals("", ((EditText) start.findViewById(R.id.ed_pin)).getText().toString());

        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, hub).setup().get();
        View buttons = action.findViewById(R.id.content_frame);
        // btnPhotoset is a container, and its inner btn view is the one clicked.
        buttons.findViewById(R.id.btnPhotoset).findViewById(R.id.btn).performClick();
        StoreServer.waitFor(() -> shadowOf(action).peekNextStartedActivity() != null);
        Intent pictures = shadowOf(action).getNextStartedActivity();
        // The pictures activity gets the client id client-alpha as an extra.
        assertEquals(PicsMainActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals("client-alpha", pictures.getStringExtra("clientId"));
        // StartActivity is started first, so that it stays beneath the pictures.
        assertEquals(StartActivity.class.getName(), shadowOf(action).getNextStartedActivity().getComponent().getClassName());
    }

    /** A login answered while the start screen is stopped opens the hub once it starts again. */
    @Test
    public void pinAnsweredWhileStoppedOpensHubOnStart() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        ((EditText) start.findViewById(R.id.ed_pin)).setText("12345");
        // The activity stops right after the PIN is typed, so the server's answer arrives while it
        // is stopped.
        controller.pause().stop();
        // The PIN field empties once the answer has been handled.
        StoreServer.waitFor(() -> ((EditText) start.findViewById(R.id.ed_pin)).getText().length() == 0);
        // No activity is started while the screen is stopped.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
        controller.start();
        // On start, the hub opens from the answer held back while stopped.
        assertEquals(ActionActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPinShowsServerError() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(null, login(start, "99999"));
        // The start screen's toast has the form "Error: " plus the status code and the server's
        // message.
        assertEquals("Error: 401: Invalid PIN", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerShowsConnectionError() throws Exception {
        // With the server stopped, both the login and the hub's photoset fail to connect.
        StoreServer.stop();
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertEquals(null, login(start, "12345"));
            assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
            // The hub's photoset says so too.
            ShadowToast.reset();
            // The hub is built directly with PIN and token extras, because a login cannot succeed
            // without the server.
            ActionActivity action = Robolectric.buildActivity(ActionActivity.class,
                    new Intent().putExtra("CodeAuth", "12345").putExtra("token", "t")).setup().get();
            action.findViewById(R.id.content_frame).findViewById(R.id.btnPhotoset).findViewById(R.id.btn).performClick();
            StoreServer.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
        } finally {
            StoreServer.start();
        }
    }
}
