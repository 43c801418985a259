/*
 * Callback that receives an orientation value as an int.
 */
package uk.obdadex.booster.core.functions.interfaces;

public interface orientationListener {
    void getOrientation(int orientation);
}
