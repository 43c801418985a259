/*
 * Error details nested in an auth reply; code and message stay empty strings when the JSON omits
 * them.
 */
package com.obdadex.nsyspics.network;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("Code")
    String code = "";

    @SerializedName("Message")
    String message = "";

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
