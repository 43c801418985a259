/*
 * Callback contract for objects that react to a back press.
 */
package uk.obdadex.booster.core;

public interface OnBackPressedListener {
    public void onBackPressed();
}
