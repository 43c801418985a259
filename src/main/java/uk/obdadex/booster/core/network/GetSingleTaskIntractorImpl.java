/*
 * Serves the single-task screen by reusing other interactors: the login is run by a fresh
 * GetStartScreenIntractorImpl, and the completion and attach calls go to a shared
 * GetPhotosetIntractorImpl, with their listeners adapted to this interface's types. Only the
 * device id request is sent from here, against the host in Constants.CURRENT_HOST. When that
 * request fails in transport, the code switches the shared host to the fallback, drops the cached
 * Retrofit client and sends the same request once more; the host change stays in force for later
 * calls from anywhere in the app.
 */
package uk.obdadex.booster.core.network;

import android.util.Log;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.listeners.GetPhotosetIntractor;
import uk.obdadex.booster.core.listeners.GetSingleTaskIntractor;
import uk.obdadex.booster.core.network.Model.CompleteMessage;
import uk.obdadex.booster.core.network.Model.DeviceAttachFilesMessage;
import uk.obdadex.booster.core.network.Model.ErrorModel;
import uk.obdadex.booster.core.network.Model.LoginMessage;
import uk.obdadex.booster.core.network.Model.NetworkModel;
import uk.obdadex.booster.core.network.Model.RetrieveDeviceIdModel;
import uk.obdadex.booster.core.ui.startScreen.StartScreenContract;

/**
 * The single task's calls. The login is the start screen's, and the task calls are the
 * photoset's; only the device id request is its own.
 */
public class GetSingleTaskIntractorImpl implements GetSingleTaskIntractor {

    /**
     * One delegate serves every task call made through this instance.
     */
    private final GetPhotosetIntractorImpl photosetIntractor = new GetPhotosetIntractorImpl();
    /**
     * Kept in a field so the retry in onFailure can enqueue the very same callback.
     */
    private Callback<RetrieveDeviceIdModel> deviceIdCallback;

    @Override
    public void getAuthArrayList(LoginMessage loginMessage, final OnFinishedListener onFinishedListener) {
        // The start screen's onGetError is reported here as onCompleteError; the other two
        // outcomes pass through unchanged.
        new GetStartScreenIntractorImpl().getAuthArrayList(loginMessage, new StartScreenContract.GetNoticeIntractor.OnFinishedListener() {
            @Override
            public void onFinished(String token, ArrayList<NetworkModel> taskArrayList) {
                onFinishedListener.onFinished(token, taskArrayList);
            }

            @Override
            public void onGetError(ErrorModel errorModel) {
                onFinishedListener.onCompleteError(errorModel);
            }

            @Override
            public void onFailure(Throwable t) {
                onFinishedListener.onFailure(t);
            }
        });
    }

    @Override
    public void getRetrieveDeviceId(final String token, final OnFinishedDeviceId onFinishedListener) {
        // Built for the current host before the request is sent; the retry builds its own service.
        GetNoticeDataService service = RetrofitInstance.getRetrofitInstance().create(GetNoticeDataService.class);
        deviceIdCallback = new Callback<RetrieveDeviceIdModel>() {
            @Override
            public void onResponse(Call<RetrieveDeviceIdModel> call, Response<RetrieveDeviceIdModel> response) {
                // A 200 reply with a body is success unless the body carries an Error, which then
                // takes precedence over the device id and folder.
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().getError() != null) {
                        Log.e("Code " + response.body().getError().getCode(), response.body().getError().getMessage());
                        onFinishedListener.onCompleteError(response.body().getError());
                    } else {
                        onFinishedListener.onFinished(response.body().getDeviceId(), response.body().getFolder());
                    }
                } else {
                    // Any other code, or a 200 without a body, becomes an ErrorModel built from
                    // the HTTP code and message.
                    Log.e("Code " + response.code(), response.message());
                    onFinishedListener.onCompleteError(new ErrorModel(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<RetrieveDeviceIdModel> call, Throwable t) {
                // Retries only while the host is not yet the fallback: the first failure switches
                // host and resends, and a second failure finds the host already switched and goes
                // to onFailure, so there is at most one retry.
                if (!Constants.CURRENT_HOST.equals("apphost.example")) {
                    Constants.CURRENT_HOST = "apphost.example";
                    // Clearing the shared client makes the next build use the new host's URL.
                    RetrofitInstance.retrofit = null;
                    GetNoticeDataService service = RetrofitInstance.getRetrofitInstance("https://api." + Constants.CURRENT_HOST + "/Store/").create(GetNoticeDataService.class);
                    service.getRetrieveDeviceId("Bearer " + token).enqueue(deviceIdCallback);
                } else {
                    onFinishedListener.onFailure(t);
                }
            }
        };
        // The first attempt; the callback above decides whether a failure leads to a second one.
        service.getRetrieveDeviceId("Bearer " + token).enqueue(deviceIdCallback);
    }

    @Override
    public void getCompleteStatus(String token, CompleteMessage completeModel, OnFinishedComplete onFinishedComplete) {
        photosetIntractor.getCompleteStatus(token, completeModel, forward(onFinishedComplete));
    }

    @Override
    public void getAttachFilesStatus(String token, DeviceAttachFilesMessage attachFilesMessage, OnFinishedComplete onFinishedComplete) {
        photosetIntractor.getAttachFilesStatus(token, attachFilesMessage, forward(onFinishedComplete));
    }

    @Override
    public void sendFileComplete(String token, String authKey, OnFinishedComplete onFinishedComplete) {
        photosetIntractor.sendFileComplete(token, authKey, forward(onFinishedComplete));
    }

    /**
     * Wraps this interface's listener in the photoset interactor's listener type, passing status,
     * error and failure through one to one.
     */
    private static GetPhotosetIntractor.OnFinishedComplete forward(final OnFinishedComplete listener) {
        return new GetPhotosetIntractor.OnFinishedComplete() {
            @Override
            public void onFinished(String status) {
                listener.onFinished(status);
            }

            @Override
            public void onCompleteError(ErrorModel errorModel) {
                listener.onCompleteError(errorModel);
            }

            @Override
            public void onFailure(Throwable t) {
                listener.onFailure(t);
            }
        };
    }
}
