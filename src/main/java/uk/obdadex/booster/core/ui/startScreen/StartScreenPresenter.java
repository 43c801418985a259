package uk.obdadex.booster.core.ui.startScreen;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.network.Model.ErrorModel;
import uk.obdadex.booster.core.network.Model.LoginMessage;
import uk.obdadex.booster.core.network.Model.NetworkModel;

public class StartScreenPresenter
        implements StartScreenContract.Presenter,
        StartScreenContract.GetNoticeIntractor.OnFinishedListener,
        android.view.View.OnClickListener {

    /**
     * View для получения данных с сервера
     */
    private StartScreenContract.View view;
    private StartScreenContract.View mCntAdditional;
    /**
     * Интерфейс для запроса данных с сервера
     */
    private StartScreenContract.GetNoticeIntractor getNoticeIntractor;
    private Context context;
    private String token;
    private ArrayList<NetworkModel> taskArrayList;
    private EditText mEdAdditional;
    private String codeAuth;

    private StartScreenContract.Navigator navigator;
    private boolean loginWaiting;

    /**
     * For example "12 34-56" becomes "123456".
     */
    private String getAdditionalFieldText() { //destroy all symbols of whitespaces or dashes in text
        return mEdAdditional.getText().toString()
                .replace(" ", "")
                .replace("-", "")
                ;
    }

    /**
     * From 7 to 14 ASCII letters or digits. A 13- or 14-digit string passes both this check and
     * isIMEI.
     */
    private static boolean isSerial(String text) {
        return text.matches("[a-zA-Z0-9]{7,14}");
    }

    /**
     * From 13 to 15 digits only, so a 15-digit IMEI is never taken as a serial.
     */
    private static boolean isIMEI(String text) {
        return text.matches("[0-9]{13,15}");
    }


    /**
     * @param context              Context
     * @param view                 со страницы на которой отображаются данные после успешного выполнения данных
     * @param getNoticeIntractor   интерфейс для запроса данных с сервера
     */
    public StartScreenPresenter(Context context,
                                StartScreenContract.View view,
                                StartScreenContract.GetNoticeIntractor getNoticeIntractor
    ) {
        this.context = context;
        this.view = view;
        this.getNoticeIntractor = getNoticeIntractor;
        // The token stays empty and the list stays null until onFinished stores the server result.
        token = "";
        taskArrayList = null;
    }

    @Override
    public void onStart(final Activity activity) {
        // A login answered while the screen was stopped opens the hub now.
        if (loginWaiting) {
            loginWaiting = false;
            navigator.openAction(codeAuth, token, taskArrayList);
        }
    }


    @Override
    public void onStop() {
        // A response that arrives after onStop finds no navigator: it waits for the next onStart.
        navigator = null;
    }

    @Override
    public void onAttachView(StartScreenContract.View view) {

    }

    @Override
    public void onDetachView() {
        navigator = null;
    }

    @Override
    public void setNavigator(StartScreenContract.Navigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void setAuthCode(String codeAuth) {
        this.codeAuth = codeAuth;
    }


    /**
     * @param loginMessage данные для авторизации
     */
    @Override
    public void requestDataFromServer(LoginMessage loginMessage) {
        // Every callback below hides this progress again.
        view.showProgress();
        //прокидываем для авторизации домен по коду
        if (!loginMessage.pin.equals("93213")) {
            Constants.CURRENT_HOST = "primary.example";
            getNoticeIntractor.getAuthArrayList(loginMessage, this);
        }else{
            Constants.CURRENT_HOST = "staging.example";
            getNoticeIntractor.getAuthArrayList(loginMessage, this);
        }
    }

    @Override
    public void onClick(android.view.View view) {

    }

    /**
     * @param token       токен
     * @param taskArrayList массив данных для отображения после авторизации
     */
    @Override
    public void onFinished(String token, ArrayList<NetworkModel> taskArrayList) {
        this.token = token;
        this.taskArrayList = taskArrayList;
        view.hideProgress();
        view.clearPin();
        // codeAuth is null here unless setAuthCode was called beforehand.
        if (navigator == null) {
            loginWaiting = true;
            return;
        }
        navigator.openAction(codeAuth, token, taskArrayList);
    }

    @Override
    public void onGetError(ErrorModel errorModel) {
        view.hideProgress();
        view.clearPin();
        // Reads as "<title>: 404: <message>", with the server's code and message.
        view.showError(context.getResources().getString(R.string.title_error_task) + ": "+ errorModel.getCode() + ": " + errorModel.getMessage());
    }

    /**
     * ошибка соединения с сервером
     *
     * @param t Throwable
     */
    @Override
    public void onFailure(Throwable t) {
        view.hideProgress();
        view.clearPin();
        // A connection failure shows only the generic text, with no details from the Throwable.
        view.showError(context.getResources().getString(R.string.text_error_connection));
    }

}
