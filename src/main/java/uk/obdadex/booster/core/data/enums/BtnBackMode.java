/*
 * Two values: go back a fragment, or back a photo.
 */
package uk.obdadex.booster.core.data.enums;

public enum BtnBackMode {
    prev_frag,
    prev_photo
}
