/*
 * Reports a confirmation dialog's yes or no for one list position.
 */
package uk.obdadex.booster.core.ui.gallery;

public interface GalleryControl {
    void removeItem(boolean answer, int position);
}
