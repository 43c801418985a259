package uk.obdadex.booster.core.network.Model;

/**
 * Body of the Auth call: the PIN, the app type it logs in to and the device type.
 */
public class LoginMessage {
    public String pin;
    private String appType;
    private String deviceType;

    public LoginMessage(String pin, String appType, String deviceType) {
        this.pin = pin;
        this.appType = appType;
        this.deviceType = deviceType;
    }
}
