package uk.obdadex.booster.core.network.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the Whoami call: the account's client id, or an "Error".
 */
public class RetrieveClientIdModel {
    @SerializedName("clientID")
    private String clientId;
    @SerializedName("Error")
    private ErrorModel error;

    public String getClientId() {
        return clientId;
    }

    public ErrorModel getError() {
        return error;
    }
}
