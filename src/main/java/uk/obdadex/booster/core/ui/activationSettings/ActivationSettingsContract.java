/*
 * Defines the contract for the activation settings screen. The View shows or hides progress and
 * receives the locale, timezone and Wi-Fi values to display. The Presenter collects the activation
 * parameters and passes them to a Navigator, and a NavigatorProvider supplies that Navigator.
 */
package uk.obdadex.booster.core.ui.activationSettings;

import android.app.Activity;

import java.util.ArrayList;

public interface ActivationSettingsContract {

    interface Navigator{
        /**
         * Takes the ten collected values in this fixed order, so any caller passing them by
         * position must keep the same order as this declaration.
         */
        void openActivationByTag(String ComponentName, String Checksum, String AppDownloadUrl, String Local, String UserSSID, String SecurityType, String WifiPassword, String code_auth, String TimeZone, String NsysUrl);

        void openActivationByDevice();
    }

    interface View extends uk.obdadex.booster.core.Presenter.View {
        void addNavigator();
        void hideProgress();
        void showProgress();
        void setLocaleList(ArrayList<String> localeList);
        void setTimezoneList(ArrayList<String> tz_list);
        void setLocale(int pos);
        void setTimezone(int pos);
        void setWiFiName(String ssid);
        void setWifiPassword(String wifi_password);
    }

    interface Presenter extends uk.obdadex.booster.core.Presenter<View> {
        void openActivationByTag();
        void openActivationByDevice();

        /**
         * Despite the get prefix, each of these takes a value that the presenter stores for the
         * later openActivationByTag call.
         */
        void getComponentName(String ComponentName);
        void getChecksum(String Checksum);
        void getAppDownloadUrl(String AppDownloadUrl);
        void getLocal(String Local);
        void getUserSSID(String UserSSID);
        void getSecurityType(String SecurityType);
        void getWifiPassword(String WifiPassword);
        void getCodeAuth(String codeAuth);
        void getTimeZone(String TimeZone);
        void getNsysUrl(String NsysUrl);
        void setNavigator(Navigator navigator);

        void getPermissions();

        void onAttachView(ActivationSettingsContract.View view);
        void onStart(Activity activity);
        void onStop();
    }
    interface NavigatorProvider {
        Navigator getNavigator(Presenter presenter);
    }
}
