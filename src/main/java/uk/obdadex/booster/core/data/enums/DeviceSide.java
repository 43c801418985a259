/*
 * Seven values: the six sides of a device, plus its box.
 */
package uk.obdadex.booster.core.data.enums;

public enum DeviceSide {
    front_side,
    right_side,
    back_side,
    left_side,
    top_side,
    bottom_side,
    box_side,
}
