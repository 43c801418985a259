/*
 * Mixed static helpers: null checks, point distances, the device serial lookup, the nth-occurrence
 * search, MD5 hex hashing and detection of a Google account. getSerial and hasFRP feed the
 * "device" object built by SysInfoCollector. getSerial goes through SystemProperties, and hasFRP
 * depends on the GET_ACCOUNTS permission.
 */
package uk.obdadex.booster.core.Utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utility
{


    /**
     * True when every argument is null, and also when no arguments are passed at all.
     */
    public static boolean isAllNull(Object ...parameters)
    {
        for(Object parameter: parameters)
            if(parameter!=null)
                return false;

        return true;
    }


    /**
     * Squared distance skips the square root, which is enough for comparing distances.
     */
    public static float sqDistance(PointF p, float x, float y)
    {
        return (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
    }

    public static float distance(PointF p, float x, float y)
    {
        return (float)Math.sqrt(sqDistance(p, x, y));
    }


    /**
     * Checks four serial properties in a fixed order and returns the first non-empty one.
     */
    public static String getSerial(Context context) {
        String serial = SystemProperties.get("ro.serialno", null);
        if (serial != null && !serial.isEmpty())
            return serial;
        serial = SystemProperties.get("ril.serialnumber", null);
        if (serial != null && !serial.isEmpty())
            return serial;
        serial = SystemProperties.get("sys.serialnumber", null);
        if (serial != null && !serial.isEmpty())
            return serial;
        serial = SystemProperties.get("gsm.sn1", null);
        if (serial != null && !serial.isEmpty())
            return serial;
        // Last resort; an empty string is returned rather than null.
        serial = Build.SERIAL;
        if (serial == null || serial.isEmpty())
            serial = "";
        return serial;
    }


    /**
     * n is 1-based. For example, for ("a,b,c", ",", 2), pos goes from 1 to 3 and the method
     * returns 3. An n of 1 or less returns the first match, and -1 means there are fewer than n
     * matches. Matches may overlap: ("aaa", "aa", 2) returns 1.
     */
    public static int ordinalIndexOf(String str, String substr, int n) {
        int pos = str.indexOf(substr);
        while (--n > 0 && pos != -1)
            pos = str.indexOf(substr, pos + 1);
        return pos;
    }


    public static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
           StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF avoids negative bytes, and the padding keeps two digits per
                // byte. For example, 0x0A becomes "0a", giving a 32-character result.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns true only when GET_ACCOUNTS is granted and at least one account of type com.google
     * exists. Any exception during the lookup gives false.
     */
    public static boolean hasFRP(Context context) {

        int has_permission = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS);

        if (has_permission == PackageManager.PERMISSION_GRANTED) {

            final AccountManager mAccountManager  = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);


            if (mAccountManager == null) return  false;

            try {

                // From API 26 (O), accounts are queried by type; on earlier versions every account
                // is scanned and its type compared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    if (mAccountManager.getAccountsByType("com.google").length > 0)
                        return true;

                } else {

                    final Account[] googleaccounts = mAccountManager.getAccounts();

                    for (Account account : googleaccounts)
                        if ("com.google".equals(account.type))
                            return true;

                }

            } catch (Exception e) { e.printStackTrace(); }

        }

        return false;
    }


}
