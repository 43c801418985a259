/*
 * Callback pair for hiding and showing the complete button.
 */
package uk.obdadex.booster.core.listeners;

public interface CallbackBtn {
    void hideBtnComplete();
    void showBtnComplete();
}
