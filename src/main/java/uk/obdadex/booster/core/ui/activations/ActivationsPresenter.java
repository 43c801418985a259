/*
 * Forwards each activation choice to the navigator set through setNavigator, which must be called
 * before either open method. The view hooks are empty, and the context is only stored.
 */
package uk.obdadex.booster.core.ui.activations;

import android.content.Context;

public class ActivationsPresenter implements ActivationsContract.Presenter {
    private Context context;
    private ActivationsContract.Navigator navigator;

    public ActivationsPresenter(Context context){
        this.context = context;
    }

    @Override
    public void setNavigator(ActivationsContract.Navigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void openNfcActivation() {
        navigator.openNfcActivation();
    }

    @Override
    public void openDeviceActivation() {
        navigator.openDeviceActivation();
    }

    @Override
    public void onAttachView(ActivationsContract.View view) {

    }

    @Override
    public void onDetachView() {

    }
}
