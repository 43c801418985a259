/*
 * Sends the login to the Store API and sorts the reply into a token and list, a server error or a
 * transport failure. A transport failure on the current host switches Constants.CURRENT_HOST to
 * the fallback host, resets the shared Retrofit client and resends the same login once; because
 * the host is shared state, every later call in the app uses the fallback too.
 */
package uk.obdadex.booster.core.network;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.network.Model.ErrorModel;
import uk.obdadex.booster.core.network.Model.LoginMessage;
import uk.obdadex.booster.core.network.Model.NetworkList;
import uk.obdadex.booster.core.ui.startScreen.StartScreenContract;

/**
 * Sends the login to the current host. On a transport failure it switches to the fallback host
 * and retries once, as GetPhotosetIntractorImpl does.
 */
public class GetStartScreenIntractorImpl implements StartScreenContract.GetNoticeIntractor {

    /**
     * Kept in a field so the retry can enqueue the same callback with the same listener.
     */
    private Callback<NetworkList> authCallback;

    @Override
    public void getAuthArrayList(final LoginMessage loginMessage, final OnFinishedListener onFinishedListener) {
        GetNoticeDataService service = RetrofitInstance.getRetrofitInstance().create(GetNoticeDataService.class);
        authCallback = new Callback<NetworkList>() {
            @Override
            public void onResponse(Call<NetworkList> call, Response<NetworkList> response) {
                // A body's Error is reported in place of the token and list even on a 200; a
                // non-200 code or an empty body becomes an ErrorModel from the HTTP reply.
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().getError() != null) {
                        Log.e("Code " + response.body().getError().getCode(), response.body().getError().getMessage());
                        onFinishedListener.onGetError(response.body().getError());
                    } else {
                        onFinishedListener.onFinished(response.body().getToken(), response.body().getList());
                    }
                } else {
                    Log.e("Code " + response.code(), response.message());
                    onFinishedListener.onGetError(new ErrorModel(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<NetworkList> call, Throwable t) {
                // A second failure finds the host already switched and is reported through
                // onFailure, so the login is sent at most twice.
                if (!Constants.CURRENT_HOST.equals("apphost.example")) {
                    Constants.CURRENT_HOST = "apphost.example";
                    RetrofitInstance.retrofit = null;
                    GetNoticeDataService service = RetrofitInstance.getRetrofitInstance("https://api." + Constants.CURRENT_HOST + "/Store/").create(GetNoticeDataService.class);
                    service.getAuthData(loginMessage).enqueue(authCallback);
                } else {
                    onFinishedListener.onFailure(t);
                }
            }
        };
        // The first attempt, made against the host current when the call starts.
        service.getAuthData(loginMessage).enqueue(authCallback);
    }
}
