/*
 * Two photo kinds: edge shots and box shots.
 */
package uk.obdadex.booster.core.data.enums;

public enum PhotoType {
    EDGE,
    BOX
}
