/*
 * Drives the hub's device-activation flows under Robolectric and checks what reaches the device
 * being provisioned. openActivations sets the host, the location permission and a connected Wi-Fi,
 * starts ActionActivity with an auth code and token, and clicks through to ActivationsActivity;
 * next follows each started intent into the activity it targets. openSettings goes one step
 * further, to the NFC settings screen. The NFC test writes through ShadowNdefTag, whose static
 * fields record the last message and can force a lost-tag failure, then parses the record back
 * into properties. The by-device test reads the same properties from ProvisionActivity's NDEF
 * message and from the QR image it draws, with StoreServer started once for the class and stopped
 * after its last test.
 */
package uk.obdadex.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import uk.obdadex.booster.Activities.ActionActivity;
import uk.obdadex.booster.Activities.ActivationSettingsActivity;
import uk.obdadex.booster.Activities.ActivationsActivity;
import uk.obdadex.booster.Activities.ProvisionActivity;
import uk.obdadex.booster.Activities.WriteTagActivity;
import uk.obdadex.booster.Activities.WriteTagResultActivity;
import uk.obdadex.booster.core.data.Constants;

/** Device activation from the hub, by NFC tag and by device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivationTest.ShadowNdefTag.class)
public class ActivationTest {

    /** The NFC tag that a device would discover: it keeps what is written to it. */
    @Implements(Ndef.class)
    public static class ShadowNdefTag extends ShadowBasicTagTechnology {
        /**
         * Last message handed to writeNdefMessage, kept static so the test can read it from the
         * class without a handle on the shadow instance that the activity used.
         */
        static NdefMessage written;
        /**
         * When true, writeNdefMessage throws TagLostException before recording, so written keeps
         * whatever value it had before the failed attempt.
         */
        static boolean lost;

        /**
         * Every call returns a new shadowed Ndef whatever Tag is passed, so any discovered Tag
         * counts as NDEF-capable for the writer.
         */
        @Implementation
        protected static Ndef get(Tag tag) {
            return Shadow.newInstanceOf(Ndef.class);
        }

        /**
         * Reports every tag as writable, so a writability check in the writer never stops the
         * write.
         */
        @Implementation
        protected boolean isWritable() {
            return true;
        }

        /**
         * A fixed capacity of 8192 bytes is reported to any size check the writer makes before
         * writing.
         */
        @Implementation
        protected int getMaxSize() {
            return 8192;
        }

        @Implementation
        protected void writeNdefMessage(NdefMessage message) throws java.io.IOException {
            if (lost) throw new android.nfc.TagLostException();
            written = message;
        }
    }

    /**
     * One server for the whole class, started before any activity is built and stopped after the
     * last test has run.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StoreServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StoreServer.stop();
    }

    /**
     * Expected package checksum: the SHA-256 of the package file read from disk, encoded URL-safe
     * Base64 without padding, so the 32 digest bytes give a 43-character string that the NFC
     * record and the QR JSON must both hold.
     */
    private static String packageChecksum() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Paths.get("stubs/server/papk")));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }

    /**
     * Takes the next intent that from started, fails if there is none or if it targets another
     * class, then builds and sets up the target from that same intent so its extras, such as
     * CodeAuth, carry over to each hop.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the ActivationsActivity reached from a set-up hub; the CodeAuth 12345 given here is
     * what the result screen and the QR admin bundle are later checked to hold.
     */
    private static ActivationsActivity openActivations() {
        // As the login left it, and with the location permission that reading the Wi-Fi asks for,
        // on a device connected to the workshop's Wi-Fi.
        Constants.CURRENT_HOST = "primary.example";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The WifiInfo only takes effect once it is set as the WifiManager's connection info
        // below; the COMPLETED supplicant state is that of a finished association with the
        // Workshop network.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Workshop");
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The hub activity is started with the auth code and token extras that every later screen
        // is reached through.
        Intent hub = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class).putExtra("CodeAuth", "12345").putExtra("token", "t");
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, hub).setup().get();
        // The clickable view is the child with id btn inside the device-activation container, so
        // the click goes to that inner view.
        action.findViewById(R.id.btnDeviceActivation).findViewById(R.id.btn).performClick();
        return next(action, ActivationsActivity.class);
    }

    private static ActivationSettingsActivity openSettings() throws InterruptedException {
        ActivationsActivity activations = openActivations();
        // The NFC activation button leads to the settings screen, reached through next so the
        // hub's extras follow.
        activations.findViewById(R.id.btnActivationByNfc).findViewById(R.id.btn).performClick();
        ActivationSettingsActivity settings = next(activations, ActivationSettingsActivity.class);
        // Returns only once the progress view is GONE, the sign the settings screen has finished
        // loading its lists and fields.
        StoreServer.waitFor(() -> settings.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        return settings;
    }

    @Test
    public void tagReceivesTheProvisioningRecord() throws Exception {
        // NFC is declared present, and the scan result gives the Workshop network a WEP capability
        // string, which is where the record's security type comes from.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(
                java.util.Collections.singletonList(org.robolectric.shadows.ShadowScanResult.newInstance("Workshop", "00:11:22:33:44:55", "[WEP][ESS]", -40, 2412)));
        ActivationSettingsActivity settings = openSettings();
        Spinner locales = settings.findViewById(R.id.locale_list);
        Spinner zones = settings.findViewById(R.id.timezone_list);
        // Values are selected by their position in each adapter; getPosition returns -1 for a
        // value the list does not hold.
        locales.setSelection(((ArrayAdapter<String>) locales.getAdapter()).getPosition("pt_PT"));
        zones.setSelection(((ArrayAdapter<String>) zones.getAdapter()).getPosition("Europe/Lisbon"));
        // The SSID field is prefilled from the connection info set in openActivations.
        assertEquals("Workshop", ((EditText) settings.findViewById(R.id.wifi_ssid)).getText().toString());
        ((EditText) settings.findViewById(R.id.wifi_password)).setText("secret");
        settings.findViewById(R.id.btnSave).performClick();
        // Saving writes the network name into the provision_data preferences before starting the
        // tag writer.
        assertEquals("Workshop", settings.getSharedPreferences("provision_data", 0).getString("wifi_name", null));

        // Built from the intent that the settings screen started, with the controller kept so
        // newIntent can deliver tag discoveries to the running activity.
        ActivityController<WriteTagActivity> controller = Robolectric.buildActivity(WriteTagActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        WriteTagActivity writer = controller.get();
        // A tag taken away during the write says so, and is scanned again.
        ShadowNdefTag.lost = true;
        // Each discovery carries a new Tag, and the write click comes after it, so the writer has
        // a tag to write to.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, Shadow.newInstanceOf(Tag.class)));
        writer.findViewById(R.id.button_write_tag).performClick();
        // The failed write must surface as the write_tag_error toast.
        assertEquals(writer.getString(R.string.write_tag_error), ShadowToast.getTextOfLatestToast());
        ShadowNdefTag.lost = false;
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, Shadow.newInstanceOf(Tag.class)));
        // Second attempt with lost cleared, which records the message in ShadowNdefTag.written.
        writer.findViewById(R.id.button_write_tag).performClick();

        assertNotNull(ShadowNdefTag.written);
        // The first record is a MIME record of the managed-provisioning type; its payload is
        // properties text, loaded below.
        assertEquals("application/com.android.managedprovisioning", ShadowNdefTag.written.getRecords()[0].toMimeType());
        Properties properties = new Properties();
        properties.load(new ByteArrayInputStream(ShadowNdefTag.written.getRecords()[0].getPayload()));
        // In the NFC record the SSID keeps its surrounding double quotes, while the QR JSON in the
        // by-device test holds it bare.
        assertEquals("\"Workshop\"", properties.getProperty("android.app.extra.PROVISIONING_WIFI_SSID"));
        assertEquals("secret", properties.getProperty("android.app.extra.PROVISIONING_WIFI_PASSWORD"));
        // WEP follows from the scan result's capabilities for Workshop.
        assertEquals("WEP", properties.getProperty("android.app.extra.PROVISIONING_WIFI_SECURITY_TYPE"));
        assertEquals("com.obdadex.nsystest.provision/com.obdadex.nsystest.utility.DeviceAdminReceiver",
                properties.getProperty("android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME"));
        // The download location puts the host set in openActivations behind a diag. prefix and
        // names the package in the n query parameter.
        assertEquals("https://diag.primary.example/a?n=papk",
                properties.getProperty("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION"));
        // Must equal the digest of the same package file, computed independently here.
        assertEquals(packageChecksum(), properties.getProperty("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM"));
        assertEquals("pt_PT", properties.getProperty("android.app.extra.PROVISIONING_LOCALE"));
        assertEquals("Europe/Lisbon", properties.getProperty("android.app.extra.PROVISIONING_TIME_ZONE"));

        // The completion dialog closes itself after 1800 ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds of idle looper time outrun the dialog's delay, after which the writer has
        // started the result screen.
        WriteTagResultActivity result = next(writer, WriteTagResultActivity.class);
        ListView instructions = result.findViewById(R.id.instructionWriteTagList);
        // Three instruction rows are shown, and CodeAuth has travelled from the hub intent through
        // each hop to the result.
        assertEquals(3, instructions.getAdapter().getCount());
        assertEquals("12345", result.getIntent().getStringExtra("CodeAuth"));
    }

    /**
     * An empty SSID blocks saving: a toast asks for it and no activity is started.
     */
    @Test
    public void saveWithoutSsidAsksForIt() throws Exception {
        ActivationSettingsActivity settings = openSettings();
        ((EditText) settings.findViewById(R.id.wifi_ssid)).setText("");
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter the Wi-Fi name", ShadowToast.getTextOfLatestToast());
        // A null next intent proves the writer was never launched.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    /**
     * Device provisioning is saved twice, first with an empty password and then with one holding a
     * quote and a backslash, and both the NFC record and the QR are checked.
     */
    @Test
    public void provisionByDeviceShowsNfcAndQr() throws Exception {
        ActivationsActivity activations = openActivations();
        activations.findViewById(R.id.btnActivationByDevice).findViewById(R.id.btn).performClick();
        ProvisionActivity provision = next(activations, ProvisionActivity.class);
        StoreServer.waitFor(() -> provision.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        ((EditText) provision.findViewById(R.id.wifi_ssid)).setText("Workshop");
        ((EditText) provision.findViewById(R.id.wifi_password)).setText("");
        // First save, with an empty password.
        provision.findViewById(R.id.btnSave).performClick();
        // Saved open first, then with the password.
        provision.findViewById(R.id.btn_wifi_options).performClick();
        ((EditText) provision.findViewById(R.id.wifi_password)).setText("se\"cret\\");
        provision.findViewById(R.id.btnSave).performClick();
        // The tab layout turning visible marks the save as finished.
        StoreServer.waitFor(() -> provision.findViewById(R.id.tabLayout).getVisibility() == View.VISIBLE);

        // Called directly with a null NfcEvent, building the message the screen would send over
        // NFC.
        NdefMessage message = provision.createNdefMessage(null);
        Properties properties = new Properties();
        properties.load(new ByteArrayInputStream(message.getRecords()[0].getPayload()));
        assertEquals(packageChecksum(), properties.getProperty("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM"));
        assertEquals("\"Workshop\"", properties.getProperty("android.app.extra.PROVISIONING_WIFI_SSID"));
        // WPA here, with a password saved and no scan result set in this test.
        assertEquals("WPA", properties.getProperty("android.app.extra.PROVISIONING_WIFI_SECURITY_TYPE"));

        ((com.google.android.material.tabs.TabLayout) provision.findViewById(R.id.tabLayout)).getTabAt(1).select();
        StoreServer.waitFor(() -> {
            ImageView qr = provision.findViewById(R.id.ivQR);
            return qr != null && qr.getDrawable() != null;
        });
        // The QR is decoded back from the bitmap's ARGB pixels: RGBLuminanceSource turns them to
        // luminance, HybridBinarizer to black and white, and QRCodeReader to the text.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) provision.findViewById(R.id.ivQR)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String json = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The QR text is a JSON object keyed by the provisioning extras.
        org.json.JSONObject qr = new org.json.JSONObject(json);
        assertEquals("Workshop", qr.getString("android.app.extra.PROVISIONING_WIFI_SSID"));
        assertEquals(packageChecksum(), qr.getString("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM"));
        // The hub's CodeAuth is nested inside the admin extras bundle object.
        assertEquals("12345", qr.getJSONObject("android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE").getString("CodeAuth"));
        // JSON parsing gives back the quote and the backslash exactly as typed.
        assertEquals("se\"cret\\", qr.getString("android.app.extra.PROVISIONING_WIFI_PASSWORD"));
    }
}
