/*
 * Builds a JSON snapshot of the device with three sub-objects: "device" (system properties,
 * serial, IMEI, FRP flag), "battery" (from the sticky battery broadcast) and "disk" (storage size
 * in GB). collect calls the three collectors in that order on one shared JSONObject. A
 * JSONException anywhere discards the whole result. Storage size is taken from the first of three
 * sources that yields a value, then rounded up to a marketing-style size.
 */
package uk.obdadex.booster.core.Utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SysInfoCollector
{

    /**
     * Maps system property names to the JSON keys written under "device". The map is read only in
     * collectDeviceInfo.
     */
    private static Map<String, String> sProperties = new HashMap<String, String>()
    {{
        // Two properties share the "serial" key. Whichever is visited first with a value wins, and
        // HashMap iteration order is unspecified.
        put("ro.serialno", "serial");
        put("ril.serialnumber", "serial");
        put("ro.product.manufacturer", "manufacturer");
        put("ro.product.model", "model");
        put("ro.build.version.release", "osVersion");
        put("ro.build.version.sdk", "osInfoExt");
        put("ro.product.cpu.abi", "cpu");
        put("ro.build.display.id", "firmware");
        put("ro.product.locale.region", "regionInfo");

    }};


    /**
     *
     * @param context
     * @return sysinfo
     */

    public static JSONObject collect(Context context)
    {
        JSONObject systemInfo = new JSONObject();

        // Any JSONException from the three collectors makes collect return null rather than a
        // partial object.
        try {

            collectDeviceInfo(context, systemInfo);
            collectBatteryInfo(context, systemInfo);
            collectDiskInfo(context, systemInfo);

        } catch (JSONException e) { e.printStackTrace(); systemInfo = null; }

        return systemInfo;
    }



    private static boolean collectDeviceInfo(Context context, JSONObject systemInfo) throws JSONException
    {

        String serial = Utility.getSerial(context);

        JSONObject deviceInfo = new JSONObject();

        deviceInfo.put("deviceId", serial);

        for (Map.Entry<String, String> entry : sProperties.entrySet())
        {
            String property = entry.getKey();
            String jsonKey = entry.getValue();

            // Skips properties whose JSON key is already filled, so a duplicate key is never
            // overwritten.
            if (deviceInfo.has(jsonKey))
                continue;

            String value = SystemProperties.get(property, null);
            if (value != null)
                deviceInfo.put(jsonKey, value);
        }

        // Falls back to Utility.getSerial when neither serial property produced a value. That
        // result is never null; it may be empty.
        if (!deviceInfo.has("serial"))
            deviceInfo.put("serial", serial);

        TelephonyManager tm =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if(tm != null) {

            // Without READ_PHONE_STATE only the IMEI is left out.
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                String imei = tm.getDeviceId();

                if (imei != null) deviceInfo.put("IMEI", imei);
            }
        }

        // FRP is "ON" only when GET_ACCOUNTS is granted and a com.google account is found; see
        // Utility.hasFRP.
        deviceInfo.put("FRP", Utility.hasFRP(context) ? "ON":"OFF");

        systemInfo.put("device", deviceInfo);

        return true;
    }



    /**
     * Reads the stream in 1024-byte chunks until end of stream and decodes the result as UTF-8. It
     * does not close the stream; callers close it.
     */
    public static String readFully(InputStream i) throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[1024];
        while ((nRead = i.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }
        return buffer.toString("UTF-8");
    }



    private static Long getMemSizeSystem() {

        return Environment.getDataDirectory().getTotalSpace();

    }

    /**
     * The sysfs size is a count of 512-byte sectors. For example, "15269888" gives 7,818,182,656
     * bytes.
     */
    private static Long getMemSizeSDA() {
        String sdaSize = getShellResult("cat /sys/class/block/sda/size");
        if (sdaSize == null) return null;

        // Strips the trailing newline that cat leaves, so Long.valueOf can parse the text.
        sdaSize = sdaSize.replace("\n", "");
        if (sdaSize.isEmpty()) return null;

        try {
            return Long.valueOf(sdaSize) * 512;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Scans /proc/partitions for the first line mentioning mmcblk0 that has at least three
     * columns. Any exception yields null.
     */
    private static Long getMemSizeParts() {
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/partitions");
            process.waitFor();
            InputStream i = process.getInputStream();

            String result = readFully(i);
            i.close();
            if (result == null) return null;

            for (String line : result.split("\n")) {
                if (line.contains("mmcblk0")) {
                    String[] sizeLine = line.trim().split("\\s+", -1);

                    // third column is the size in 1K blocks
                    if (sizeLine.length > 2) return Long.parseLong(sizeLine[2]) * 1024;
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Tries the data directory first, then the sda sysfs entry, then /proc/partitions, and returns
     * whole gigabytes, or null when every source fails.
     */
    public static Long getStorageSizeRounded()
    {
        Long memSize = getMemSizeSystem();

        if (memSize == null)
            memSize = getMemSizeSDA();

        if (memSize == null)
            memSize = getMemSizeParts();

        // For example, 60,000,000,000 bytes rounds to 64,000,000,000, which becomes 64.
        return  memSize != null ? roundStorageSize(memSize)/ 1000000000 : null; // this is size in GB rounded up to 2,4,8 16 etc..

    }

    private static boolean collectDiskInfo(Context context, JSONObject systemInfo) throws JSONException
    {

        JSONObject diskInfo = new JSONObject();

        Long size = getStorageSizeRounded();

        // When no size is found, "disk" is still written, but as an empty object.
        if (size != null)
                 diskInfo.put("size",size);

        systemInfo.put("disk", diskInfo);

        return  true;
    }

    /**
     * Returns null if the process cannot be started, is interrupted or its output cannot be read;
     * all exceptions are swallowed.
     */
    private static String getShellResult(String cmd) {
        String result = null;
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            process.waitFor();
            InputStream i = process.getInputStream();
            result = readFully(i);
            i.close();
        } catch (Exception ignored) {
        }
        return result;
    }



    private static boolean collectBatteryInfo(Context context, JSONObject systemInfo) throws JSONException
    {

        // Sticky broadcast: a null receiver just returns the last battery intent
        IntentFilter batfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, batfilter);

        // No battery intent means "battery" is left out of the snapshot entirely.
        if (batteryStatus == null)
            return false;

        // Missing extras read as -1, while a missing status reads as BATTERY_STATUS_UNKNOWN.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int  temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);


        JSONObject batteryInfo = new JSONObject();

        batteryInfo.put("level", level);
        batteryInfo.put("scale", scale);
        batteryInfo.put("health", health);
        batteryInfo.put("status", status);

        systemInfo.put("battery", batteryInfo);

        return  true;
    }


    // Rounds up to the next 1, 2, 4, ... 512 multiple of a power of 1000
    public static long roundStorageSize(long size) {
        long v = 1;
        long r = 1;
        // Steps through 1, 2, 4, …, 512, then 1000, 2000, …, 512000, then 1e6, and so on, stopping
        // at the first value ≥ size. For example, 7.8e9 ends at v=8, r=1e9, giving 8e9. A size ≤ 1
        // returns 1.
        while (v * r < size) {
            if ((v <<= 1) > 512) {
                r *= 1000;
                v = 1;
            }
        }

        return v * r;
    }



}
