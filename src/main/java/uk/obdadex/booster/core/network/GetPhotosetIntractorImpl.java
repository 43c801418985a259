/*
 * Sends the client-ID, task-completion, device-attach-files and file-sent requests through
 * Retrofit and maps each outcome onto the caller's listener. Each method builds a
 * GetNoticeDataService, creates a callback, stores it in a field and enqueues the call. A 200
 * response carrying an error object, or any other status, goes to onCompleteError. A transport
 * failure switches the static Constants.CURRENT_HOST to a fixed fallback host, clears
 * RetrofitInstance.retrofit and retries once. Because CURRENT_HOST is static, the switch holds for
 * every later request, and once the host is the fallback, a failure goes to onFailure.
 */
package uk.obdadex.booster.core.network;

import android.util.Log;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.listeners.GetPhotosetIntractor;
import uk.obdadex.booster.core.network.Model.CompleteMessage;
import uk.obdadex.booster.core.network.Model.DeviceAttachFilesMessage;
import uk.obdadex.booster.core.network.Model.ErrorModel;
import uk.obdadex.booster.core.network.Model.NetworkList;
import uk.obdadex.booster.core.network.Model.RetrieveAttachFilesModel;
import uk.obdadex.booster.core.network.Model.RetrieveClientIdModel;
import uk.obdadex.booster.core.network.Model.RetrieveCompleteModel;

public class GetPhotosetIntractorImpl implements GetPhotosetIntractor {
    /**
     * Each callback lives in a field instead of a local variable so that its own onFailure can
     * enqueue it again for the retry; a later call of the same method replaces the stored
     * callback.
     */
    private Callback<RetrieveAttachFilesModel> sendFileCallback;
    private Callback<RetrieveAttachFilesModel> attachFileCallback;
    private Callback<RetrieveClientIdModel> ClientIdCallback;
    private Callback<RetrieveCompleteModel> completeStatusCallback;
    private Callback<NetworkList> authCallback;

    @Override
    public void getRetrieveClientId(final String token, final OnFinishedClientId onFinishedListener) {
        // The first attempt uses the no-argument getRetrofitInstance; only the retry path passes
        // an explicit base URL built from CURRENT_HOST.
        GetNoticeDataService service = RetrofitInstance.getRetrofitInstance().create(GetNoticeDataService.class);
        ClientIdCallback = new Callback<RetrieveClientIdModel>() {
            @Override
            public void onResponse(Call<RetrieveClientIdModel> call, Response<RetrieveClientIdModel> response) {
                // Only status 200 is checked for a body; a 401, for example, goes to the else
                // branch and is reported as ErrorModel(401, response message).
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // A 200 can still carry an error object; it is logged with its code and
                        // message and then passed to the listener unchanged.
                        if (response.body().getError() != null) {
                            Log.e("Code " + response.body().getError().getCode(), response.body().getError().getMessage());
                            onFinishedListener.onCompleteError(response.body().getError());
                        } else {
                            // Success needs a non-null client ID; a 200 with neither an error nor
                            // an ID becomes a local ErrorModel with code 200.
                            if (response.body().getClientId() != null) {
                                onFinishedListener.onFinished(response.body().getClientId());
                            } else {
                                onFinishedListener.onCompleteError(new ErrorModel(response.code(), "Invalid client ID!"));
                            }
                        }
                    }
                } else {
                    Log.e("Code " + response.code(), response.message());
                    onFinishedListener.onCompleteError(new ErrorModel(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<RetrieveClientIdModel> call, Throwable t) {
                // The retry happens at most once per request. The first failure moves CURRENT_HOST
                // to the fallback, so if the retried call also fails, this check is false and the
                // Throwable reaches onFailure.
                if (!Constants.CURRENT_HOST.equals("apphost.example")) {
                    Constants.CURRENT_HOST = "apphost.example";
                    // The shared retrofit field is cleared before a new instance is requested with
                    // the fallback base URL, and the retry uses a new service created from it.
                    RetrofitInstance.retrofit = null;
                    GetNoticeDataService service = RetrofitInstance.getRetrofitInstance("https://api." + Constants.CURRENT_HOST + "/Store/").create(GetNoticeDataService.class);
                    // Enqueues the stored callback again with the same bearer header, so the
                    // retry's result comes back through this same onResponse and onFailure pair.
                    service.getRetrieveClientId("Bearer " + token).enqueue(ClientIdCallback);
                } else {
                    onFinishedListener.onFailure(t);

                }
            }

        };
        // The call runs asynchronously, so this method returns before any listener method is
        // called.
        service.getRetrieveClientId("Bearer " + token).enqueue(ClientIdCallback);
    }

    @Override
    public void getCompleteStatus(final String token, final CompleteMessage completeModel, final OnFinishedComplete onFinishedComplete) {
        GetNoticeDataService service = RetrofitInstance.getRetrofitInstance().create(GetNoticeDataService.class);
        completeStatusCallback = new Callback<RetrieveCompleteModel>() {
            @Override
            public void onResponse(Call<RetrieveCompleteModel> call, Response<RetrieveCompleteModel> response) {
                // Gson serializes the body for this log even when the status is not 200 or the
                // body is null.
                Log.e("getCompleteStatus", "response: " + new Gson().toJson(response.body()));
                if (response.code() == 200) {
                    if (response.body().getError() != null) {
                        Log.e("Code " + response.body().getError().getCode(), response.body().getError().getMessage());
                        onFinishedComplete.onCompleteError(response.body().getError());
                    } else {
                        // On success, the status string from the body is passed on unchanged.
                        onFinishedComplete.onFinished(response.body().getStatus());
                    }
                } else {
                    Log.e("Code " + response.code(), response.message());
                    onFinishedComplete.onCompleteError(new ErrorModel(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<RetrieveCompleteModel> call, Throwable t) {
                // Same single-retry rule as the client-ID request; because CURRENT_HOST is static,
                // a failure here also switches the host for the other three methods.
                if (!Constants.CURRENT_HOST.equals("apphost.example")) {
                    Constants.CURRENT_HOST = "apphost.example";
                    RetrofitInstance.retrofit = null;
                    GetNoticeDataService service = RetrofitInstance.getRetrofitInstance("https://api." + Constants.CURRENT_HOST + "/Store/").create(GetNoticeDataService.class);

                    // Sends the same CompleteMessage and token again on the new instance.
                    service.getCompleteTask("Bearer " + token, completeModel)
                            .enqueue(completeStatusCallback);
                } else {
                    onFinishedComplete.onFailure(t);

                }
            }
        };

        service.getCompleteTask("Bearer " + token, completeModel)
                .enqueue(completeStatusCallback);
    }

    @Override
    public void getAttachFilesStatus(final String token, final DeviceAttachFilesMessage attachFilesMessage, final OnFinishedComplete onFinishedComplete) {
        GetNoticeDataService service = RetrofitInstance.getRetrofitInstance().create(GetNoticeDataService.class);
        attachFileCallback = new Callback<RetrieveAttachFilesModel>() {
            @Override
            public void onResponse(Call<RetrieveAttachFilesModel> call, Response<RetrieveAttachFilesModel> response) {
                if (response.code() == 200) {
                    if (response.body().getError() != null) {
                        Log.e("Code " + response.body().getError().getCode(), response.body().getError().getMessage());
                        onFinishedComplete.onCompleteError(response.body().getError());
                    } else {
                        // The response content is not passed on; success is reported as the fixed
                        // string ok.
                        onFinishedComplete.onFinished("ok");
                    }
                } else {
                    Log.e("Code " + response.code(), response.message());
                    onFinishedComplete.onCompleteError(new ErrorModel(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<RetrieveAttachFilesModel> call, Throwable t) {
                // The retry posts the same DeviceAttachFilesMessage to AttachFiles on the new base
                // URL, and a second failure reaches onFailure.
                if (!Constants.CURRENT_HOST.equals("apphost.example")) {
                    Constants.CURRENT_HOST = "apphost.example";
                    RetrofitInstance.retrofit = null;
                    GetNoticeDataService service = RetrofitInstance.getRetrofitInstance("https://api." + Constants.CURRENT_HOST + "/Store/").create(GetNoticeDataService.class);
                    service.getDeviceAttachFiles("Bearer " + token, attachFilesMessage)
                            .enqueue(attachFileCallback);
                } else {
                    onFinishedComplete.onFailure(t);

                }
            }
        };

        service.getDeviceAttachFiles("Bearer " + token, attachFilesMessage)
                .enqueue(attachFileCallback);
    }

    @Override
    public void sendFileComplete(final String token, final String authKey, final OnFinishedComplete onFinishedComplete) {
        // The service is needed only for its method, because the request goes to the absolute @Url
        // and the Retrofit base URL does not decide its target.
        GetNoticeDataService service = RetrofitInstance.getRetrofitInstance().create(GetNoticeDataService.class);
        sendFileCallback = new Callback<RetrieveAttachFilesModel>() {
            @Override
            public void onResponse(Call<RetrieveAttachFilesModel> call, Response<RetrieveAttachFilesModel> response) {
                if (response.code() == 200) {
                    if (response.body().getError() != null) {
                        Log.e("Code " + response.body().getError().getCode(), response.body().getError().getMessage());
                        onFinishedComplete.onCompleteError(response.body().getError());
                    } else {
                        // As with attach files, success is reported as ok whenever the body has no
                        // error object.
                        onFinishedComplete.onFinished("ok");
                    }
                } else {
                    Log.e("Code " + response.code(), response.message());
                    onFinishedComplete.onCompleteError(new ErrorModel(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<RetrieveAttachFilesModel> call, Throwable t) {
                if (!Constants.CURRENT_HOST.equals("apphost.example")) {
                    Constants.CURRENT_HOST = "apphost.example";
                    RetrofitInstance.retrofit = null;
                    GetNoticeDataService service = RetrofitInstance.getRetrofitInstance("https://api." + Constants.CURRENT_HOST + "/Store/").create(GetNoticeDataService.class);
                    // The retry rebuilds the absolute URL from the updated CURRENT_HOST, so it
                    // reaches the fallback host even though this request ignores the base URL.
                    service.sendFileComplete("https://ex." + Constants.CURRENT_HOST + "/File/Sended/", authKey, "Bearer " + token)
                            .enqueue(sendFileCallback);
                } else {
                    onFinishedComplete.onFailure(t);

                }
            }
        };

        // authKey goes into the key query parameter and the token into the Authorization header.
        // The URL uses CURRENT_HOST as it stands at call time, so after an earlier switch by any
        // method it already points at the fallback host.
        service.sendFileComplete("https://ex." + Constants.CURRENT_HOST + "/File/Sended/", authKey, "Bearer " + token)
                .enqueue(sendFileCallback);
    }
}
