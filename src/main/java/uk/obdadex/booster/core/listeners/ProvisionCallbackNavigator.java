/*
 * Callback with a single request for QR generation that takes no arguments.
 */
package uk.obdadex.booster.core.listeners;

public interface ProvisionCallbackNavigator {
    void clickGenerateQr();

}
