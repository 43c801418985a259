/*
 * Request body for the auth call; Gson writes the three fields under their own names, each
 * defaulting to an empty string.
 */
package com.obdadex.nsyspics.network;

public class AuthRequest {

    String appType = "";
    String deviceType = "";
    String pin = "";

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
