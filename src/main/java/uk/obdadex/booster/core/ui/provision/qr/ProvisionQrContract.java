/*
 * Declares the roles of the provisioning QR screen: the view shows progress and draws the code,
 * the presenter drives it, and a navigator supplied by a NavigatorProvider host handles the
 * generate action.
 */
package uk.obdadex.booster.core.ui.provision.qr;

public interface ProvisionQrContract {

    interface View extends uk.obdadex.booster.core.Presenter.View {
        void showProgress();
        void hideProgress();
        void loadQRCode();
        void addNavigator();
    }

    interface Presenter extends uk.obdadex.booster.core.Presenter<View> {
        void clickGenerateQr();
        void setNavigator(Navigator navigator);
    }

    interface Navigator {
        void clickGenerateQr();
    }

    interface NavigatorProvider {
        Navigator getNavigator(Presenter p);
    }
}
