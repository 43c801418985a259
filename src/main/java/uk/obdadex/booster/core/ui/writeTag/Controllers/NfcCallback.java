/*
 * Callbacks reporting NFC read, write and error results, plus a request to show wireless settings.
 */
package uk.obdadex.booster.core.ui.writeTag.Controllers;

public interface NfcCallback {
    public void CallbackNfcRead(String payload);
    public void CallbackNfcError(String error);
    public void showWirelessSettingsDialog();
    public void CallbackNfcWrite(String payload);
}
