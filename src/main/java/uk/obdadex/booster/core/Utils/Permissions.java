/*
 * Holds the runtime permission lists the app works with and checks which of them the current
 * context has not been granted. sTestsPermissions and sIMEIPermissions are built once in the
 * static block when the class loads. getMissing filters any list down to the ungranted entries.
 * getPhoneState reports READ_PHONE_STATE by name only while it is still missing.
 */
package uk.obdadex.booster.core.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Permissions {


    /**
     * Mutable list: the static block adds to it after creation, so it must stay an ArrayList
     * rather than the fixed-size result of Arrays.asList.
     */
    public static final List<String> sTestsPermissions;


    public static final String readPhoneStatePermission = android.Manifest.permission.READ_PHONE_STATE;

    /**
     * These are the two permissions that SysInfoCollector's IMEI field and Utility.hasFRP check
     * before reading data. Arrays.asList makes this list fixed-size, so adding to it throws.
     */
    public static final List<String> sIMEIPermissions;


    static {
        // Sixteen permissions are always present; on API 23 and above both conditional additions
        // below apply, giving eighteen.
        sTestsPermissions = new ArrayList<>(Arrays.asList(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.CHANGE_WIFI_STATE, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.BLUETOOTH_ADMIN,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.BLUETOOTH, android.Manifest.permission.VIBRATE, android.Manifest.permission.CAMERA, android.Manifest.permission.NFC));
        // USE_FINGERPRINT is added only from API 23 (M) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            sTestsPermissions.add(android.Manifest.permission.USE_FINGERPRINT);
        // BODY_SENSORS is added from API 20 (KITKAT_WATCH) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            sTestsPermissions.add(android.Manifest.permission.BODY_SENSORS);
        }
        sIMEIPermissions = Arrays.asList(readPhoneStatePermission, android.Manifest.permission.GET_ACCOUNTS);
    }


    /**
     * Keeps the input order and yields an empty list for empty input. Each permission is checked
     * on its own, so duplicates in the input stay duplicated in the result.
     */
    public static List<String> getMissing(Context context, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for(String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }


    public static String getPhoneState(Context context) {

        // Returns the permission name when it is not granted, so callers can request it; null
        // means it is already granted.
        if (ContextCompat.checkSelfPermission(context, readPhoneStatePermission) != PackageManager.PERMISSION_GRANTED) {

            TelephonyManager telephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            return  readPhoneStatePermission;

        }

       return  null;
    }


}
