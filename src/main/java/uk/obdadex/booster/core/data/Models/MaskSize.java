package uk.obdadex.booster.core.data.Models;

/**
 * Width and height of the area a mask is drawn in, in pixels.
 */
public class MaskSize {
    private int width;
    private int height;

    public MaskSize(int width, int height) {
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
