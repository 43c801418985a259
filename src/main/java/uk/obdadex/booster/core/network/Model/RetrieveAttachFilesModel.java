package uk.obdadex.booster.core.network.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the AttachFiles and File/Sended calls: empty on success, else an "Error".
 */
public class RetrieveAttachFilesModel {
    @SerializedName("Error")
    private ErrorModel error;

    public ErrorModel getError() {
        return error;
    }
}
