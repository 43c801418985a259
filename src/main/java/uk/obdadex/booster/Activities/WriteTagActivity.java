/*
 * Writes an NDEF message built by the presenter to an NFC tag. In onCreate, each extra of the
 * launching intent is passed to the presenter. Foreground dispatch is enabled while the activity
 * is resumed and disabled on pause, and it routes a discovered tag back into this activity, where
 * onNewIntent keeps it. When the write button is pressed, the presenter's message is written to
 * that tag or used to format it. A completion dialog is then shown, and closing it asks the
 * presenter to open the result screen; I/O and format errors show a toast instead.
 */
package uk.obdadex.booster.Activities;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.io.IOException;

import uk.obdadex.booster.Navigators.WriteTagActivityNavigator;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.listeners.DialogListener;
import uk.obdadex.booster.core.ui.writeTag.WriteTagContract;
import uk.obdadex.booster.core.ui.writeTag.WriteTagPresenter;

public class WriteTagActivity extends AppCompatActivity implements WriteTagContract.NavigatorProvider, View.OnClickListener {
    /**
     * Null when the device has no NFC; onCreate then shows a toast and calls finish.
     */
    NfcAdapter nfcAdapter;
    /**
     * Relaunches this activity with FLAG_ACTIVITY_SINGLE_TOP, so that while this instance is on
     * top a discovered tag arrives through onNewIntent instead of starting a new instance.
     */
    PendingIntent pendingIntent;
    boolean writeMode;
    /**
     * Last tag seen by onNewIntent; write uses it and then clears it.
     */
    Tag myTag;
    Context context;
    IntentFilter[] writeTagFilters;
    private LinearLayout mProgress;

    private String codeAuth;
    private FragmentManager fragmentManager;
    private WriteTagContract.Presenter mPresenter;

    /**
     * Built in onCreate from the host constant shared with the start screen.
     */
    private String nsysUrl = "";

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent pointing at the newest intent.
        setIntent(intent);
        readFromIntent(intent);
        // Only a tag-discovered intent replaces myTag; that is the one action in writeTagFilters,
        // so each dispatched tag does.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch may only be enabled while the activity is in the foreground, which
        // is why it is paired with the disable in onPause.
        WriteModeOn();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WriteModeOff();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns the named string extra, or an empty string when it is absent, so the presenter never
     * receives null.
     */
    private String checkString(Intent intent, String field) {

        if (intent.getStringExtra(field) != null) {
            return intent.getStringExtra(field);
        } else {
            return "";
        }
    }

    /**
     * Needs mPresenter, so onCreate calls it only after createPresenter; each extra name goes to
     * the presenter method of the same name.
     */
    private void getBundle() {
        Intent intent = getIntent();

        mPresenter.getAppDownloadUrl(checkString(intent, "AppDownloadUrl"));
        mPresenter.getComponentName(checkString(intent, "ComponentName"));
        mPresenter.getChecksum(checkString(intent, "Checksum"));
        mPresenter.getLocal(checkString(intent, "Local"));
        mPresenter.getTimeZone(checkString(intent, "TimeZone"));
        mPresenter.getUserSSID(checkString(intent, "UserSSID"));
        mPresenter.getSecurityType(checkString(intent, "SecurityType"));
        mPresenter.getWifiPassword(checkString(intent, "WifiPassword"));
        mPresenter.getCodeAuth(checkString(intent, "CodeAuth"));
        mPresenter.getNsysUrl(checkString(intent, "NsysUrl"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_tag_2);

        findViewById();


        context = this;

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (nfcAdapter == null) {
            UIUtils.showToast(this, getResources().getString(R.string.write_tag_not_support));
            finish();
        }

        readFromIntent(getIntent());

        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Only ACTION_TAG_DISCOVERED is filtered, so under foreground dispatch any tag in range is
        // delivered here whatever it holds.
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

        writeTagFilters = new IntentFilter[]{tagDetected};


        // The navigator built with the presenter takes codeAuth, so it is read first.
        if (getIntent().getStringExtra("CodeAuth") != null) {
            codeAuth = getIntent().getStringExtra("CodeAuth");
        } else {
            codeAuth = "";
        }

        if (mPresenter == null) {
            mPresenter = createPresenter();
        }

        getBundle();

        mProgress.setVisibility(View.GONE);

        // Example: if the start screen set CURRENT_HOST to x.test, nsysUrl becomes api.x.test/.
        nsysUrl = "api." + Constants.CURRENT_HOST + "/";

        fragmentManager = getSupportFragmentManager();

    }

    private void findViewById() {
        mProgress = findViewById(R.id.view_progress);
    }

    /**
     * Copies the NDEF messages carried by a tag, tech or NDEF discovery intent into an array; when
     * the extra is null, for instance for a blank tag, nothing is copied.
     */
    private void readFromIntent(Intent intent) {
        String action = intent.getAction();

        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            Parcelable[] rawMessages =
                    intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            if (rawMessages != null) {
                NdefMessage[] messages = new NdefMessage[rawMessages.length];

                for (int i = 0; i < rawMessages.length; i++) {
                    messages[i] = (NdefMessage) rawMessages[i];
                }
            }

        }
    }

    /**
     * Returns at once when no tag is held. For an NDEF tag it connects, stops on a read-only tag
     * or on a message larger than getMaxSize, and otherwise writes. A tag without NDEF that can be
     * formatted is formatted with the message instead, and either success shows the completion
     * dialog. Example: a 200-byte message on a tag whose getMaxSize is 137 logs the size error and
     * writes nothing.
     */
    private void write(NdefMessage message) throws IOException, FormatException {

        if (myTag == null) {
            return;
        }

        int size = message.toByteArray().length;
        try {
            Ndef ndef = Ndef.get(myTag);

            if (ndef != null) {
                ndef.connect();
                Log.d("writeTag", "connected!");

                if (!ndef.isWritable()) {
                    Log.d("writeTag", "Tag is read-only");

                    return;
                }
                if (ndef.getMaxSize() < size) {
                    Log.d("writeTag", "size error");

                    return;
                }
                Log.d("writeTag", "write ndef...");
                ndef.writeNdefMessage(message);

                Log.d("writeTag", "wrote ndef!");

                showAlertComplete(new DialogListener() {
                    @Override
                    public void onClose() {
                        mPresenter.openWriteTagResult();
                    }
                });
            } else {
                NdefFormatable format = NdefFormatable.get(myTag);

                if (format != null) {
                    format.connect();
                    format.format(message);
                    showAlertComplete(new DialogListener() {
                        @Override
                        public void onClose() {
                            mPresenter.openWriteTagResult();
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any exception from connecting, writing or formatting is logged here. An I/O or
            // format error goes on to the caller, which shows it.
            Log.e("writeTag", "exception: " + e.toString());
            e.printStackTrace();
            // Only I/O and format errors reach the caller; any other exception ends here after
            // logging, and myTag is then cleared below.
            if (e instanceof IOException || e instanceof FormatException) {
                myTag = null;
                throw e;
            }
        }
        // Reached after a write, a format, a tag supporting neither, or a swallowed exception; the
        // read-only and size checks return earlier and leave myTag set.
        myTag = null;
    }

    /**
     * Shows the completion layout in a transparent dialog that closes itself after 1800 ms.
     * Whichever closes it, timer or user, the dismiss listener cancels the pending timer and calls
     * dialogListener.onClose, so onClose runs once per dialog. If the dialog has no window, the
     * method returns without showing anything and onClose never runs.
     */
    private void showAlertComplete(DialogListener dialogListener) {
        Dialog dialog = new Dialog(WriteTagActivity.this);
        View view = getLayoutInflater().inflate(R.layout.alert_cmpl_write_tag, null);

        Window window = dialog.getWindow();

        if (window == null)
            return;

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.windowAnimations = R.style.dialogAnimation;

        dialog.setContentView(view);
        dialog.show();
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss when the dialog is no longer showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(runnable);

                dialogListener.onClose();
            }
        });
        handler.postDelayed(runnable, 1800);
    }


    private void WriteModeOn() {
        writeMode = true;

        nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                writeTagFilters, null);
    }

    private void WriteModeOff() {
        writeMode = false;

        nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onClick(View v) {
        // The write button writes the presenter's message, built from the extras passed in
        // getBundle; both checked exceptions from write end in the same error toast.
        switch (v.getId()) {
            case R.id.button_write_tag: {
                try {
                    write(mPresenter.getNfc());
                } catch (IOException e) {
                    UIUtils.showToast(context, context.getResources().getString(R.string.write_tag_error));
                    e.printStackTrace();
                } catch (FormatException e) {
                    UIUtils.showToast(context, context.getResources().getString(R.string.write_tag_error));
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    protected WriteTagContract.Presenter createPresenter() {
        WriteTagContract.Presenter presenter = new WriteTagPresenter(this, this);
        presenter.setNavigator(getNavigator(presenter));
        return presenter;
    }

    @Override
    public WriteTagContract.Navigator getNavigator(WriteTagContract.Presenter presenter) {
        // Called from createPresenter, so codeAuth must already have been read; the navigator
        // receives the value held at that moment.
        return new WriteTagActivityNavigator(this,codeAuth);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 101 is examined, and only when at least one result was returned.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0) {
                    int writeFile = grantResults[0];

                }
        }
    }
}
