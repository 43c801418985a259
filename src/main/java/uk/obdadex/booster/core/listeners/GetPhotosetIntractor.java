/*
 * Contract for the client-ID, completion, attach-files and file-sent requests that
 * GetPhotosetIntractorImpl implements. Each request answers through a listener that separates
 * success, a server ErrorModel and a thrown failure.
 */
package uk.obdadex.booster.core.listeners;

import java.util.ArrayList;

import uk.obdadex.booster.core.network.Model.CompleteMessage;
import uk.obdadex.booster.core.network.Model.DeviceAttachFilesMessage;
import uk.obdadex.booster.core.network.Model.ErrorModel;
import uk.obdadex.booster.core.network.Model.NetworkModel;

public interface GetPhotosetIntractor {
    interface OnFinishedListener {
        void onFinished(String token, ArrayList<NetworkModel> photoList);
        void onCompleteError(ErrorModel errorModel);
        void onFailure(Throwable t);
    }
    /**
     * Used by three requests; in the implementation, attach-files and file-sent report ok, while
     * completion reports the server's status.
     */
    interface OnFinishedComplete{
        void onFinished(String status);
        void onCompleteError(ErrorModel errorModel);
        void onFailure(Throwable t);
    }
    /**
     * onFinished receives the client ID that the implementation takes from the Whoami response.
     */
    interface OnFinishedClientId {
        void onFinished(String status);
        void onCompleteError(ErrorModel errorModel);
        void onFailure(Throwable t);
    }
    void getRetrieveClientId(String token, OnFinishedClientId onFinishedListener);
    void getCompleteStatus(String token, CompleteMessage completeModel, OnFinishedComplete onFinishedComplete);
    void getAttachFilesStatus(String token, DeviceAttachFilesMessage attachFilesMessage, OnFinishedComplete onFinishedComplete);
    void sendFileComplete(String token, String authKey, OnFinishedComplete onFinishedComplete);
}
