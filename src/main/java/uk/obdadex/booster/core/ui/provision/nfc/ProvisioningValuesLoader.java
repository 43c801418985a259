/*
 * Builds the map of device-owner provisioning extras for a new device on a loader's background
 * thread, as strings keyed by the DevicePolicyManager extra names. onStartLoading forces a load
 * each time the loader starts, so every start recomputes the map, including the checksum and the
 * current Wi-Fi.
 */
package uk.obdadex.booster.core.ui.provision.nfc;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.net.wifi.WifiManager;

import androidx.loader.content.AsyncTaskLoader;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import uk.obdadex.booster.core.Helper.HashGenerator;
import uk.obdadex.booster.core.data.Constants;

/**
 * Loads the provisioning values off the main thread: the admin package and component, the
 * package's download location on the diag host and its checksum, this device's locale and time
 * zone, and the Wi-Fi it is connected to.
 */
public class ProvisioningValuesLoader extends AsyncTaskLoader<Map<String, String>> {

    public ProvisioningValuesLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // No result is cached here, so each start runs loadInBackground again.
        forceLoad();
    }

    @Override
    public Map<String, String> loadInBackground() {
        HashMap<String, String> values = new HashMap<>();
        values.put(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME, Constants.ADMIN_PACKAGE_NAME);
        values.put(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME, Constants.ADMIN_COMPONENT_NAME);
        // Built from Constants.CURRENT_HOST at load time, so it follows a switch to the fallback
        // host.
        values.put(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION,
                "https://diag." + Constants.CURRENT_HOST + Constants.PACKAGE_DOWNLOAD_PATH);
        values.put(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM, new HashGenerator(getContext()).getHash());
        // Every value in the map is a string, so the flag is given as the text "true".
        values.put(DevicePolicyManager.EXTRA_PROVISIONING_SKIP_ENCRYPTION, "true");
        values.put(DevicePolicyManager.EXTRA_PROVISIONING_LOCALE, Locale.getDefault().toString());
        values.put(DevicePolicyManager.EXTRA_PROVISIONING_TIME_ZONE, TimeZone.getDefault().getID());
        // The application context is used for the Wi-Fi service rather than the loader's context.
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The SSID is added only when Wi-Fi info is available; otherwise the map simply has no
        // SSID entry.
        if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
            // Android reports a named SSID wrapped in double quotes, which are stripped here.
            values.put(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SSID, wifiManager.getConnectionInfo().getSSID().replace("\"", ""));
        }
        return values;
    }
}
