/*
 * Retrofit contract: one POST trades an AuthRequest for a token, and another sends a token in the
 * Authorization header to get a client id.
 */
package com.obdadex.nsyspics.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface NsysApi {

    @POST("/Store/Auth")
    Call<AuthResponse> getAccessToken(@Body AuthRequest body);

    @POST("/Store/Whoami")
    Call<WhoamiResponse> getClientID(@Header("Authorization") String accessToken);

}
