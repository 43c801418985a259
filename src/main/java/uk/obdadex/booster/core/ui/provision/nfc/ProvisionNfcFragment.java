/*
 * Hosts the NFC provisioning step. onCreateView builds the presenter, which asks the parent
 * fragment or the activity for a navigator. It then inflates the layout, copies the argument
 * bundle's fields into the presenter, and shows a numbered instruction list. Showing the fragment
 * again after it was hidden re-reads the bundle, so the presenter picks up the current arguments.
 * onStart and onStop attach and detach the view, and the view callbacks do nothing.
 */
package uk.obdadex.booster.core.ui.provision.nfc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.Utils.UIUtils;
import uk.obdadex.booster.core.ui.provision.Adapters.CustomListViewAdapter;

public class ProvisionNfcFragment extends Fragment implements ProvisionNfcContract.View {

    /**
     * Created in onCreateView, which runs before onStart and before any later hidden-state change.
     */
    private ProvisionNfcContract.Presenter presenter;
    private Activity activity_context;
    private View view;

    private ListView instructionQrList;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Arguments are pushed again only when the fragment becomes visible; hiding it changes
        // nothing.
        if (!hidden) {
            getBundle();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onAttachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onDetachView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A nextAnim of 0 means no custom animation, so the default from the superclass is used.
        if (nextAnim == 0)
            return super.onCreateAnimation(transit, enter, nextAnim);
        else {
            Animation mAnim = AnimationUtils.loadAnimation(activity_context, nextAnim);
            mAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the window's not-touchable flag once the transition ends, so input is
                    // accepted again.
                    activity_context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
            return mAnim;
        }
    }


    private void getBundle(){
        // With no arguments, the presenter keeps whatever values it already holds, which are null
        // for a new presenter.
        Bundle mBundle = getArguments();

        if (mBundle != null) {

            // The keys must match those used by whoever built the arguments. A missing key yields
            // null, which is stored as is.
            presenter.getAppDownloadUrl(mBundle.getString("AppDownloadUrl"));
            presenter.getComponentName(mBundle.getString("ComponentName"));
            presenter.getChecksum(mBundle.getString("Checksum"));
            presenter.getLocal(mBundle.getString("Local"));
            presenter.getTimeZone(mBundle.getString("TimeZone"));
            presenter.getUserSSID(mBundle.getString("UserSSID"));
            presenter.getSecurityType(mBundle.getString("SecurityType"));
            presenter.getWifiPassword(mBundle.getString("WifiPassword"));
            presenter.getCodeAuth(mBundle.getString("CodeAuth"));
            presenter.getNsysUrl(mBundle.getString("NsysUrl"));
        }

    }

    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Captured first because both createPresenter and getNavigator read activity_context.
        activity_context = getActivity();

        // A new presenter is made each time the view is created, and getBundle below refills its
        // fields.
        presenter = createPresenter();

        view = inflater.inflate(R.layout.fragment_provision_nfc, container, false);

        findViewById();

        getBundle();

        CustomListViewAdapter customAdapter = new CustomListViewAdapter(getContext(), R.array.instruction_nfc_array);

        instructionQrList.setAdapter(customAdapter);

        // Called after setAdapter because the list's height is worked out from the adapter's
        // items.
        UIUtils.setListViewHeightBasedOnItems(instructionQrList);

        return view;

    }
    private void findViewById() {

        instructionQrList = view.findViewById(R.id.instructionQrList);
    }


    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setLocale(String value) {


    }

    @Override
    public void setTimezone(String value) {

    }

    @Override
    public void setWiFiName(String value) {

    }

    @Override
    public void setWifiPassword(String value) {

    }


    @Override
    public void addNavigator() {

    }



    /**
     * Presenter
     */
    protected ProvisionNfcContract.Presenter createPresenter() {

        ProvisionNfcContract.Presenter presenter = new ProvisionNfcPresenter(getContext(), activity_context);

        // The navigator is resolved right away, so creating the presenter throws if no provider is
        // found.
        presenter.setNavigator(this.getNavigator(presenter));

        return presenter;
    }


    /**
     * Navigator
     */
    protected ProvisionNfcContract.Navigator getNavigator(ProvisionNfcContract.Presenter presenter) {

        // The parent fragment is checked before the activity, so a providing parent takes
        // precedence.
        if (getParentFragment() instanceof ProvisionNfcContract.NavigatorProvider)
            return ((ProvisionNfcContract.NavigatorProvider) getParentFragment()).getNavigator(presenter);

        if (activity_context instanceof ProvisionNfcContract.NavigatorProvider)
            return ((ProvisionNfcContract.NavigatorProvider) activity_context).getNavigator(presenter);

        throw new IllegalStateException("Activity or parent Fragment must implement ListContract.NavigatorProvider");
    }



}
