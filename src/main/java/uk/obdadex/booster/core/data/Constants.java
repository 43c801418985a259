/*
 * Holds the app's shared constants as static fields: action strings for item, photo and video
 * operations, preference keys, fragment tags, animation names, attachment limits, permission
 * request codes, host names and download paths, mode and photoset names, and the admin package.
 * Every field is final except PHOTOSET_PARTS and CURRENT_HOST.
 */
package uk.obdadex.booster.core.data;

/**
 * Shared keys, tags and limits. Values are compared as exact strings, so changing a value breaks
 * any match or stored entry that uses the old one. Every action name is the
 * uk.obdadex.booster.action. prefix plus the field name.
 */
public class Constants {

    //BOOSTER ACTIONS
    public static final String writeItem = "uk.obdadex.booster.action.writeItem";
    /**
     * writeItem is a prefix of this value, just as readItem, readPhoto, removePhoto, writePhoto,
     * readVideo and removeVideo are prefixes of their plural forms, so actions must be matched by
     * whole-string equality and not by startsWith.
     */
    public static final String writeItems = "uk.obdadex.booster.action.writeItems";
    public static final String readItems = "uk.obdadex.booster.action.readItems";
    public static final String readOpenItems = "uk.obdadex.booster.action.readOpenItems";
    public static final String readCompletedItems = "uk.obdadex.booster.action.readCompletedItems";
    public static final String readItem = "uk.obdadex.booster.action.readItem";
    public static final String removeItem = "uk.obdadex.booster.action.removeItem";
    public static final String updateItem = "uk.obdadex.booster.action.updateItem";
    public static final String writePhoto = "uk.obdadex.booster.action.writePhoto";
    public static final String readPhoto = "uk.obdadex.booster.action.readPhoto";
    public static final String readPhotos = "uk.obdadex.booster.action.readPhotos";
    public static final String removePhoto = "uk.obdadex.booster.action.removePhoto";
    public static final String removePhotos = "uk.obdadex.booster.action.removePhotos";
    public static final String completeItem = "uk.obdadex.booster.action.completeItem";
    public static final String writePhotos = "uk.obdadex.booster.action.writePhotos";
    public static final String checkItems = "uk.obdadex.booster.action.checkItems";
    public static final String rebootApp = "uk.obdadex.booster.action.rebootApp";

    public static final String writeVideo = "uk.obdadex.booster.action.writeVideo";
    public static final String readVideo = "uk.obdadex.booster.action.readVideo";
    public static final String readVideos = "uk.obdadex.booster.action.readVideos";
    public static final String removeVideo = "uk.obdadex.booster.action.removeVideo";
    public static final String removeVideos = "uk.obdadex.booster.action.removeVideos";




    //PREFERENCES TAGs
    public static final String SprefWiFiName_TAG = "wifi_name";
    /**
     * The stored key values differ from the field names (SprefLocale_TAG is wifi_locale), so
     * entries must be looked up by these values.
     */
    public static final String SprefWiFipass_TAG = "wifi_password";
    public static final String SprefLocale_TAG = "wifi_locale";
    public static final String SprefTimeZone_TAG = "wifi_timezone";
    public static final String SprefDataProvision = "provision_data";


    //FRAGMENTs
    public static final String ActionTAG = "ActivationsFragment";
    public static final String CameraTAG = "CameraFragment";
    public static final String GalleryTAG = "GalleryFragment";
    public static final String ProvisionNfcTAG = "ProvisionNfcFragment";
    public static final String ProvisionQrTAG = "ProvisionQrFragment";
    public static final String WriteTagTAG = "WriteTagFragment";
    public static final String FileManagerTAG = "FileManagerFragment";
    public static final String PreviewScreenTAG = "PreviewScreenFragment";
    public static final String BackStackTAG = "BackStack";
    public static final String AlertNullTAG = "alert_null";
    public static final String FirebaseStorageHelperTAG = "FirebaseStorageHelper";

    //ANIMATIONs
    public static final String fade_in = "FADE_IN";
    public static final String right_in = "RIGHT_IN";
    public static final String left_in = "LEFT_IN";

    public static final int MAX_COUNT_ATTACH = 3;
    public static final int MAX_COUNT_ATTACH_PHOTOSET = 6;

    //PERMISSIONS
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * The request codes 100 and 200 differ so that a permission result can be matched to its
     * request; a new code must not reuse either one.
     */
    public static final int MY_PERMISSIONS_REQUEST_FILE = 200;


    public static final String ACTIVATION_BY_DEVICE = "ACTIVATION_BY_DEVICE";
    public static final String ACTIVATION_BY_NFC = "ACTIVATION_BY_NFC";


    public static final long control_panel_duration = 250;
    public static final long toolbar_duration = 250;

    //REMOTE FILE DOWNLOAD HOST 


    public static final String TEST_HOST = "staging-host.example";
    public static final String TEST_AUTH = "TEST_AUTH_PLACEHOLDER";
    /**
     * Both paths start with a slash and carry a query string, so each can be appended directly
     * after a bare host name.
     */
    public static final String HASH_DOWNLOAD_PATH = "/Assistant?n=NSYSTestPro.sha256";
    public static final String PACKAGE_DOWNLOAD_PATH = "/a?n=papk";
    
 
    /**
     * Bare host names with no scheme or path, like TEST_HOST.
     */
    public static final String HOST = "alpha-host.example";
    public static final String HOST_NEW = "beta-host.example";

    //MODES
    public static final String mode_single_task = "mode_single_task";
    public static final String mode_photoset = "mode_photoset";

    //photoset
    public static final String single_task_name_dir = "single_task";
    /**
     * Each directory name is its mode name with the mode_ prefix removed.
     */
    public static final String photoset_name_dir = "photoset";

    /**
     * Not final, so both the array reference and its seven entries can be changed at runtime, and
     * every reader sees the change.
     */
    public static String[] PHOTOSET_PARTS = {"fr","rg","bk","lf","tp","bt","bx"};

    //ADMIN PACKAGE
    public  static final String ADMIN_COMPONENT_NAME = "com.obdadex.nsystest.provision/com.obdadex.nsystest.utility.DeviceAdminReceiver";
    /**
     * Equals the package half of ADMIN_COMPONENT_NAME, which uses the package/class form, so the
     * two must change together.
     */
    public static final String ADMIN_PACKAGE_NAME = "com.obdadex.nsystest.provision";

    /**
     * Not final, so any code may reassign it and every reader sees the latest value, with no
     * synchronization around it.
     */
    public static String CURRENT_HOST = "";

}
