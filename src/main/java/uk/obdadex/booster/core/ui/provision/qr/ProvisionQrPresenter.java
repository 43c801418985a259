/*
 * Starts loading the QR whenever a view attaches and forwards the generate action to its
 * navigator, keeping no reference to the view.
 */
package uk.obdadex.booster.core.ui.provision.qr;

import android.content.Context;

public class ProvisionQrPresenter implements ProvisionQrContract.Presenter {

    private Context context;
    private ProvisionQrContract.Navigator navigator;

    public ProvisionQrPresenter(Context context) {
        this.context = context;
    }


    @Override
    public void setNavigator(ProvisionQrContract.Navigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onAttachView(ProvisionQrContract.View view) {
        // The fragment's handler hides this progress bar after it draws the code.
        view.showProgress();
        view.loadQRCode();
    }

    @Override
    public void onDetachView() {

    }
        
    public void clickGenerateQr() {
        // setNavigator must run first, or this call fails on a null navigator.
        navigator.clickGenerateQr();
    }

}
