/*
 * Contract between the preview fragment and its presenter: the view shows or hides progress and
 * hands over its item id and mode, and the presenter reads data by id or by type string and takes
 * a Navigator from a NavigatorProvider.
 */
package uk.obdadex.booster.core.ui.previewScreen;

import uk.obdadex.booster.core.data.enums.AppMode;

public interface PreviewScreenContract {
    interface View extends uk.obdadex.booster.core.Presenter.View {
        void showProgressBar();
        void hideProgressBar();
        int getItemId();
        /**
         * Passed by the presenter to AppMode.valueOf, so it must name an AppMode constant.
         */
        String getItemMode();
        void addNavigator();

    }

    interface Presenter extends uk.obdadex.booster.core.Presenter<View> {

        void setMode(AppMode fragmentAppMode);
        void readData(int itemId);
        void readData(String type);
        void setNavigator(Navigator navigator);



    }

    interface Navigator {
        void showBtnBack();
        void hideBtnBack();

    }

    interface NavigatorProvider {
        Navigator getNavigator(Presenter presenter);
    }
}
