package uk.obdadex.booster.core.network.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the Auth call: the access token and its list, or an "Error".
 */
public class NetworkList {
    @SerializedName("access_token")
    private String token;
    @SerializedName("list")
    private ArrayList<NetworkModel> list;
    @SerializedName("Error")
    private ErrorModel error;

    public String getToken() {
        return token;
    }

    public ArrayList<NetworkModel> getList() {
        return list;
    }

    public ErrorModel getError() {
        return error;
    }
}
