/*
 * Declares the presenter and view roles for the provisioning screen. The presenter builds the NFC
 * message and takes the loaded provisioning values. The view receives locale and timezone lists,
 * the selected index in each, the Wi-Fi fields, toasts and NFC start/stop calls. Navigator and
 * NavigatorProvider declare no methods.
 */
package uk.obdadex.booster.core.ui.provision;

import android.app.Activity;
import android.nfc.NdefMessage;

import java.util.ArrayList;
import java.util.Map;

public interface ProvisionContract {

    interface Presenter extends uk.obdadex.booster.core.Presenter<View> {

        void onAttachView(ProvisionContract.View view);

        void onStop();

        NdefMessage createNfc();

        Map<String, String> getProvisioningValues();

        void onLoadFinished(Map<String, String> provisioningValues);

        void onStart(Activity mcontext);
    }

    interface View extends uk.obdadex.booster.core.Presenter.View {

        void showProgress();

        void hideProgress();

        /**
         * Takes a position in the list passed to setLocaleList, not a locale string; setTimezone
         * works the same way.
         */
        void setLocale(int locale);

        void setTimezone(int timeZone);

        void setWiFiName(String value);

        void setWifiPassword(String value);

        void showToast(String value);

        void addNavigator();

        void startNfc();

        void stopNfc();

        void setLocaleList(ArrayList<String> localeList);

        void setTimezoneList(ArrayList<String> timezones);
    }


    interface Navigator {

    }


    interface NavigatorProvider {
    }

}
