package uk.obdadex.booster.core.network.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the RetrieveDeviceID call: the device id and the folder its files go to, or an "Error".
 */
public class RetrieveDeviceIdModel {
    @SerializedName("deviceID")
    private String deviceId;
    @SerializedName("folder")
    private String folder;
    @SerializedName("Error")
    private ErrorModel error;

    public String getDeviceId() {
        return deviceId;
    }

    public String getFolder() {
        return folder;
    }

    public ErrorModel getError() {
        return error;
    }
}
