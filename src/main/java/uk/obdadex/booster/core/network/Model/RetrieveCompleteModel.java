package uk.obdadex.booster.core.network.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the CompleteTask call: its status, or an "Error".
 */
public class RetrieveCompleteModel {
    @SerializedName("status")
    private String status;
    @SerializedName("Error")
    private ErrorModel error;

    public String getStatus() {
        return status;
    }

    public ErrorModel getError() {
        return error;
    }
}
