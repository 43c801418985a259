/*
 * Back-press hook that returns a boolean to its caller.
 */
package uk.obdadex.booster.core.listeners;

public interface CallbackBackPressed {
    boolean onBackPressed();
}
