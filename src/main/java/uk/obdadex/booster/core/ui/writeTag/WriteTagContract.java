/*
 * Defines the write-tag screen's contract: the view the presenter drives, the presenter the
 * fragment calls, and the navigator that a parent fragment or activity supplies through
 * NavigatorProvider.
 */
package uk.obdadex.booster.core.ui.writeTag;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;

import java.util.Map;

public interface WriteTagContract {

    interface View extends uk.obdadex.booster.core.Presenter.View {

        /**
         * WriteTagPresenter calls this from onAttachView when it holds no navigator.
         */
        void addNavigator();

        void showProgress();

        void hideProgress();

        void setWiFiName(String userSsid);

        void setWifiPassword(String wifiPassword);

        void setLocale(String local);

        void setTimezone(String timeZone);

    }

    interface Presenter extends uk.obdadex.booster.core.Presenter<WriteTagContract.View> {

        void onLoadFinished(Map<String, String> provisioningValues);
        void setNavigator(WriteTagContract.Navigator navigator);
        void writeNfc();

        void openWriteTagResult();

        void readFromIntent( Intent intent);

        void onStart(Activity activity);

        void onPause();

        void onResume();

        void onStop();

        /**
         * Despite the get prefix, these take a value; WriteTagPresenter stores each one in a field
         * that getNfc may read.
         */
        void getNsysUrl(String nsysUrl);
        void getAppDownloadUrl(String appDownloadUrl);
        void getChecksum(String checksum);
        void getComponentName(String componentName);

        void getLocal(String local);
        void getTimeZone(String timeZone);

        void getUserSSID(String userSSID);
        void getSecurityType(String securityType);
        void getWifiPassword(String wifiPassword);

        void getCodeAuth(String codeAuth);

        /**
         * WriteTagPresenter builds a new message on each call and returns null if serialization
         * fails.
         */
        NdefMessage getNfc();

        Map<String, String> getProvisioningValues();
    }

    interface NavigatorProvider {

        /**
         * WriteTagFragment asks its parent fragment first, then its activity, for this.
         */
        Navigator getNavigator(Presenter presenter);

    }

    interface Navigator {

        void openWriteTagResult();

    }

}
