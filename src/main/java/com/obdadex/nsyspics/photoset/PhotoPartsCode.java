/*
 * Two-letter codes, one per PhotoParts constant in the same order, exported as photo_part.
 */
package com.obdadex.nsyspics.photoset;

public enum PhotoPartsCode {
    fr,
    rg,
    bk,
    lf,
    tp,
    bt,
    bx
}
