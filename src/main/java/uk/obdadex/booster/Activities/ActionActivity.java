/*
 * Builds the hub screen by reusing the shared main layout and hiding its navigation parts. It then
 * inflates the action buttons into the content frame and passes each tap to an
 * ActionActivityNavigator. That navigator is built from the token and auth code in the launching
 * intent.
 */
package uk.obdadex.booster.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import uk.obdadex.booster.Navigators.ActionActivityNavigator;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.ui.action.ActionContract;
import uk.obdadex.booster.databinding.FragmentActionBinding;

/**
 * The hub after login. Like ActivationsActivity it uses the main layout with the drawer locked
 * and the control panel hidden, and shows the fragment_action buttons in its content frame.
 */
public class ActionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below belong to activity_main, so setContentView must come first.
        setContentView(R.layout.activity_main);

        ((TextView) findViewById(R.id.toolbar_title)).setText(getResources().getText(R.string.app_name));
        ((DrawerLayout) findViewById(R.id.dl)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        findViewById(R.id.barDrawerToggle).setVisibility(View.GONE);
        findViewById(R.id.control_panel).setVisibility(View.GONE);

        String token = getIntent().getStringExtra("token");
        // A missing CodeAuth extra becomes an empty string, while a missing token stays null and
        // is passed on as null.
        String codeAuth = getIntent().getStringExtra("CodeAuth") != null ? getIntent().getStringExtra("CodeAuth") : "";
        ActionContract.Navigator navigator = new ActionActivityNavigator(this, codeAuth, token);

        // Passing true attaches the inflated buttons to content_frame at once, so no addView call
        // is needed.
        FragmentActionBinding binding = FragmentActionBinding.inflate(getLayoutInflater(), findViewById(R.id.content_frame), true);
        // Each button is an included layout, so the listener goes on its inner btn view rather
        // than on the include itself.
        binding.btnTasks.btn.setOnClickListener(v -> navigator.openListTask());
        binding.btnDeviceActivation.btn.setOnClickListener(v -> navigator.openDeviceActivation());
        binding.btnPhotoset.btn.setOnClickListener(v -> navigator.openPhotoset());
    }
}
