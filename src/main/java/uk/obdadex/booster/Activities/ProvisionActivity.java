/*
 * Collects Wi-Fi, locale and time zone settings for device-owner provisioning and keeps them in a
 * map held by the presenter, keyed by DevicePolicyManager extras. onCreate wires the views and
 * starts a loader whose result is passed to the presenter. The presenter then fills the spinners
 * and fields through the View callbacks. Field edits and spinner picks write straight into that
 * shared map. Save writes the fields to the "provision_data" preferences and swaps the form for
 * NFC and QR tabs, whose fragments receive a Bundle copied from the map. The expanded or collapsed
 * state of the two form sections lives in states_expandeble and is applied by updateState.
 */
package uk.obdadex.booster.Activities;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.obdadex.booster.Navigators.provision.ProvisionNfcNavigator;
import uk.obdadex.booster.Navigators.provision.ProvisionQrNavigator;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.functions.TextWatcherWrapper;
import uk.obdadex.booster.core.listeners.ProvisionCallbackNavigator;
import uk.obdadex.booster.core.ui.provision.ProvisionContract;
import uk.obdadex.booster.core.ui.provision.ProvisionPresenter;
import uk.obdadex.booster.core.ui.provision.nfc.ProvisionNfcContract;
import uk.obdadex.booster.core.ui.provision.nfc.ProvisionNfcFragment;
import uk.obdadex.booster.core.ui.provision.nfc.ProvisioningValuesLoader;
import uk.obdadex.booster.core.ui.provision.qr.ProvisionQrContract;
import uk.obdadex.booster.core.ui.provision.qr.ProvisionQrFragment;

/**
 * Acts as the provisioning view, as the navigator provider for both the NFC and QR fragments, as
 * the NDEF push callback, as the listener for both text fields and as the callback for the
 * provisioning-values loader.
 */
public class ProvisionActivity<D> extends AppCompatActivity implements NfcAdapter.CreateNdefMessageCallback, TextWatcherWrapper.OnTextChangedListener, LoaderManager.LoaderCallbacks<Map<String, String>>, ProvisionContract.View, ProvisionContract.NavigatorProvider, ProvisionNfcContract.NavigatorProvider, ProvisionQrContract.NavigatorProvider, ProvisionCallbackNavigator {

    /**
     * Keys into states_expandeble, and also the values that updateState switches on, so each key
     * must match a case there.
     */
    private static final String WIFI_LAYOUT = "WIFI_LAYOUT";
    private static final String OPTIONS_LAYOUT = "OPTIONS_LAYOUT";
    /**
     * ROTATE turns a section's arrow for expanding and ROTATE_REVERSE for collapsing;
     * openAnimation switches on these values.
     */
    private static final int ROTATE = 0;
    private static final int ROTATE_REVERSE = 1;
    /**
     * The same id starts the loader in onCreate, is checked in onCreateLoader and onLoadFinished,
     * and is used to look the loader up in startNfc and onPause.
     */
    private static final int LOADER_PROVISIONING_VALUES = 1;
    /**
     * Stays null when NfcAdapter.getDefaultAdapter finds no NFC hardware, so every use is
     * null-checked.
     */
    @Nullable
    private NfcAdapter nfc_adapter;
    /**
     * Null until the first onStart creates it; most handlers dereference it without a check.
     */
    @Nullable
    private ProvisionContract.Presenter presenter;
    private TabLayout tabLayout;
    private FragmentManager fragmentManager;
    private SharedPreferences prefs;
    private ArrayAdapter<String> localeListAdapter;
    private ArrayAdapter<String> timeZoneListAdapter;
    private Spinner localeList;
    private Spinner timeZoneList;
    private EditText mEditWifiSsid;
    private EditText mEditWifiPassword;
    private LinearLayout mProgress;
    private LinearLayout advancedLayout;
    private LinearLayout wifi_layout;
    private ImageView rTriangle_wifi;
    private ImageView rTriangle_options;
    private ImageButton button_save;
    private TextView btnCompleteLabel;
    /**
     * Rebuilt in onCreate as "api." plus the host constant plus "/", before the presenter and
     * fragments read it.
     */
    private String nsysUrl = "";
    /**
     * Taken from the launching intent's "CodeAuth" extra, with the empty string when it is absent,
     * so it is never null when passed on.
     */
    private String codeAuth;
    /**
     * True means the section is expanded; onCreate seeds both keys, so updateState always finds
     * them.
     */
    private HashMap<String, Boolean> states_expandeble = new HashMap<>();

    /**
     * Turns a null map or a missing key into "", so fragment bundles get an empty string rather
     * than null; a key present with a null value still returns null.
     */
    private static String checkMap(Map<String, String> values, String key) {
        if (values != null && values.containsKey(key)) {
            return values.get(key);
        }
        return "";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first start builds the presenter from codeAuth and nsysUrl, which onCreate has
        // already set; only later starts call presenter.onStart, so a new presenter is not given
        // onStart here.
        if (presenter == null) {
            presenter = createPresenter();
        } else {
            presenter.onStart(this);
        }
    }

    @Override
    public void startNfc() {
        // With an adapter present, registers this activity so createNdefMessage is asked for the
        // pushed message; without one it only fetches the default adapter, so the callback is
        // registered on a later call.
        if (nfc_adapter != null) nfc_adapter.setNdefPushMessageCallback(this, this);
        else nfc_adapter = NfcAdapter.getDefaultAdapter(this);

        try {

            // Restarts the provisioning-values loader that onPause stopped; the lookup is skipped
            // when no loader with that id exists.
            Loader<Object> loader = getSupportLoaderManager().getLoader(LOADER_PROVISIONING_VALUES);
            if (loader != null) {
                loader.startLoading();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Intentionally empty: no NFC teardown happens here.
     */
    @Override
    public void stopNfc() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter reference so nothing keeps it after the activity is gone.
        if (nfc_adapter != null) nfc_adapter = null;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off foreground dispatch while paused; skipped on devices without NFC.
        if (nfc_adapter != null) {
            nfc_adapter.disableForegroundDispatch(this);
        }

        try {
            // Stops the loader so it does not deliver while paused; startNfc restarts it.
            Loader<Object> loader = getSupportLoaderManager().getLoader(LOADER_PROVISIONING_VALUES);
            if (loader != null) {
                loader.stopLoading();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the presenter release its work; onStart gives the same presenter back its view.
        presenter.onStop();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provision);
        // Holds the saved Wi-Fi name, password and spinner positions that the Save button writes
        // and that setWiFiName, setWifiPassword, setLocale, setTimezone and the QR fragment read.
        prefs = this.getSharedPreferences("provision_data", Context.MODE_PRIVATE);
        // Seeds the initial layout: Wi-Fi section open, advanced options closed; updateState
        // applies it near the end of onCreate.
        states_expandeble.put(WIFI_LAYOUT, true);
        states_expandeble.put(OPTIONS_LAYOUT, false);
        localeList = findViewById(R.id.locale_list);
        timeZoneList = findViewById(R.id.timezone_list);
        mEditWifiSsid = findViewById(R.id.wifi_ssid);
        mEditWifiPassword = findViewById(R.id.wifi_password);
        wifi_layout = findViewById(R.id.wifi_layout);
        advancedLayout = findViewById(R.id.advanced_layout);
        rTriangle_wifi = findViewById(R.id.rTriangle_wifi);
        rTriangle_options = findViewById(R.id.rTriangle_options);
        LinearLayout wifi = findViewById(R.id.btn_wifi_options);
        wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from what is on screen rather than from the stored flag, then
                // updateState applies the flag.
                if (wifi_layout.getVisibility() != View.VISIBLE) {
                    states_expandeble.put(WIFI_LAYOUT, true);
                } else {
                    states_expandeble.put(WIFI_LAYOUT, false);
                }
                updateState(WIFI_LAYOUT);
                // Any change to a section returns to edit mode: Save shows again, tabs hide and
                // shown fragments are hidden.
                hideContent();
            }
        });
        LinearLayout advanced_options = findViewById(R.id.btn_advanced_options);
        advanced_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advancedLayout.getVisibility() != View.VISIBLE) {
                    states_expandeble.put(OPTIONS_LAYOUT, true);
                } else {
                    states_expandeble.put(OPTIONS_LAYOUT, false);
                }
                updateState(OPTIONS_LAYOUT);
                hideContent();
            }
        });

        button_save = findViewById(R.id.btnSave);
        btnCompleteLabel = findViewById(R.id.btn_save_label);
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a non-empty SSID; otherwise only a toast is shown and neither the
                // map nor the preferences change.
                if (!mEditWifiSsid.getText().toString().equals("")) {
                    if (mEditWifiPassword.getText().toString().equals("")) {
                        // An empty password marks the network as open by putting "NONE" as the
                        // security type into the provisioning map, and a password puts back WPA.
                        presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SECURITY_TYPE, "NONE");
                    } else {
                        presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SECURITY_TYPE, "WPA");
                    }

                    // Locale and time zone are stored as spinner positions, not text, so restoring
                    // them depends on the lists coming back in the same order.
                    SharedPreferences.Editor preferenceEditor = prefs.edit();
                    preferenceEditor.putString("wifi_name", mEditWifiSsid.getText().toString());
                    preferenceEditor.putString("wifi_password", mEditWifiPassword.getText().toString());
                    preferenceEditor.putInt("wifi_locale", localeList.getSelectedItemPosition());
                    preferenceEditor.putInt("wifi_timezone", timeZoneList.getSelectedItemPosition());
                    preferenceEditor.apply();

                    // Below API 23 the values are still saved, but the form stays and the NFC and
                    // QR tabs are not shown.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showContent();
                    }

                } else {
                    UIUtils.showToast(ProvisionActivity.this, getResources().getString(R.string.toastWiFi));
                }
            }
        });

        // Starts empty; setLocaleList fills it once the presenter has the locales.
        localeListAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_light, android.R.id.text1);
        localeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        localeList.setAdapter(localeListAdapter);
        localeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String locale = parent.getSelectedItem().toString();

                // A "none" entry in any letter case clears the locale by storing "", so "None" and
                // "NONE" both give an empty value.
                if (locale.equalsIgnoreCase("none")) {
                    presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_LOCALE, "");
                } else presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_LOCALE, locale);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Starts empty; setTimezoneList fills it.
        timeZoneListAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_light, android.R.id.text1);
        timeZoneListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeZoneList.setAdapter(timeZoneListAdapter);
        timeZoneList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String timeZone = parent.getSelectedItem().toString();

                // Same rule as the locale spinner: "none" in any case stores an empty time zone.
                if (timeZone.equalsIgnoreCase("none"))
                    presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_TIME_ZONE, "");
                else presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_TIME_ZONE, timeZone);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each watcher carries its view id so onTextChanged can tell which map key to update.
        mEditWifiSsid.addTextChangedListener(new TextWatcherWrapper(R.id.wifi_ssid, this));
        mEditWifiPassword.addTextChangedListener(new TextWatcherWrapper(R.id.wifi_password, this));

        tabLayout = findViewById(R.id.tabLayout);
        // Tab position 0 builds the NFC fragment and 1 the QR fragment; other positions do
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        createProvisionNfcFragment();
                        break;
                    case 1:
                        createProvisionQrFragment();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Tabs stay hidden until a successful Save calls showContent.
        tabLayout.setVisibility(View.GONE);

        mProgress = findViewById(R.id.view_progress);

        if (this.getIntent().getStringExtra("CodeAuth") != null) {
            codeAuth = this.getIntent().getStringExtra("CodeAuth");
        } else {
            codeAuth = "";
        }
        // Must be set before onStart creates the presenter, which receives it.
        nsysUrl = "api." + Constants.CURRENT_HOST + "/";
        fragmentManager = getSupportFragmentManager();
        // Applies the seeded flags: shows the Wi-Fi section, hides the options section and runs
        // the matching arrow rotations.
        updateState(WIFI_LAYOUT);
        updateState(OPTIONS_LAYOUT);

        nfc_adapter = NfcAdapter.getDefaultAdapter(this);
        // Leads to onCreateLoader, which shows the progress view, and then to onLoadFinished,
        // which hands the loaded map to the presenter.
        getSupportLoaderManager().initLoader(LOADER_PROVISIONING_VALUES, null, ProvisionActivity.this);
    }

    @Override
    public void setLocaleList(ArrayList<String> localizations) {
        // Appends to whatever the adapter already holds, so a second call adds the entries again;
        // a null list is ignored.
        if (localeList != null && localizations != null) {
            for (String locale : localizations) {
                localeListAdapter.add(locale);
            }
            localeListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the flag for the given key: true shows the section and rotates the arrow with ROTATE,
     * while false or null hides it with ROTATE_REVERSE; an unknown name changes nothing.
     */
    private void updateState(String layout) {
        if (states_expandeble != null) {
            switch (layout) {
                case WIFI_LAYOUT:
                    if (states_expandeble.containsKey(WIFI_LAYOUT)) {
                        Boolean value = states_expandeble.get(WIFI_LAYOUT);
                        if (value != null && value) {
                            openAnimation(rTriangle_wifi, ROTATE);
                            wifi_layout.setVisibility(View.VISIBLE);
                        } else {
                            openAnimation(rTriangle_wifi, ROTATE_REVERSE);
                            wifi_layout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case OPTIONS_LAYOUT:
                    if (states_expandeble.containsKey(OPTIONS_LAYOUT)) {
                        Boolean value = states_expandeble.get(OPTIONS_LAYOUT);
                        if (value != null && value) {
                            openAnimation(rTriangle_options, ROTATE);
                            advancedLayout.setVisibility(View.VISIBLE);
                        } else {
                            openAnimation(rTriangle_options, ROTATE_REVERSE);
                            advancedLayout.setVisibility(View.GONE);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the open or close rotation, sets its duration to 100 ms and starts it on the arrow
     * view; an unknown rotate value starts no animation.
     */
    private void openAnimation(View view, int rotate) {
        Animation animation = null;
        switch (rotate) {
            case ROTATE:
                animation = AnimationUtils.loadAnimation(this, R.anim.rotate_left);
                // The listener methods are empty, so nothing runs when the rotation starts,
                // repeats or ends.
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });
                break;
            case ROTATE_REVERSE:
                animation = AnimationUtils.loadAnimation(this, R.anim.rotate_left_back);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });
                break;
            default:
                break;
        }
        if (animation != null) {
            animation.setDuration(100);
            view.startAnimation(animation);
        }
    }

    /**
     * Collapses any expanded section through its flag, hides Save and its label, shows the tabs,
     * selects the first tab and opens the NFC fragment.
     */
    private void showContent() {

        Boolean state = states_expandeble.get(WIFI_LAYOUT);
        if (state != null) {
            if (state) {
                states_expandeble.put(WIFI_LAYOUT, false);
                updateState(WIFI_LAYOUT);
            }
        }
        state = states_expandeble.get(OPTIONS_LAYOUT);
        if (state != null) {
            if (state) {
                states_expandeble.put(OPTIONS_LAYOUT, false);
                updateState(OPTIONS_LAYOUT);
            }
        }

       button_save.setVisibility(View.GONE);
       btnCompleteLabel.setVisibility(View.GONE);
       tabLayout.setVisibility(View.VISIBLE);
       TabLayout.Tab tab = tabLayout.getTabAt(0);
       // Selecting tab 0 can fire onTabSelected, which also builds the NFC fragment; openFragment
       // reuses a fragment already registered under the same tag.
       if (tab != null) tab.select();
       createProvisionNfcFragment();
    }

    /**
     * Returns to edit mode and hides the fragments rather than removing them, so openFragment can
     * show them again.
     */
    private void hideContent() {
        button_save.setVisibility(View.VISIBLE);
        btnCompleteLabel.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        hideFragment();
    }

    /**
     * Builds the NFC fragment's arguments from the current map at call time, so later edits reach
     * it only when it is rebuilt through openFragment.
     */
    private void createProvisionNfcFragment() {
        ProvisionNfcFragment provision_nfc_fragment = new ProvisionNfcFragment();

        Bundle bundle = new Bundle();
        Map<String, String> provisioningValues = presenter.getProvisioningValues();
        bundle.putString("AppDownloadUrl", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION));
        bundle.putString("ComponentName", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME));
        bundle.putString("Checksum", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM));
        bundle.putString("Local", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_LOCALE));
        bundle.putString("TimeZone", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_TIME_ZONE));
        bundle.putString("UserSSID", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SSID));
        bundle.putString("SecurityType", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SECURITY_TYPE));
        bundle.putString("WifiPassword", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_WIFI_PASSWORD));
        bundle.putString("CodeAuth", codeAuth);
        bundle.putString("NsysUrl", nsysUrl);
        provision_nfc_fragment.setArguments(bundle);
        openFragment(provision_nfc_fragment, "ProvisionNfcFragment");
    }

    /**
     * Matches the NFC arguments, except that a saved "wifi_name" preference takes priority over
     * the map's SSID.
     */
    private void createProvisionQrFragment() {
        ProvisionQrFragment provision_qr_fragment = new ProvisionQrFragment();

        Bundle bundle = new Bundle();
        Map<String, String> provisioningValues = presenter.getProvisioningValues();
        bundle.putString("AppDownloadUrl", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION));
        bundle.putString("ComponentName", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME));
        bundle.putString("Checksum", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_CHECKSUM));
        bundle.putString("Local", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_LOCALE));
        bundle.putString("TimeZone", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_TIME_ZONE));

        // The saved name exists only after a Save, so before that the SSID comes from the map.
        String wifiSsid = prefs.getString("wifi_name", null);
        if (wifiSsid != null) {
            bundle.putString("UserSSID", wifiSsid);
        } else
            bundle.putString("UserSSID", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SSID));
        bundle.putString("SecurityType", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SECURITY_TYPE));
        bundle.putString("WifiPassword", checkMap(provisioningValues, DevicePolicyManager.EXTRA_PROVISIONING_WIFI_PASSWORD));
        bundle.putString("CodeAuth", codeAuth);
        bundle.putString("NsysUrl", nsysUrl);
        provision_qr_fragment.setArguments(bundle);
        openFragment(provision_qr_fragment, "ProvisionQrFragment");
    }

    /**
     * Hides every fragment the manager holds in one transaction; they stay added.
     */
    private void hideFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragmentManager.getFragments()) {
            transaction.hide(f);
        }
        transaction.commit();
    }

    /**
     * For a tag already known to the manager, copies the new arguments onto the existing fragment
     * and shows it instead of adding another; otherwise the new fragment replaces whatever fills
     * content_frame.
     */
    private void openFragment(Fragment newFragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            Fragment contentFragment = fragmentManager.findFragmentById(R.id.content_frame);
            if (contentFragment != null) {
                // The fragment in content_frame is hidden here only when it is already not
                // visible.
                if (!contentFragment.isVisible()) {
                    transaction.hide(contentFragment);
                }
            }
            fragment.setArguments(newFragment.getArguments());
            transaction.show(fragment);
        } else transaction.replace(R.id.content_frame, newFragment, tag);
        transaction.commit();
    }

    @Override
    public void setLocale(int position) {
        // A saved position of 0 or less counts as nothing saved and uses the presenter's position;
        // position 0 itself cannot be told apart from no saved value.
        int wifiLocale = prefs.getInt("wifi_locale", 0);
        if (wifiLocale == 0 || wifiLocale < 0) {
            localeList.setSelection(position);
        } else {
            // A saved position, say 3, selects item 3 and also writes its text into the map
            // directly.
            String text = localeListAdapter.getItem(wifiLocale);
            if (text != null) {
                presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_LOCALE, text);
            }
            localeList.setSelection(wifiLocale);
        }
    }

    @Override
    public void setTimezoneList(ArrayList<String> timeZones) {
        // Adds the zones to the adapter; unlike setLocaleList, a null list is not checked.
        if (timeZoneList != null) {
            for (String timeZone : timeZones) {
                timeZoneListAdapter.add(timeZone);
            }
            timeZoneListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setTimezone(int position) {
        // Same rule as setLocale: 0 or below falls back to the presenter's position, and anything
        // higher restores the saved index and writes that entry into the map.
        int wifiTimezone = prefs.getInt("wifi_timezone", 0);
        if (wifiTimezone == 0 || wifiTimezone < 0) {
            timeZoneList.setSelection(position);
        } else {
            String text = timeZoneListAdapter.getItem(wifiTimezone);
            if (text != null) {
                presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_TIME_ZONE, text);
            }
            timeZoneList.setSelection(wifiTimezone);
        }

    }

    @Override
    public void setWiFiName(String wifiName) {
        // Defaults to the passed name, so without a saved value ssid equals wifiName and the map
        // is not touched; only a differing saved name is written into the map.
        String ssid = prefs.getString("wifi_name", wifiName);
        if (ssid != null) {
            if (!ssid.equals(wifiName)) {
                presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SSID, ssid);
            }
            mEditWifiSsid.setText(ssid);
        } else mEditWifiSsid.setText(wifiName);
    }

    @Override
    public void setWifiPassword(String password) {
        // Same rule as setWiFiName: a saved password that differs from the given one replaces it
        // in the map and in the field.
        String wifiPassword = prefs.getString("wifi_password", password);
        if (wifiPassword != null) {
            if (!wifiPassword.equals(password)) {
                presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_PASSWORD, wifiPassword);
            }
            mEditWifiPassword.setText(wifiPassword);
        } else mEditWifiPassword.setText(password);
    }

    @Override
    public void showToast(String text) {
        UIUtils.showToast(this, text);
    }

    @Override
    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Intentionally empty.
     */
    @Override
    public void clickGenerateQr() {

    }

    /**
     * Called only from the first onStart; protected so a subclass can supply a different
     * presenter.
     */
    protected ProvisionContract.Presenter createPresenter() {
        return new ProvisionPresenter(this, this, this, codeAuth, nsysUrl);
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        return presenter.createNfc();
    }

    @Override
    public Loader<Map<String, String>> onCreateLoader(int id, Bundle args) {
        // Returns a loader only for the known id and only once the progress view exists, showing
        // that view first; any other case returns null.
        if (id == LOADER_PROVISIONING_VALUES) {
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
                return new ProvisioningValuesLoader(this);
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Map<String, String>> loader, Map<String, String> data) {
        // Passes only the provisioning-values result to the presenter, which then fills the view
        // through the setters above.
        if (loader.getId() == LOADER_PROVISIONING_VALUES) {
            presenter.onLoadFinished(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Map<String, String>> loader) {

    }

    @Override
    public void onTextChanged(int id, String value) {
        Map<String, String> values = presenter.getProvisioningValues();
        // Edits made before the presenter has a map are dropped.
        if (values == null) return;
        // The SSID and password fields write their map entries on every change, so the map tracks
        // the fields even before Save.
        switch (id) {
            case R.id.wifi_ssid:
                presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SSID, value);
                break;
            case R.id.wifi_password:
                presenter.getProvisioningValues().put(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_PASSWORD, value);
                break;
        }
    }

    @Override
    public void addNavigator() {

    }

    /**
     * Each NFC fragment presenter gets a new navigator bound to this activity.
     */
    @Override
    public ProvisionNfcContract.Navigator getNavigator(ProvisionNfcContract.Presenter presenter) {
        return new ProvisionNfcNavigator(this);
    }

    /**
     * Each QR fragment presenter gets a new navigator bound to this activity.
     */
    @Override
    public ProvisionQrContract.Navigator getNavigator(ProvisionQrContract.Presenter presenter) {
        return new ProvisionQrNavigator(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 101, NFC starts only when the first result is a grant; empty or denied
        // results and other codes do nothing.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startNfc();
                }
                break;
            default:
                break;
        }
    }
}
