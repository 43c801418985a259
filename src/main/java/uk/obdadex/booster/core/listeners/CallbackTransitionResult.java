/*
 * Callback that reports, as a boolean, whether a transition completed.
 */
package uk.obdadex.booster.core.listeners;

public interface CallbackTransitionResult {
    void callbackResult(boolean isComplete);
}
