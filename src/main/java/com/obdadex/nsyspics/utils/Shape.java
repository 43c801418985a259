/*
 * Holds a fixed width and height, in pixels, which CustomHintView.calculateShapeSize computes and
 * the drawing code reads back.
 */
package com.obdadex.nsyspics.utils;

/**
 * Size in pixels of a part's outline.
 */
public class Shape {
    private final int width;
    private final int height;

    public Shape(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
