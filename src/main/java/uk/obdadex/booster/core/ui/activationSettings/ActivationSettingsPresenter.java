/*
 * Gathers the values needed to start an activation and shows them in the settings view.
 * Construction shows progress and fills in the fixed component name and the API host path. It also
 * starts a background hash, whose completion hides progress and fills the locale and timezone
 * lists, and reads the current Wi-Fi network once location permission is granted. The view sends
 * edited values back through the get-prefixed setters, which overwrite the shared fields.
 * openActivationByTag passes all ten fields to the navigator, so setNavigator must be called
 * before either open method.
 */
package uk.obdadex.booster.core.ui.activationSettings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Helper.HashGenerator;
import uk.obdadex.booster.core.Utils.CompatUtils;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.listeners.CallbackHashGenerator;

public class ActivationSettingsPresenter implements ActivationSettingsContract.Presenter {
    private Context context;
    private Activity activity;
    private ActivationSettingsContract.View view;
    private ActivationSettingsContract.Navigator navigator;
    /**
     * These fields are shared by the constructor's setup, the hash callback, the Wi-Fi read and
     * the view's setters. Any field left unset reaches the navigator as null.
     */
    private String ComponentName, Checksum, AppDownloadUrl, Local, UserSSID, SecurityType, WifiPassword, codeAuth, TimeZone, nsysUrl;

    public ActivationSettingsPresenter(ActivationSettingsContract.View view, Context context, Activity activity, String codeAuth, String nsysUrl) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.codeAuth = codeAuth;
        this.nsysUrl = nsysUrl;

        // Progress stays visible until the hash callback in get_params calls hideProgress.
        view.showProgress();
        get_params();
        getWifiPermissions();
    }

    @Override
    public void getComponentName(String ComponentName) {
        this.ComponentName = ComponentName;
    }

    @Override
    public void getChecksum(String Checksum) {
        this.Checksum = Checksum;
    }

    @Override
    public void getAppDownloadUrl(String AppDownloadUrl) {
        this.AppDownloadUrl = AppDownloadUrl;
    }

    @Override
    public void getLocal(String Local) {
        this.Local = Local;
    }

    @Override
    public void getUserSSID(String UserSSID) {
        this.UserSSID = UserSSID;
    }

    @Override
    public void getSecurityType(String SecurityType) {
        this.SecurityType = SecurityType;
    }

    @Override
    public void getWifiPassword(String WifiPassword) {
        this.WifiPassword = WifiPassword;
    }

    @Override
    public void getCodeAuth(String CodeAuth) {
        this.codeAuth = CodeAuth;
    }

    @Override
    public void getTimeZone(String TimeZone) {
        this.TimeZone = TimeZone;
    }

    @Override
    public void getNsysUrl(String NsysUrl) {
        this.nsysUrl = NsysUrl;
    }

    @Override
    public void openActivationByTag() {
        navigator.openActivationByTag(ComponentName, Checksum, AppDownloadUrl, Local, UserSSID, SecurityType, WifiPassword, codeAuth, TimeZone, nsysUrl);
    }

    @Override
    public void openActivationByDevice() {
        navigator.openActivationByDevice();
    }

    /**
     * Wi-Fi details are read only when ACCESS_FINE_LOCATION is already granted. Otherwise the
     * permission is requested with code 101 and nothing is read now, so getPermissions must be
     * called again after a grant to fill the network fields. Without an activity nothing happens.
     */
    private void getWifiPermissions(){
        if(activity!=null) {
            try {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    search_wifi();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void search_wifi(){
        try {
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> wifiScanList = wifiManager.getScanResults();

            if(wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if(wifiInfo != null) {
                    NetworkInfo.DetailedState connectionState = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                    if (connectionState == NetworkInfo.DetailedState.CONNECTED || connectionState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        // getSSID returns the name wrapped in double quotes, so "Home" becomes
                        // Home, the unquoted form that ScanResult.SSID is compared in.
                        String ssid = wifiInfo.getSSID().replace("\"","");

                        // With a scan list SecurityType is read from the connected network's scan
                        // result, WPA when none matches. Otherwise it keeps its previous value,
                        // which is null unless getSecurityType set it.
                        if(wifiScanList != null){
                            SecurityType = "WPA";
                            // The loop does not stop at a match, so when several scan entries
                            // share the name, the last one decides. For example, [WEP] gives WEP,
                            // [WPA2-PSK-CCMP][ESS] gives WPA through the WPA/RSN pattern, and
                            // [ESS] alone gives NONE.
                            for (ScanResult scanResult : wifiScanList) {
                                if (ssid.equals(scanResult.SSID)) {
                                    SecurityType = scanResult.capabilities.contains("WEP") ? "WEP"
                                            : scanResult.capabilities.matches(".*(WPA|RSN).*") ? "WPA" : "NONE";
                                }
                            }
                        }

                        view.setWiFiName(ssid);
                        // Only the network name is known here. The password field is cleared for
                        // the user to type, and the password is not stored until getWifiPassword
                        // is called.
                        view.setWifiPassword("");
                    }else{
                        Toast.makeText(context, context.getResources().getString(R.string.wifi_not_connected), Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.no_wifi_info), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.wifi_not_enabled), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets two fields at once but leaves Checksum null until the background hash finishes. The
     * nsysUrl given to the constructor is replaced here with api.<CURRENT_HOST>/.
     */
    private void get_params(){
        nsysUrl = "api." + Constants.CURRENT_HOST + "/";
        ComponentName = "com.obdadex.nsystest.provision";
        new generateHashAsync(context, new CallbackHashGenerator() {
            // Runs on the main thread through onPostExecute, so the view can be updated here. Each
            // list is applied only when it is non-null, and its first entry is then selected.
            @Override
            public void CompleteGenerate(String hash) {
                view.hideProgress();
                Checksum = hash;

                ArrayList<String> locales = CompatUtils.getLocaleList(context.getResources().getConfiguration());
                if(locales != null) {
                    view.setLocaleList(locales);
                    view.setLocale(0);
                }

                ArrayList<String> tz_list = CompatUtils.getTimezones();
                if(tz_list != null) {
                    view.setTimezoneList(tz_list);
                    view.setTimezone(0);
                }
            }
        }).execute();
    }

    @Override
    public void getPermissions() {
        getWifiPermissions();
    }

    @Override
    public void setNavigator(ActivationSettingsContract.Navigator navigator) {
        this.navigator = navigator;
    }

    /**
     * These lifecycle hooks do nothing, because the view and activity are fixed at construction.
     */
    @Override
    public void onAttachView(ActivationSettingsContract.View view) {}

    @Override 
    public void onStart(Activity activity) {}

    @Override
    public void onStop() {}

    @Override
    public void onDetachView() {}

    /**
     * Computes the hash off the main thread and delivers it to the callback on the main thread.
     * The arguments passed to execute are ignored.
     */
    static class generateHashAsync extends AsyncTask<String, Integer, String> {
        private HashGenerator hashGenerator;
        private CallbackHashGenerator callbackHashGenerator;

        public generateHashAsync(Context context, CallbackHashGenerator callbackHashGenerator){
            this.hashGenerator = new HashGenerator(context);
            this.callbackHashGenerator = callbackHashGenerator;
        }

        @Override
        protected String doInBackground(String... strings) {
            return hashGenerator.getHash();
        }

        @Override
        protected void onPostExecute(String hash) {
            super.onPostExecute(hash);
            callbackHashGenerator.CompleteGenerate(hash);
        }
    }
}
