/*
 * Two values: go forward a fragment, or forward a photo.
 */
package uk.obdadex.booster.core.data.enums;

public enum BtnNextMode {
    next_frag,
    next_photo
}
