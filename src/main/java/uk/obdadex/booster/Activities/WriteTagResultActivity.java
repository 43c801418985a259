/*
 * Shows the screen that follows a tag write. It titles the toolbar, hides the drawer toggle, reads
 * the token and auth code extras, and places a WriteTagFragment in the content frame. The
 * write-again button closes the screen. getNavigator supplies no navigator.
 */
package uk.obdadex.booster.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.ui.writeTag.WriteTagContract;
import uk.obdadex.booster.core.ui.writeTag.WriteTagFragment;

public class WriteTagResultActivity extends AppCompatActivity implements WriteTagContract.NavigatorProvider, View.OnClickListener {
    private FragmentManager fragmentManager;

    private Toolbar toolbar;
    private TextView mTitle;
    private ImageView barDrawerToggle;
    private RelativeLayout control_panel;

    private String token;
    private String codeAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_tag_result);

        findViewById();


        mTitle.setText(getResources().getText(R.string.activation_name));
        barDrawerToggle.setVisibility(View.GONE);

        // token stays null when the extra is missing, while codeAuth below falls back to an empty
        // string.
        token = getIntent().getStringExtra("token");

        if (getIntent().getStringExtra("CodeAuth") != null) {
            codeAuth = getIntent().getStringExtra("CodeAuth");
        } else {
            codeAuth = "";
        }

        fragmentManager = getSupportFragmentManager();

        createWriteTagFragment();


    }

    private void findViewById() {
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        barDrawerToggle = findViewById(R.id.barDrawerToggle);
        control_panel = findViewById(R.id.control_panel);
    }

    @Override
    public WriteTagContract.Navigator getNavigator(WriteTagContract.Presenter presenter) {
        return null;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_write_tag_again) {
            finish();
        }
    }

    /**
     * The new instance is only placed when no fragment with this tag exists; after the activity is
     * recreated, the restored fragment is shown and the new one is not added.
     */
    private WriteTagFragment createWriteTagFragment() {
        WriteTagFragment writeTagFragment = new WriteTagFragment();
        writeTagFragment.setArguments(new Bundle());
        openFragment(R.id.content_frame, writeTagFragment, "WriteTagFragment");

        return writeTagFragment;
    }

    /**
     * A fragment already registered under the tag is shown, and the container's current fragment
     * is hidden only when it is not visible. Otherwise the new fragment replaces whatever the
     * container holds. commit schedules the transaction rather than running it immediately.
     */
    private void openFragment(int container, Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment curFrag = fragmentManager.findFragmentByTag(tag);
        if (curFrag != null) {
            Fragment replacedFragment = fragmentManager.findFragmentById(container);
            if (replacedFragment != null && !replacedFragment.isVisible()) {
                transaction.hide(replacedFragment);
            }

            transaction.show(curFrag);
        } else {
            transaction.replace(container, fragment, tag);
        }
        transaction.commit();
    }
}
