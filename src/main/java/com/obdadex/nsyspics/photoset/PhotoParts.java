/*
 * Which view a photo shows: six sides of the item, and Box.
 */
package com.obdadex.nsyspics.photoset;

public enum  PhotoParts {
    Front,
    Right,
    Back,
    Left,
    Top,
    Bottom,
    Box
}
