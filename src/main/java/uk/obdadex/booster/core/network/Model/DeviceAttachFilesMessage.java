package uk.obdadex.booster.core.network.Model;

/**
 * Body of the AttachFiles call for a device: the device id, its folder, the kind of files and
 * their names.
 */
public class DeviceAttachFilesMessage {
    private String deviceId;
    private String folder;
    private int type;
    private String[] files;

    public DeviceAttachFilesMessage(String deviceId, String folder, int type, String[] files) {
        this.deviceId = deviceId;
        this.folder = folder;
        this.type = type;
        this.files = files;
    }
}
