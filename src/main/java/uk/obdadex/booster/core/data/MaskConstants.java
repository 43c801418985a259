/*
 * Ratios for GenerateMask. Each height ratio multiplies the mask width, and each width ratio
 * divides the resulting height, so a larger width ratio gives a narrower box. Left/right, at 9, is
 * the narrowest and front/back, at 2, the widest.
 */
package uk.obdadex.booster.core.data;

public class MaskConstants {
    public static final float left_and_right_side_width_ratio = 9f;
    public static final double left_and_right_side_height_ratio = 1.3;


    public static final float top_and_bottom_side_width_ratio = 7f;
    public static final double top_and_bottom_side_height_ratio = 1.3;




    public static final float back_and_front_side_width_ratio = 2f;
    public static final double back_and_front_side_height_ratio = 1.3;

    public static final double limit_ratio = 0.2;


    public static final int mask_padding = 60;


}
