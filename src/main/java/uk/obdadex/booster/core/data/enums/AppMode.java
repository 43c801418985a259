/*
 * Three values naming the modes the app can run in.
 */
package uk.obdadex.booster.core.data.enums;

public enum AppMode {
    mode_task,
    mode_single_task,
    mode_photoset
}
