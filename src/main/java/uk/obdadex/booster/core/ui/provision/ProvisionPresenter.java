/*
 * Drives the provisioning screen around one shared map of provisioning values. Construction checks
 * the fine-location permission and then either starts NFC on the view or requests the permission.
 * onLoadFinished stores the map, fills the locale and timezone pickers, and reads the current
 * Wi-Fi connection, adding a security type to the map. createNfc then adds an admin-extras entry
 * to that same map and serializes it into a managed-provisioning NDEF record. createNfc therefore
 * depends on onLoadFinished having supplied the map first.
 */
package uk.obdadex.booster.core.ui.provision;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Utils.CompatUtils;
import uk.obdadex.booster.core.Utils.UIUtils;

public class ProvisionPresenter implements ProvisionContract.Presenter {

    private ProvisionContract.View view;

    private Context context;
    private Activity activity;

    private String codeAuth;
    /**
     * This value and codeAuth go only into the admin extras bundle built in createNfc.
     */
    private String nsysUrl;
    /**
     * Set only by onLoadFinished and held by reference, so writes made here also land in the
     * caller's map.
     */
    private Map<String, String> mProvisioningValues;

    public ProvisionPresenter(ProvisionContract.View view, Context context, Activity activity, String codeAuth, String nsysUrl) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.codeAuth = codeAuth;
        this.nsysUrl = nsysUrl;
        // Runs during construction, so the view passed in must already accept startNfc at this
        // point.
        getWifiPermissions();
    }


    @Override
    public void onAttachView(ProvisionContract.View view) {

    }

    @Override
    public void onDetachView() {

    }

    @Override
    public void onStart(Activity mcontext) {

    }

    @Override
    public void onStop() {
        view.stopNfc();
    }

    @Override
    public NdefMessage createNfc() {


        Properties properties = new Properties();

        // The local variable points at the same map as the field, so the put below changes the
        // shared map.
        Map<String, String> mProvisioningValues = this.mProvisioningValues;

        final Properties adminExtras = new Properties();

        // Properties rejects null values, so nsysUrl and codeAuth must be non-null here or a
        // NullPointerException escapes createNfc.
        adminExtras.setProperty("NsysUrl", nsysUrl);
        adminExtras.setProperty("CodeAuth", codeAuth);

        if (!adminExtras.isEmpty()) {
            StringWriter writer = new StringWriter();
            try {
                // store writes a comment line and a timestamp line, then key=value lines. That
                // whole text is put into the map as one string, which ends up as an escaped value
                // inside the outer properties.
                adminExtras.store(writer, "admin extras bundle");
                mProvisioningValues.put(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE,
                        writer.toString());
            } catch (IOException e) {
                // On failure the extras are left out, and the record is still built from the
                // remaining values.
                Log.e("Constraints", "Unable to build admin extras bundle");
            }
        }
        for (Map.Entry<String, String> entry : mProvisioningValues.entrySet()) {

            // Null or empty values are skipped, so those keys do not appear in the record at all.
            if (!TextUtils.isEmpty(entry.getValue()))
            {

                String value = "";
                 if(entry.getKey().equals(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SSID))
                 {
                     value = entry.getValue();
                     // The SSID is wrapped in double quotes unless it already has them: MyNet
                     // becomes "MyNet", while "MyNet" stays as it is. onLoadFinished strips the
                     // quotes, so this step puts them back.
                     if(!(value.startsWith("\"") && value.endsWith("\"")))
                     {
                         value = "\"" + value + "\"";
                     }
                 }
                 else
                 {
                     value = entry.getValue();
                 }
                properties.put(entry.getKey(), value);
            }
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // Properties.store writes ISO 8859-1 text with escapes. The MIME type is the one the
            // platform's managed provisioning reads from an NFC tag.
            properties.store(stream, "");
            NdefRecord record = NdefRecord.createMime(
                    "application/com.android.managedprovisioning", stream.toByteArray());
            NdefMessage message = new NdefMessage(new NdefRecord[] {
                    record
            });
            return message;
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null on a write failure, so callers must handle a missing message.
            return null;
        }

    }

    @Override
    public Map<String, String> getProvisioningValues() {


        // Returns the live map, including any admin-extras and security-type entries added to it,
        // or null before onLoadFinished.
        return mProvisioningValues;

    }

    /**
     * When the permission is already granted, NFC starts at once. Otherwise only the request goes
     * out, with request code 101, and startNfc is not called from here.
     */
    private void getWifiPermissions() {


        // With a null activity, neither startNfc nor the permission request happens.
        if (activity != null) {
            try {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED) {
                    // You can use the API that requires the permission.
                    view.startNfc();
                } else {
                    // You can directly ask for the permission.
                    ActivityCompat.requestPermissions(activity,
                            new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                            101);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



    }


    @Override
    public void onLoadFinished(Map<String, String> provisioningValues) {

        view.hideProgress();

        // Stored before the lookups below so that a later createNfc sees this same map.
        mProvisioningValues = provisioningValues;


        // A null locale list leaves the locale picker untouched. The timezone list below gets no
        // such check.
        ArrayList<String> locales = CompatUtils.getLocaleList( context.getResources().getConfiguration());

        if(locales !=  null){

            view.setLocaleList(locales);

            int selectedPosition = 0;

            String localeSelected = provisioningValues.get(DevicePolicyManager.EXTRA_PROVISIONING_LOCALE);

            // Loop elements to find localeSelected
            for(int i=0; i<=locales.size()-1; i++) {
                // A null or unknown selected locale matches nothing, so setLocale is never called.
                // If the value appears twice, setLocale is called for each match and the last one
                // wins.
                if(locales.get(i).equals(localeSelected))
                {
                    selectedPosition = i;
                    view.setLocale(selectedPosition);
                }
            }

        }



        ArrayList<String> timeZone = CompatUtils.getTimezones();

        view.setTimezoneList(timeZone);

        int selectedPosition = 0;

        String timezoneSelected = provisioningValues.get(DevicePolicyManager.EXTRA_PROVISIONING_TIME_ZONE);

        // Loop elements to find TimeZone
        for(int i=0; i<=timeZone.size()-1; i++) {

            if(timeZone.get(i).equals(timezoneSelected))
            {
                selectedPosition = i;
                view.setTimezone(selectedPosition);
            }
        }

        try{
            // Every failure in the Wi-Fi block, such as a SecurityException, ends in a toast with
            // the exception message instead of propagating.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // Scan results are fetched before the enabled check, so this call also runs when Wi-Fi
            // is off.
            List<ScanResult> wifiList = wifiManager.getScanResults();

            if (wifiManager.isWifiEnabled()) {

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

               if(wifiInfo !=null) {

                   NetworkInfo.DetailedState connectionState = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());

                   // Only CONNECTED and OBTAINING_IPADDR count as connected; any other supplicant
                   // state only shows a toast.
                   if((connectionState != NetworkInfo.DetailedState.CONNECTED && connectionState != NetworkInfo.DetailedState.OBTAINING_IPADDR))
                   {
                       UIUtils.showToast(context,  context.getResources().getString(R.string.wifi_not_connected));
                   }else
                       {

                       // getSSID can return the name in double quotes. Stripping them lets it
                       // compare equal to ScanResult.SSID, which has none.
                       String ssid = wifiInfo.getSSID().replace("\"",""); // Get SSID Network
                       if(wifiList != null){
                           // The security type is always set to WPA whenever scan results exist.
                           // The loop below only logs the matching scan entries.
                           mProvisioningValues.put(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SECURITY_TYPE, "WPA"); // Security type is assumed to be WPA
                           for (ScanResult scanResult : wifiList) {
                               if (ssid.equals(scanResult.SSID)) {
                                   Log.d("Constraints",scanResult.SSID + " securityType: " + scanResult.toString());
                               }
                           }
                       }

                       view.setWiFiName(ssid);
                       // The password comes from the loaded values, not from the system's Wi-Fi
                       // configuration.
                       view.setWifiPassword(provisioningValues.get(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_PASSWORD));
                    }
               }
                else
                {
                    UIUtils.showToast(context,  context.getResources().getString(R.string.no_wifi_info));
                }
            } else  {
                        UIUtils.showToast(context,  context.getResources().getString(R.string.wifi_not_enabled));
            }

        } catch (Exception e){
            UIUtils.showToast(context,  e.getMessage());
        }
        }


}
