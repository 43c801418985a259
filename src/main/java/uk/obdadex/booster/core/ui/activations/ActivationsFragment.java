/*
 * Shows the two activation buttons and sends each tap to its presenter. The presenter is built on
 * the first onStart and wired to a navigator taken from the parent fragment, or else from the
 * hosting activity. It is attached on every start and detached on every stop. Clicks call the
 * presenter field directly, so they depend on onStart having run first.
 */
package uk.obdadex.booster.core.ui.activations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import uk.obdadex.booster.R;
import uk.obdadex.booster.databinding.FragmentActivationsBinding;

public class ActivationsFragment extends Fragment implements ActivationsContract.View {

    private View view;
    private FragmentActivationsBinding binding;
    private ActivationsContract.Presenter presenter;

    @Override
    public void onStart() {
        super.onStart();

        // The presenter is created once and kept across stop and start cycles, so the navigator is
        // resolved only the first time.
        if(presenter == null){
            presenter = createPresenter();
        }

        presenter.onAttachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        presenter.onDetachView();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_activations, container, false);

        viewListeners();

        view = binding.getRoot();

        return view;
    }

    /**
     * The listeners read the presenter field when a click happens, not when they are registered,
     * so they work even though presenter is still null when onCreateView runs.
     */
    private void viewListeners(){
        binding.btnActivationByNfc.btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                presenter.openNfcActivation();
            }
        });

        binding.btnActivationByDevice.btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                presenter.openDeviceActivation();
            }
        });
    }

    /**
     * The progress and navigator hooks are left empty, because this screen keeps no progress
     * state.
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void addNavigator() {

    }

    protected ActivationsContract.Presenter createPresenter(){
        ActivationsContract.Presenter presenter = new ActivationsPresenter(getContext());
        presenter.setNavigator(getNavigator(presenter));
        return presenter;
    }

    /**
     * A parent fragment that implements NavigatorProvider takes precedence over the activity. When
     * neither implements it, creating the presenter in onStart fails with IllegalStateException.
     */
    protected ActivationsContract.Navigator getNavigator(ActivationsContract.Presenter presenter){
        Fragment parentFragment = getParentFragment();
        if(parentFragment != null && parentFragment instanceof ActivationsContract.NavigatorProvider){
            return ((ActivationsContract.NavigatorProvider)parentFragment).getNavigator(presenter);
        }
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity instanceof ActivationsContract.NavigatorProvider){
            return ((ActivationsContract.NavigatorProvider)fragmentActivity).getNavigator(presenter);
        }else {
            throw new IllegalStateException("Activity or parent Fragment must implement ListContract.NavigatorProvider");
        }
    }

}
