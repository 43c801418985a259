/*
 * Hosts ActivationsFragment inside the shared main layout, titling the toolbar for activation and
 * hiding the drawer toggle and control panel while locking the drawer closed. onCreate reads the
 * "token" and "CodeAuth" intent extras, then opens the fragment through openFragment with a fade.
 * The fragment side obtains its navigator from getNavigator, which carries codeAuth forward.
 */
package uk.obdadex.booster.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import uk.obdadex.booster.Navigators.ActivationsActivityNavigator;
import uk.obdadex.booster.R;
import uk.obdadex.booster.core.ui.activations.ActivationsContract;
import uk.obdadex.booster.core.ui.activations.ActivationsFragment;

public class ActivationsActivity extends AppCompatActivity implements ActivationsContract.NavigatorProvider {

    private DrawerLayout dl;
    private RelativeLayout control_panel;
    private Toolbar toolbar;
    private FragmentManager fragmentManager;
    /**
     * codeAuth falls back to "" when the extra is absent, so getNavigator never receives null from
     * the intent.
     */
    private String token, codeAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getResources().getText(R.string.activation_name));

        ImageView img_toggle = findViewById(R.id.barDrawerToggle);

        dl = findViewById(R.id.dl);
        // The drawer is locked closed, so it cannot be swiped open while this screen is shown.
        dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        img_toggle.setVisibility(View.GONE);
        control_panel = findViewById(R.id.control_panel);
        control_panel.setVisibility(View.GONE);

        token = getIntent().getStringExtra("token");
        if (getIntent().getStringExtra("CodeAuth") != null) {
            codeAuth = getIntent().getStringExtra("CodeAuth");
        } else {
            codeAuth = "";
        }

        fragmentManager = getSupportFragmentManager();
        createActionFragment();
    }

    private void createActionFragment() {
        ActivationsFragment fragment = new ActivationsFragment();
        Bundle bundle = new Bundle();
        // The fragment gets an empty arguments bundle.
        fragment.setArguments(bundle);
        openFragment(R.id.content_frame, fragment, "ActivationsFragment", "FADE_IN");
    }

    /**
     * Picks enter and exit animations by type: "FADE_IN", "RIGHT_IN" and "LEFT_IN" each set their
     * pair, null falls back to the right-in slide, and any other string sets none. If a fragment
     * with the tag already exists it is shown and the passed fragment is not used; the container's
     * current fragment is hidden only when it is not visible. Otherwise the passed fragment
     * replaces the container's content under the tag.
     */
    private void openFragment(int viewId, Fragment fragment, String tag, String type) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();


        Fragment oldFrag = fragmentManager.findFragmentByTag(tag);

        if (type != null) {
            switch (type) {
                case "FADE_IN":
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                    break;
                case "RIGHT_IN":
                    transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case "LEFT_IN":
                    transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
            }
        } else {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        }

        if (oldFrag != null) {
            Fragment mainFragment = fragmentManager.findFragmentById(viewId);
            if (mainFragment != null && !mainFragment.isVisible()) {
                transaction.hide(mainFragment);
            }
            transaction.show(oldFrag);
        } else {
            transaction.replace(viewId, fragment, tag);
        }

        transaction.commit();

    }

    @Override
    public ActivationsContract.Navigator getNavigator(ActivationsContract.Presenter presenter) {
        // The presenter argument is not used; each call returns a new navigator holding this
        // activity and its codeAuth.
        return new ActivationsActivityNavigator(this, codeAuth);
    }
}
