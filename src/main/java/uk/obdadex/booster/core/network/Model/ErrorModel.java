package uk.obdadex.booster.core.network.Model;

import com.google.gson.annotations.SerializedName;

/**
 * The "Error" object of a Store reply, or an HTTP code and message built by the client.
 */
public class ErrorModel {
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;

    public ErrorModel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
