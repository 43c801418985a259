package uk.obdadex.booster.core.ui.action;

/**
 * Contract for the hub shown after login: tasks, device activation and photoset.
 */
public interface ActionContract {

    interface Navigator {
        void openDeviceActivation();

        void openListTask();

        void openPhotoset();
    }
}
