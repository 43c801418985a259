/*
 * Groups the view, presenter and navigator types for the service screen; a NavigatorProvider
 * builds a navigator from a presenter.
 */
package uk.obdadex.booster.core.Service;

public interface ServiceContract {
    interface View extends uk.obdadex.booster.core.Presenter.View {

        public void displayList(int index);
    }

    interface Presenter extends uk.obdadex.booster.core.Presenter<ServiceContract.View> {
        public void setNavigator(ServiceContract.Navigator mainNavigator);
    }

    interface Navigator {
    }

    public interface NavigatorProvider {

        public ServiceContract.Navigator getNavigator(ServiceContract.Presenter presenter);
    }

}
