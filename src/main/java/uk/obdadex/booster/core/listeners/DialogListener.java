/*
 * Callback with no arguments that is called when a dialog closes.
 */
package uk.obdadex.booster.core.listeners;

public interface DialogListener {
    void onClose();
}
