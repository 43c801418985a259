/*
 * Callback with a single finish notification that takes no arguments.
 */
package uk.obdadex.booster.core.listeners;

public interface CallbackFileHelper {
    void onFinish();
}
