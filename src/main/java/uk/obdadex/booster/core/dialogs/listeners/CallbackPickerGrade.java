/*
 * Receives the picker's result, either the chosen string or a cancel.
 */
package uk.obdadex.booster.core.dialogs.listeners;

public interface CallbackPickerGrade {
    void onDonePicker(String result);
    void onCancelPicker();
}
