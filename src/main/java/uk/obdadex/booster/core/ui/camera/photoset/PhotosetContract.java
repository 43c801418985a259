/*
 * User navigation on a photoset: step back or forward one snap.
 */
package uk.obdadex.booster.core.ui.camera.photoset;

public interface PhotosetContract {
    void onPrevPhoto();
    void onNextPhoto();

}
