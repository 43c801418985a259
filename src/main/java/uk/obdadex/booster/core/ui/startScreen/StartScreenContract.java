/*
 * Defines the roles of the login start screen: the view handles progress, the PIN and errors, and
 * the presenter sends a LoginMessage through the interactor and hears the outcome. The navigator
 * then opens the next screen with the auth code, the token and the tasks.
 */
package uk.obdadex.booster.core.ui.startScreen;

import android.app.Activity;

import java.util.ArrayList;

import uk.obdadex.booster.core.network.Model.ErrorModel;
import uk.obdadex.booster.core.network.Model.LoginMessage;
import uk.obdadex.booster.core.network.Model.NetworkModel;

public interface StartScreenContract {


    interface View extends uk.obdadex.booster.core.Presenter.View {
        void showProgress();

        void hideProgress();

        void clearPin();

        void displayView();

        void showError(String error);

        void addNavigator();
    }

    interface Presenter extends uk.obdadex.booster.core.Presenter<StartScreenContract.View> {

        void onAttachView(StartScreenContract.View view);

        /**
         * Paired with onStop; StartScreenPresenter opens here a login result that arrived while
         * the screen was stopped.
         */
        void onStart(Activity activity);

        void onStop();

        void setAuthCode(String codeAuth);

        void setNavigator(Navigator navigator);

        void requestDataFromServer(LoginMessage message);

    }

    public interface Navigator {
        /**
         * Receives the auth code from setAuthCode together with the token and task list passed to
         * onFinished.
         */
        void openAction(String authCode, String token, ArrayList<NetworkModel> taskArrayList);

        void openSingleTask();
    }

    interface NavigatorProvider {
        Navigator getNavigator(Presenter presenter);
    }
    /**
     * Intractor - перехватчик, для того чтобы получить данные с сервера
     */
    interface GetNoticeIntractor {

        //процесс завершен
        interface OnFinishedListener {
            /**
             * Success path; StartScreenPresenter stores both values before it navigates or waits.
             */
            void onFinished(String token, ArrayList<NetworkModel> taskArrayList);

            void onGetError(ErrorModel errorModel);

            void onFailure(Throwable t);
        }

        //Лист с данными по авторизации

        void getAuthArrayList(LoginMessage loginMessage, OnFinishedListener onFinishedListener);

    }
}
