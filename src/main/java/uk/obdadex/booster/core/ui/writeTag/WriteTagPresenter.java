/*
 * Collects device-owner provisioning settings and turns them into an NFC message for Android's
 * managed provisioning. The get* methods store each value in a field; getNfc then builds a fresh
 * map through loadSystemValues, adds an admin-extras entry, drops empty values, quotes the Wi-Fi
 * name and serializes the rest into one MIME NDEF record. Tag writing and reading go to an
 * NfcController while one is held. onAttachView and onDetachView follow the fragment's start and
 * stop.
 */
package uk.obdadex.booster.core.ui.writeTag;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import uk.obdadex.booster.core.data.CleanProperties;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.ui.writeTag.Controllers.NfcCallback;
import uk.obdadex.booster.core.ui.writeTag.Controllers.NfcController;

public class WriteTagPresenter  implements WriteTagContract.Presenter, NfcCallback {

    private Context context;
    private Activity activity;
    private WriteTagContract.View view;
    private WriteTagContract.Navigator navigator;

    /**
     * These fields start null and are filled only through the matching get* methods;
     * loadSystemValues reads them on every getNfc call, so later calls pick up new values.
     */
    private String UserSSID;
    private String Local;

    private String SecurityType;
    private String WifiPassword;

    private String TimeZone;

    private String nsysUrl;

    private String codeAuth;
    private String Checksum;
    private String ComponentName;
    private String AppDownloadUrl;


    /**
     * Used by writeNfc and readFromIntent only while non-null; onDetachView sets it back to null.
     */
    private NfcController nfcController;

    private Map<String, String> mProvisioningValues;

    /**
     * Tests containsKey rather than the value, so a key already present stays even if it maps to
     * null.
     */
    private static <Key, Value> void putIfMissing(HashMap<Key, Value> map, Key key, Value value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }


    /**
     * Admin package, component, download location, checksum and skip-encryption are only defaults;
     * the Wi-Fi, locale and time zone entries always overwrite. getNfc drops the unset (null) ones.
     * A download location given through its setter replaces the built-in one.
     */
    private void loadSystemValues(HashMap<String, String> out) {
        putIfMissing(out, DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME, "com.obdadex.nsystest.provision");
        putIfMissing(out, DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME,
                "com.obdadex.nsystest.provision/com.obdadex.nsystest.utility.DeviceAdminReceiver");
        // TextUtils.isEmpty treats null and "" alike, so an empty string set through
        // getAppDownloadUrl still falls back to the built-in address.
        String appUrl = TextUtils.isEmpty(AppDownloadUrl) ? "https://diag." + Constants.CURRENT_HOST + "/a?n=papk" : AppDownloadUrl;
        Log.e("app url", appUrl);
        putIfMissing(out, DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION, appUrl);

        putIfMissing(out, DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM, Checksum);


        putIfMissing(out, DevicePolicyManager.EXTRA_PROVISIONING_SKIP_ENCRYPTION, "true");

        out.put(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SSID, UserSSID);
        out.put(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SECURITY_TYPE, SecurityType);
        out.put(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_PASSWORD, WifiPassword);
        out.put(DevicePolicyManager.EXTRA_PROVISIONING_LOCALE, Local);
        out.put(DevicePolicyManager.EXTRA_PROVISIONING_TIME_ZONE, TimeZone);
    }

    public WriteTagPresenter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void setNavigator(WriteTagContract.Navigator navigator) {
        this.navigator = navigator;

    }

    @Override
    public void writeNfc() {
        if(nfcController != null){
        nfcController.WriteNfc();
        }
    }

    @Override
    public void openWriteTagResult() {
        // Requires setNavigator to have run since the last onDetachView, which clears the
        // navigator.
        navigator.openWriteTagResult();
    }

    @Override
    public void readFromIntent(Intent intent) {
        // Does nothing while no controller is held, as in writeNfc.
        if(nfcController != null){
        this.nfcController.readFromIntent( intent);
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {


    }

    @Override
    public void showWirelessSettingsDialog() {

    }

    @Override
    public void onLoadFinished(Map<String, String> provisioningValues) {



    }

    /**
     * WriteTagFragment sets the navigator in createPresenter before its first onStart, so the
     * first attach skips addNavigator; after onStop has called onDetachView, the next attach finds
     * it null and calls addNavigator.
     */
    @Override
    public void onAttachView(WriteTagContract.View view) {
        this.view = view;
        if (navigator == null) {
            view.addNavigator();
        }
    }

    @Override
    public void onDetachView() {
        nfcController = null;
        navigator = null;
    }

    @Override
    public void CallbackNfcRead(String payload) {

    }

    @Override
    public void CallbackNfcError(String error) {

    }

    @Override
    public void CallbackNfcWrite(String payload) {

    }


    @Override
    public void getComponentName(String componentName) {
        this.ComponentName = componentName;
    }

    @Override
    public void getChecksum(String checksum) {
        this.Checksum = checksum;
    }

    @Override
    public void getAppDownloadUrl(String appDownloadUrl) {
        this.AppDownloadUrl = appDownloadUrl;
    }

    @Override
    public void getLocal(String local) {
        this.Local = local;
    }

    @Override
    public void getUserSSID(String userSSID) {
        this.UserSSID = userSSID;
    }

    @Override
    public void getSecurityType(String securityType) {
        this.SecurityType = securityType;
    }

    @Override
    public void getWifiPassword(String wifiPassword) {
        this.WifiPassword = wifiPassword;
    }

    @Override
    public void getCodeAuth(String codeAuth) {
        this.codeAuth = codeAuth;
    }

    @Override
    public void getTimeZone(String timeZone) {
        this.TimeZone = timeZone;
    }

    @Override
    public void getNsysUrl(String nsysUrl) {
        this.nsysUrl = nsysUrl;
    }

    @Override
    public Map<String, String> getProvisioningValues() {
        return mProvisioningValues;
    }

    @Override
    public NdefMessage getNfc(){

        // Receives only the non-empty entries and is what gets serialized below.
        CleanProperties result = new CleanProperties();
        // Starts empty on every call, so each putIfMissing default in loadSystemValues is
        // inserted.
        HashMap<String, String> input = new HashMap<>();
        loadSystemValues(input);
        String apiUrl = "https://api."+Constants.CURRENT_HOST;
        // Added after loadSystemValues, this entry holds the API address built from the host
        // constant plus codeAuth; it is never empty, so the filter below always keeps it.
        input.put(
                DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE,
                "#admin extras bundle\n" +
                        "NsysUrl=" + apiUrl + "\nCodeAuth=" + codeAuth + "\n");
        // skip empty values
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // Example: a time zone set to "" becomes null here and is left out of result, as is a
            // checksum that was never set.
            String value = !TextUtils.isEmpty(entry.getValue()) ? entry.getValue() : null;
            if (value != null) {

               if (entry.getKey().equals(
                        DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SSID)) {
                    // Example: MyNet is stored as "MyNet", while "MyNet" already in quotes is left
                    // unchanged; a one-character value that is a single quote both starts and ends
                    // with a quote, so it also stays as is.
                    if(!(value.startsWith("\"") && value.endsWith("\""))) {
                          value = "\"" + value + "\"";
                    }
                }
                result.put(entry.getKey(), value);
            }

        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // store writes the collected entries into out; the bytes become the payload of one
            // MIME record typed application/com.android.managedprovisioning, the type Android's
            // NFC provisioning reads.
            result.store(out, "" /* comment */);
            NdefRecord mime = NdefRecord.createMime("application/com.android.managedprovisioning", out.toByteArray());

            return new NdefMessage(new NdefRecord[] { mime });
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
