/*
 * Contract for the login, device-ID, task-completion, attach-files and file-sent requests. Each
 * reports asynchronously through one of three listener interfaces that separate success, a server
 * ErrorModel and a thrown failure.
 */
package uk.obdadex.booster.core.listeners;

import java.util.ArrayList;

import uk.obdadex.booster.core.network.Model.CompleteMessage;
import uk.obdadex.booster.core.network.Model.DeviceAttachFilesMessage;
import uk.obdadex.booster.core.network.Model.ErrorModel;
import uk.obdadex.booster.core.network.Model.LoginMessage;
import uk.obdadex.booster.core.network.Model.NetworkModel;

public interface GetSingleTaskIntractor {
        /**
         * Delivers the token and the task list produced by getAuthArrayList.
         */
        interface OnFinishedListener {
            void onFinished(String token, ArrayList<NetworkModel> taskArrayList);
            void onCompleteError(ErrorModel errorModel);
            void onFailure(Throwable t);
        }
    /**
     * Shared by the completion, attach-files and file-sent requests, which report only a status
     * string.
     */
    interface OnFinishedComplete{
        void onFinished(String status);
        void onCompleteError(ErrorModel errorModel);
        void onFailure(Throwable t);
    }
    interface OnFinishedDeviceId {
        /**
         * Returns the device's folder as well as its ID.
         */
        void onFinished(String deviceId, String folder);
        void onCompleteError(ErrorModel errorModel);
        void onFailure(Throwable t);
    }
          /**
           * Takes the login message instead of a token; it is the only request here without a
           * token parameter.
           */
          void getAuthArrayList(LoginMessage loginMessage, OnFinishedListener onFinishedListener);
          void getRetrieveDeviceId(String token, OnFinishedDeviceId onFinishedListener);
          void getCompleteStatus(String token, CompleteMessage completeModel, OnFinishedComplete onFinishedComplete);
          void getAttachFilesStatus(String token, DeviceAttachFilesMessage attachFilesMessage, OnFinishedComplete onFinishedComplete);
          void sendFileComplete(String token, String authKey, OnFinishedComplete onFinishedComplete);
}
