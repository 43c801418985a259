/*
 * Gson reads the auth reply into these fields: a token under access_token and, when the reply
 * carries one, an error object under Error.
 */
package com.obdadex.nsyspics.network;

import com.google.gson.annotations.SerializedName;

public class AuthResponse {

    @SerializedName("access_token")
    String accessToken = "";

    @SerializedName("Error")
    ErrorResponse error;

    public String getAccessToken() {
        return accessToken;
    }

    public ErrorResponse getError() {
        return error;
    }
}
