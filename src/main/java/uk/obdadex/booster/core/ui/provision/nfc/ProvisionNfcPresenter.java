/*
 * Stores the provisioning fields pushed in by the fragment. On btnWriteTag it hands them all to
 * the navigator. getNfc formats the same fields as JSON-shaped text with fixed skip-encryption and
 * leave-system-apps flags and a nested admin-extras object.
 */
package uk.obdadex.booster.core.ui.provision.nfc;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefMessage;

import java.util.Map;

public class ProvisionNfcPresenter implements ProvisionNfcContract.Presenter {

    private ProvisionNfcContract.View view;
    private ProvisionNfcContract.Navigator navigator;

    private Context context;
    private Activity activity;

    /**
     * Each field starts as null and keeps the last value passed to its setter, null included.
     */
    private String ComponentName;
    private String Checksum;
    private String AppDownloadUrl;
    private String Local;
    private String TimeZone;
    private String UserSSID;
    private String SecurityType;
    private String WifiPassword;
    private String codeAuth;
    private String nsysUrl;

    private Map<String, String> mProvisioningValues;

    @Override
    public void getComponentName(String value) {
        ComponentName = value;
    }

    @Override
    public void getChecksum(String value) {
        Checksum = value;
    }

    @Override
    public void getAppDownloadUrl(String value) {
        AppDownloadUrl = value;
    }

    @Override
    public void getLocal(String value) {
        Local = value;
    }

    @Override
    public void getUserSSID(String value) {
        UserSSID = value;
    }

    @Override
    public void getSecurityType(String value) {
        SecurityType = value;
    }

    @Override
    public void getWifiPassword(String value) {
        WifiPassword = value;
    }

    @Override
    public void getCodeAuth(String value) {
        codeAuth = value;
    }

    @Override
    public void getTimeZone(String value) {
        TimeZone = value;
    }

    @Override
    public void getNsysUrl(String value) {
        nsysUrl = value;
    }




    public ProvisionNfcPresenter(Context context, Activity activity) {

        this.context = context;
        this.activity = activity;
    }

    @Override
    public void setNavigator(ProvisionNfcContract.Navigator navigator) {

        this.navigator = navigator;
    }


    private String getNfc(){

        // Values are concatenated straight into quotes. For example, a TimeZone of Europe/London
        // gives "android.app.extra.PROVISIONING_TIME_ZONE": "Europe/London", and a null field
        // prints as "null".
        String stringJson = "{\n" +
                "    \"android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME\": \""+ ComponentName +"\",\n" +
                "    \"android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM\": \""+ Checksum +"\",\n" +
                "    \"android.app.extra.PROVISIONING_TIME_ZONE\": \""+ TimeZone +"\",\n" +
                "    \"android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION\": \""+ AppDownloadUrl +"\",\n" +
                "    \"android.app.extra.PROVISIONING_LOCALE\": \""+ Local +"\",\n" +
                "    \"android.app.extra.PROVISIONING_WIFI_SSID\": \""+ UserSSID +"\",\n" +
                "    \"android.app.extra.PROVISIONING_WIFI_SECURITY_TYPE\": \""+ SecurityType +"\",\n" +
                "    \"android.app.extra.PROVISIONING_WIFI_PASSWORD\": \""+ WifiPassword +"\",\n" +
                "\t\"android.app.extra.PROVISIONING_SKIP_ENCRYPTION\" : \"true\",\n" +
                "\t\"android.app.extra.PROVISIONING_LEAVE_ALL_SYSTEM_APPS_ENABLED\" : \"true\",\n" +
                "\t\"android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE\": {\"CodeAuth\": \""+ codeAuth + "\", \"NsysUrl\": \""+ nsysUrl +"\"}\n" +
                "}";

        return  stringJson;

    }


    @Override
    public void btnWriteTag() {

        // Without a navigator, the button press does nothing.
        if(navigator != null) {

            // The argument order follows openWriteTag, with codeAuth before TimeZone and nsysUrl
            // last.
            navigator.openWriteTag(
                    ComponentName,
                    Checksum,
                    AppDownloadUrl,
                    Local,
                    UserSSID,
                    SecurityType,
                    WifiPassword,
                    codeAuth,
                    TimeZone,
                    nsysUrl
                    );

        }

    }

    @Override
    public void onAttachView(ProvisionNfcContract.View view) {

        // The view is kept until the next attach, because onDetachView does not clear it.
        this.view = view;

    }

    @Override
    public void onDetachView() {


    }

    @Override
    public Map<String, String> getProvisioningValues() {

        return mProvisioningValues;
    }

    @Override
    public NdefMessage createNfc() {

        return null;
    }
    @Override
    public void onLoadFinished(Map<String, String> provisioningValues) {

    }
}
