/*
 * Collects Wi-Fi credentials, a locale and a time zone for provisioning and passes them to an MVP
 * presenter, which then opens NFC-tag or device activation depending on the "activation_mode"
 * intent extra. onCreate wires the views, two collapsible sections and two empty spinner adapters.
 * The presenter is built in onStart, after onCreate has set codeAuth and nsysUrl, and is
 * reattached there on later starts. The presenter fills the form back through the View callbacks,
 * each of which prefers values saved in the "provision_data" preferences over the value it is
 * given. The save button writes the form to those same preferences before pushing it to the
 * presenter.
 */
package uk.obdadex.booster.Activities;

import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import uk.obdadex.booster.Navigators.ActivationSettingsNavigator;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.functions.TextWatcherWrapper;
import uk.obdadex.booster.core.listeners.ProvisionCallbackNavigator;
import uk.obdadex.booster.core.ui.activationSettings.ActivationSettingsContract;
import uk.obdadex.booster.core.ui.activationSettings.ActivationSettingsPresenter;

public class ActivationSettingsActivity extends AppCompatActivity implements TextWatcherWrapper.OnTextChangedListener, ActivationSettingsContract.View, ActivationSettingsContract.NavigatorProvider, ProvisionCallbackNavigator {

    private LinearLayout wifi_layout, advancedLayout, mProgress;
    private NfcAdapter nfc_adapter;

    /**
     * Keys into states_expandeble, one per collapsible section (Wi-Fi and advanced options);
     * updateState switches on them.
     */
    private static final String WIFI_LAYOUT = "WIFI_LAYOUT";
    private static final String OPTIONS_LAYOUT = "OPTIONS_LAYOUT";

    private ImageView rTriangle_wifi, rTriangle_options;
    private TabLayout tabLayout;
    private TextView btnCompleteLabel;

    private EditText mEditWifiSsid, mEditWifiPassword;
    private Spinner localeList, timeZoneList;
    private ArrayAdapter<String> localeListAdapter, timeZoneListAdapter;
    private String mode;

    private ActivationSettingsContract.Presenter presenter;
    private SharedPreferences prefs;
    private ImageButton button_save;

    /**
     * nsysUrl is built in onCreate from Constants.CURRENT_HOST, and codeAuth comes from the
     * "CodeAuth" extra or is "" when the extra is absent; both reach the presenter only through
     * createPresenter.
     */
    private String nsysUrl = "", codeAuth, CodeAuth;

    /**
     * Expanded flag per section, seeded in onCreate with Wi-Fi open and options closed; the
     * section click handlers overwrite it and updateState applies it to the views.
     */
    private HashMap<String, Boolean> states_expandeble = new HashMap<>();
    private FragmentManager fragmentManager;

    /**
     * Selectors for openAnimation: ROTATE turns a section's arrow for expanding, ROTATE_REVERSE
     * turns it back for collapsing.
     */
    private static final int ROTATE = 0;
    private static final int ROTATE_REVERSE = 1;

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the presenter is only created; on later starts, after onStop has run,
        // the existing presenter is reattached with onStart(this) instead of being rebuilt.
        if (presenter == null) {
            presenter = createPresenter();
        } else {
            presenter.onStart(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nfc_adapter != null) {
            nfc_adapter = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Safe to dereference because onStart runs before onStop and creates the presenter if it
        // is missing.
        presenter.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activation_settings);

        // API base is the current host prefixed with "api." and ending in a slash.
        nsysUrl = "api." + Constants.CURRENT_HOST + "/";

        // Decides what the save button opens; only "ACTIVATION_BY_NFC" and "ACTIVATION_BY_DEVICE"
        // lead to an activation screen.
        mode = getIntent().getStringExtra("activation_mode");
        prefs = getSharedPreferences("provision_data", MODE_PRIVATE);

        /** Default expand layouts **/
        states_expandeble.put(WIFI_LAYOUT, true);
        states_expandeble.put(OPTIONS_LAYOUT, false);


        mProgress = findViewById(R.id.view_progress);
        // Progress stays visible until the presenter calls hideProgress.
        if (mProgress != null) mProgress.setVisibility(View.VISIBLE);

        localeList = findViewById(R.id.locale_list);
        timeZoneList = findViewById(R.id.timezone_list);

        // During the first onCreate the presenter is still null, so getCodeAuth is skipped and
        // codeAuth reaches the presenter through its constructor in onStart.
        if (getIntent().getStringExtra("CodeAuth") != null) {
            codeAuth = getIntent().getStringExtra("CodeAuth");
            if (presenter != null) presenter.getCodeAuth(codeAuth);
        } else {
            codeAuth = "";
        }

        mEditWifiSsid = findViewById(R.id.wifi_ssid);
        mEditWifiPassword = findViewById(R.id.wifi_password);

        wifi_layout = findViewById(R.id.wifi_layout);
        advancedLayout = findViewById(R.id.advanced_layout);

//        DrawTriangle
        rTriangle_wifi = findViewById(R.id.rTriangle_wifi);
        rTriangle_options = findViewById(R.id.rTriangle_options);

//        ClickEvents
        LinearLayout btn_wifi_options = findViewById(R.id.btn_wifi_options);
        btn_wifi_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle rule: a hidden Wi-Fi section is marked expanded and a visible one
                // collapsed; updateState then applies the flag and hideContent restores the save
                // controls and hides any fragments.
                if (wifi_layout.getVisibility() != View.VISIBLE) {
                    states_expandeble.put(WIFI_LAYOUT, true);
                } else {
                    states_expandeble.put(WIFI_LAYOUT, false);
                }
                updateState(WIFI_LAYOUT);
                hideContent();
            }
        });

        LinearLayout btn_advanced_options = findViewById(R.id.btn_advanced_options);
        btn_advanced_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle rule as the Wi-Fi section, applied to the advanced options section.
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
            public void onClick(View view) {
                // An empty SSID blocks saving and shows a toast; the password may be empty.
                if (!mEditWifiSsid.getText().toString().equals("")) {
                    // Spinner positions, not their texts, are saved so setLocale and setTimezone
                    // can restore the selection; apply writes the preferences asynchronously.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("wifi_name", mEditWifiSsid.getText().toString());
                    editor.putString("wifi_password", mEditWifiPassword.getText().toString());
                    editor.putInt("wifi_locale", localeList.getSelectedItemPosition());
                    editor.putInt("wifi_timezone", timeZoneList.getSelectedItemPosition());
                    editor.apply();
                    // The presenter receives the text values, including the selected locale and
                    // time zone strings, before the activation screen is opened.
                    presenter.getUserSSID(mEditWifiSsid.getText().toString());
                    presenter.getWifiPassword(mEditWifiPassword.getText().toString());
                    presenter.getLocal((String) localeList.getSelectedItem());
                    presenter.getTimeZone((String) timeZoneList.getSelectedItem());

                    // A mode other than the two listed cases saves the form and opens nothing.
                    switch (mode) {
                        case "ACTIVATION_BY_NFC":
                            presenter.openActivationByTag();
                            break;
                        case "ACTIVATION_BY_DEVICE":
                            presenter.openActivationByDevice();
                            break;
                    }
                } else {
                    UIUtils.showToast(ActivationSettingsActivity.this, getResources().getString(R.string.toastWiFi));
                }
            }
        });

        fragmentManager = getSupportFragmentManager();

        /** Begin Init Adapter **/
        localeListAdapter = new ArrayAdapter<String>(ActivationSettingsActivity.this, R.layout.spinner_text_light, android.R.id.text1);
        // Both adapters start empty and are filled later by setLocaleList and setTimezoneList when
        // the presenter supplies the codes.
        localeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        localeList.setAdapter(localeListAdapter);

        localeList.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });

        timeZoneListAdapter = new ArrayAdapter<String>(ActivationSettingsActivity.this, R.layout.spinner_text_light, android.R.id.text1);
        timeZoneListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeZoneList.setAdapter(timeZoneListAdapter);

        timeZoneList.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });
        /** End Init Adapter **/

        mEditWifiSsid.addTextChangedListener(new TextWatcherWrapper(R.id.wifi_ssid, this));

        // Each watcher tags changes with its field's view id so onTextChanged can tell the SSID
        // and password fields apart.
        mEditWifiPassword.addTextChangedListener(new TextWatcherWrapper(R.id.wifi_password, this));

    }

    @Override
    public void setLocaleList(ArrayList<String> codes) {
        // Codes are appended to whatever the adapter already holds, so each call adds its full
        // list again.
        if (localeList != null & codes != null) {
            for (String code : codes) {
                localeListAdapter.add(code);
            }
            localeListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the stored flag of one section: true expands it with the forward arrow rotation,
     * false or a null value collapses it; a key absent from the map changes nothing.
     */
    private void updateState(String id) {
        if (states_expandeble != null) {
            switch (id) {
                case WIFI_LAYOUT:
                    if (states_expandeble.containsKey(WIFI_LAYOUT)) {
                        Boolean state = states_expandeble.get(WIFI_LAYOUT);
                        if (state != null && state) {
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
                        Boolean state = states_expandeble.get(OPTIONS_LAYOUT);
                        if (state != null && state) {
                            openAnimation(rTriangle_options, ROTATE);
                            advancedLayout.setVisibility(View.VISIBLE);
                        } else {
                            openAnimation(rTriangle_options, ROTATE_REVERSE);
                            advancedLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Loads the rotate animation for the requested direction and runs it on the arrow view; an
     * unknown type leaves animation null and nothing is started.
     */
    private void openAnimation(View container, int type) {
        Animation animation = null;
        switch (type) {
            case ROTATE:
                animation = AnimationUtils.loadAnimation(this, R.anim.rotate_left);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;

            case ROTATE_REVERSE:
                animation = AnimationUtils.loadAnimation(this, R.anim.rotate_left_back);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;
        }
        if (animation != null) {
            // The duration is forced to 100 ms whatever the animation resource defines.
            animation.setDuration(100);
            container.startAnimation(animation);
        }
    }

    /**
     * After a section is toggled, brings back the save button and its label, hides the tab bar
     * when one is present, and hides every attached fragment.
     */
    private void hideContent() {
        button_save.setVisibility(View.VISIBLE);
        btnCompleteLabel.setVisibility(View.VISIBLE);
        if (tabLayout != null) tabLayout.setVisibility(View.GONE);
        hideFragment();
    }

    //------------------------------------------------ FRAGMENT --------------------------------------------------------//
    //    Fragments Methods
    private void hideFragment() {
        // All fragments attached to the manager are hidden in one transaction; commit schedules it
        // rather than running it immediately.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fr : fragmentManager.getFragments()) {
            transaction.hide(fr);
        }
        transaction.commit();
    }

    @Override
    public void setLocale(int pos) {
        // A saved position wins, the first item's 0 too; with none saved pos is selected.
        int locale = prefs.getInt("wifi_locale", -1);
        if (locale >= 0) {
            localeList.setSelection(locale);
        } else {
            localeList.setSelection(pos);
        }
    }

    @Override
    public void setTimezoneList(ArrayList<String> codes) {
        // Like setLocaleList, appends the codes to the adapter's existing items.
        if (timeZoneList != null) {
            for (String code : codes) {
                timeZoneListAdapter.add(code);
            }
            timeZoneListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTimezone(int pos) {
        // Same rule as setLocale: a saved position overrides pos.
        int timeZone = prefs.getInt("wifi_timezone", -1);
        if (timeZone >= 0) {
            timeZoneList.setSelection(timeZone);
        } else {
            timeZoneList.setSelection(pos);
        }
    }

    @Override
    public void setWiFiName(String ssid) {
        // A saved name wins, and ssid is used only when none is saved; a name longer than 10
        // characters, for example a 14-character one, triggers the warning toast but is still put
        // in the field.
        String wifiName = prefs.getString("wifi_name", ssid);

        if (wifiName != null) {
            if (wifiName.length() > 10) UIUtils.showToast(this, getResources().getString(R.string.toast_ssid_max_count));
            mEditWifiSsid.setText(wifiName);
        } else {
            mEditWifiSsid.setText(ssid);
        }
    }

    @Override
    public void setWifiPassword(String p) {
        // Same rule as setWiFiName: the saved password wins over p.
        String wifiPass = prefs.getString("wifi_password", p);
        if (wifiPass != null) {
            mEditWifiPassword.setText(wifiPass);
        } else {
            mEditWifiPassword.setText(p);
        }
    }

    @Override
    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(int id, String text) {

    }

    /**
     * The activity is passed three times, matching the contracts it implements, along with
     * codeAuth and nsysUrl; the navigator is attached after construction.
     */
    protected ActivationSettingsContract.Presenter createPresenter() {
        ActivationSettingsContract.Presenter presenter = new ActivationSettingsPresenter(this, this, this, codeAuth, nsysUrl);
        presenter.setNavigator(getNavigator(presenter));
        return presenter;
    }

    @Override
    public ActivationSettingsContract.Navigator getNavigator(ActivationSettingsContract.Presenter presenter) {
        // The presenter argument is not used; each call returns a new navigator bound to this
        // activity.
        return new ActivationSettingsNavigator(this);
    }

    @Override
    public void addNavigator() {

    }

    @Override
    public void clickGenerateQr() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled here; the grant results are not inspected before the
        // presenter's getPermissions is called.
        if (requestCode == 101) {
            Log.e("Permissions", "get!");
            presenter.getPermissions();
        }
    }

}
