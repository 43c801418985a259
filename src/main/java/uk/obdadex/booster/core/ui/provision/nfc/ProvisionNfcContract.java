/*
 * Declares the roles for the NFC provisioning step. The presenter receives each provisioning field
 * through a one-argument get method, and btnWriteTag passes all of them to the navigator's
 * openWriteTag. A hosting activity or parent fragment implements NavigatorProvider to supply a
 * navigator for a given presenter.
 */
package uk.obdadex.booster.core.ui.provision.nfc;

import android.nfc.NdefMessage;

import java.util.Map;

public interface ProvisionNfcContract {

    interface Presenter extends uk.obdadex.booster.core.Presenter<ProvisionNfcContract.View> {

        void setNavigator(ProvisionNfcContract.Navigator navigator);

        NdefMessage createNfc();

        Map<String, String> getProvisioningValues();

        void onLoadFinished(Map<String, String> provisioningValues);

        void btnWriteTag();

        /**
         * Despite the names, these get methods take a value to store rather than return one.
         */
        void getComponentName(String value);

        void getChecksum(String value);

        void getAppDownloadUrl(String value);

        void getLocal(String value);

        void getTimeZone(String value);

        void getUserSSID(String value);

        void getSecurityType(String value);

        void getWifiPassword(String value);

        void getCodeAuth(String value);

        void getNsysUrl(String value);




    }

    interface View extends uk.obdadex.booster.core.Presenter.View {

        void showProgress();

        void hideProgress();

        void setLocale(String value);

        void setTimezone(String value);

        void setWiFiName(String value);

        void setWifiPassword(String value);

        void addNavigator();

    }


    interface Navigator {

        /**
         * The ten arguments are all strings and the order is fixed, with codeAuth and timeZone
         * after wifiPassword and nsysUrl last. Callers must match the positions exactly, because
         * the compiler cannot catch a swap.
         */
        void openWriteTag(
                String componentName,
                String checksum,
                String appDownloadUrl,
                String local,
                String userSSID,
                String securityType,
                String wifiPassword,
                String codeAuth,
                String timeZone,
                String nsysUrl);

    }


    interface NavigatorProvider {
        /**
         * Receives the presenter so that the navigator returned can be tied to it.
         */
        ProvisionNfcContract.Navigator getNavigator(ProvisionNfcContract.Presenter presenter);
    }

}
