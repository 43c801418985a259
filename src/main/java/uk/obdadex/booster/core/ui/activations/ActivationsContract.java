/*
 * Defines the activation-method choice screen. The View offers two options, the Presenter forwards
 * each choice to a Navigator, and a NavigatorProvider supplies that Navigator for a given
 * presenter.
 */
package uk.obdadex.booster.core.ui.activations;

public interface ActivationsContract {

    interface Navigator{
        void openNfcActivation();

        void openDeviceActivation();
    }

    interface View extends uk.obdadex.booster.core.Presenter.View {
        void addNavigator();
        void hideProgress();
        void showProgress();
    }

    interface Presenter extends uk.obdadex.booster.core.Presenter<ActivationsContract.View> {
        void openNfcActivation();

        void openDeviceActivation();

        void setNavigator(ActivationsContract.Navigator navigator);
    }
    interface NavigatorProvider {
        ActivationsContract.Navigator getNavigator(Presenter presenter);
    }
}
