/*
 * Gson fills clientId from the clientID key of a whoami reply; it stays empty if the key is
 * absent.
 */
package com.obdadex.nsyspics.network;

import com.google.gson.annotations.SerializedName;

public class WhoamiResponse {

    @SerializedName("clientID")
    private String clientId = "";

    public String getClientId() {
        return clientId;
    }
}
