/*
 * Runs the PIN entry screen. It shows the app version and waits for a five-character PIN, then
 * hands the PIN to the presenter. The presenter sends the login request and calls back into the
 * view methods here to show progress or errors, or to clear the PIN. The presenter is created once
 * in onCreate, gets a fresh navigator on every onStart, and is told when the screen starts and
 * stops. Each resume also sets the shared host constant that the tag-writing screen later reads.
 */
package uk.obdadex.booster.Activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import uk.obdadex.booster.Navigators.StartActivityNavigator;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Utils.SysInfoCollector;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.functions.BasicTextWatcher;
import uk.obdadex.booster.core.network.GetStartScreenIntractorImpl;
import uk.obdadex.booster.core.network.Model.LoginMessage;
import uk.obdadex.booster.core.ui.startScreen.StartScreenContract;
import uk.obdadex.booster.core.ui.startScreen.StartScreenPresenter;

public class StartActivity extends AppCompatActivity implements StartScreenContract.NavigatorProvider, StartScreenContract.View {
    private String TAG = StartActivity.class.getSimpleName();

    private Button btnSingleTask;

    private TextView label_version;

    private LinearLayout mProgress;

    private EditText passwordEditText;

    private StartScreenContract.Presenter mPresenter;

    private JSONObject mInfo;

    @Override
    public void onStart() {
        super.onStart();
        // The navigator is set again before presenter.onStart, so the presenter has one each time
        // the screen becomes visible; getNavigator builds a new StartActivityNavigator on every
        // call.
        mPresenter.setNavigator(getNavigator(mPresenter));
        mPresenter.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set again on every resume, so the value is in place whenever the user returns here;
        // WriteTagActivity builds its nsysUrl from it in its onCreate.
        Constants.CURRENT_HOST = "signin-portal.example";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);


        // Views must be bound first, because setAppVersion writes to label_version and
        // viewListeners attaches to passwordEditText and the button.
        findViewById();
        setAppVersion();

        // mPresenter must exist before viewListeners, whose callbacks call it, and before onStart,
        // which runs after onCreate.
        mPresenter = createPresenter();
        mInfo = SysInfoCollector.collect(this);

        viewListeners();
        passwordEditText.requestFocus();
    }

    private void findViewById() {

        label_version = findViewById(R.id.label_version);
        btnSingleTask = findViewById(R.id.btnSingleTask);
        passwordEditText = findViewById(R.id.ed_pin);
        mProgress = findViewById(R.id.view_progress);
    }

    /**
     * Fills the label_version string resource with the installed versionName; if the package
     * lookup throws, the stack trace is printed and the label keeps its layout text.
     */
    private void setAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            label_version.setText(String.format(getResources().getString(R.string.label_version), version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void viewListeners() {

        passwordEditText.addTextChangedListener(new BasicTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the text is exactly five characters long, so typing 12345 sends
                // one request; deleting a digit and typing it again sends another, and the empty
                // text set by clearPin sends none.
                if (s.length() == 5) {
                    String pinCode = passwordEditText.getText().toString();
                    if (pinCode.length() < 5) return;
                    UIUtils.hideKeyboard(StartActivity.this);
                    // The auth code is stored on the presenter before the request, which also
                    // carries this package name and the platform string.
                    mPresenter.setAuthCode(pinCode);
                    mPresenter.requestDataFromServer(new LoginMessage(pinCode, "uk.obdadex.booster", "Android"));
                }
            }
        });

        // Opens the single-task screen through a newly built navigator, not the one held by the
        // presenter.
        btnSingleTask.setOnClickListener(v -> getNavigator(mPresenter).openSingleTask());
    }

    @Override
    public void showError(String errorMessage) {
        UIUtils.showToast(this, errorMessage);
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
    public void clearPin() {
        passwordEditText.setText("");
    }

    @Override
    public void addNavigator() {
    }

    @Override
    public void displayView() {
    }


    /**
     * Builds the presenter with this activity as both context and view plus a network interactor,
     * and gives it a first navigator that onStart later replaces.
     */
    protected StartScreenContract.Presenter createPresenter() {
        StartScreenContract.Presenter presenter = new StartScreenPresenter(this, this, new GetStartScreenIntractorImpl());
        presenter.setNavigator(getNavigator(presenter));
        return presenter;
    }

    @Override
    public StartScreenContract.Navigator getNavigator(StartScreenContract.Presenter presenter) {
        return new StartActivityNavigator(this);
    }

}
