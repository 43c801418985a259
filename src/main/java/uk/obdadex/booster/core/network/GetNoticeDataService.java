/*
 * Declares the Retrofit endpoints as POST requests, each returning a Call that callers enqueue.
 * Paths are relative to the base URL of whichever Retrofit instance creates the service, except
 * for sendFileComplete, which takes a full URL.
 */
package uk.obdadex.booster.core.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import uk.obdadex.booster.core.network.Model.CompleteMessage;
import uk.obdadex.booster.core.network.Model.DeviceAttachFilesMessage;
import uk.obdadex.booster.core.network.Model.LoginMessage;
import uk.obdadex.booster.core.network.Model.NetworkList;
import uk.obdadex.booster.core.network.Model.RetrieveAttachFilesModel;
import uk.obdadex.booster.core.network.Model.RetrieveClientIdModel;
import uk.obdadex.booster.core.network.Model.RetrieveCompleteModel;
import uk.obdadex.booster.core.network.Model.RetrieveDeviceIdModel;
import uk.obdadex.booster.core.network.Model.RetrieveTaskModel;
import uk.obdadex.booster.core.network.Model.TaskAttachFilesMessage;

public interface GetNoticeDataService {

    /**
     * Only the login request sets Content-Type explicitly, and it is the only one without an
     * Authorization header.
     */
    @Headers({"Content-Type: application/json"})
    @POST("Auth")
    Call<NetworkList> getAuthData(@Body LoginMessage loginMessage);

    /**
     * Authorization parameters take the whole header value; the callers shown here pass the token
     * prefixed with Bearer.
     */
    @POST("RetrieveDeviceID")
    Call<RetrieveDeviceIdModel> getRetrieveDeviceId(@Header("Authorization") String auth);

    /**
     * The task and device attach-files calls post to the same AttachFiles path and differ only in
     * the body type that gets serialized.
     */
    @POST("AttachFiles")
    Call<RetrieveAttachFilesModel> getTaskAttachFiles(@Header("Authorization") String Authorization,@Body TaskAttachFilesMessage attachFilesMessage);

    @POST("CompleteTask")
    Call<RetrieveCompleteModel> getCompleteTask(@Header("Authorization") String Authorization, @Body CompleteMessage completeModel);

    @POST("AttachFiles")
    Call<RetrieveAttachFilesModel> getDeviceAttachFiles(@Header("Authorization") String Authorization,@Body DeviceAttachFilesMessage attachFilesMessage);

    @POST("Whoami")
    Call<RetrieveClientIdModel> getRetrieveClientId(@Header("Authorization") String Authorization);

    @POST("RetrieveTasksList")
    Call<RetrieveTaskModel> getRetrieveTasksList(@Header("Authorization") String Authorization);

    @POST
    Call<RetrieveAttachFilesModel> sendFileComplete(@Url String url, @Query("key") String key, @Header("Authorization") String Authorization);
}
