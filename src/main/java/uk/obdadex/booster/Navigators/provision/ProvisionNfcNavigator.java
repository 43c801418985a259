/*
 * Implements the NFC provisioning navigator. It packs the admin app, download URL, locale, time
 * zone, Wi-Fi and auth-code values into an Intent, then starts WriteTagActivity from the held
 * Activity with a slide transition.
 */
package uk.obdadex.booster.Navigators.provision;

import android.app.Activity;
import android.content.Intent;

import uk.obdadex.booster.Activities.WriteTagActivity;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.ui.provision.nfc.ProvisionNfcContract;

public class ProvisionNfcNavigator implements ProvisionNfcContract.Navigator {

    /**
     * The Activity is both the Intent's context and the launcher, so it must still be alive when
     * openWriteTag is called.
     */
    private Activity activity;

    public ProvisionNfcNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openWriteTag(String AdminApkName,String AdminApkChecksum,String UserApkDownloadUrl, String Local, String UserSSID, String UserSecurityType, String UserSSIDPass, String UserCodeAuth, String UserTimeZone,String NsysUrl) {
        Intent writeNfc = new Intent(activity, WriteTagActivity.class);
        writeNfc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extra keys differ from the parameter names: UserApkDownloadUrl goes under AppDownloadUrl
        // and AdminApkName under ComponentName, so the receiving activity must read these keys.
        writeNfc.putExtra("AppDownloadUrl", UserApkDownloadUrl);
        writeNfc.putExtra("ComponentName", AdminApkName);
        writeNfc.putExtra("Checksum", AdminApkChecksum);
        writeNfc.putExtra("Local", Local);
        writeNfc.putExtra("TimeZone", UserTimeZone);
        writeNfc.putExtra("UserSSID", UserSSID);
        writeNfc.putExtra("SecurityType",UserSecurityType);
        writeNfc.putExtra("WifiPassword", UserSSIDPass);
        writeNfc.putExtra("CodeAuth", UserCodeAuth);
        writeNfc.putExtra("NsysUrl" , NsysUrl);
        activity.startActivity(writeNfc);
        // Called after startActivity so the slide animations apply to this launch.
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
