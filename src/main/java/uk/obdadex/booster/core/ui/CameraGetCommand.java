package uk.obdadex.booster.core.ui;

/**
 * A navigator that can be told to reload what its screen shows.
 */
public interface CameraGetCommand {
    void refresh();
}
