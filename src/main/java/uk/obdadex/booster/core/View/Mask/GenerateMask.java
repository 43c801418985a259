/*
 * Computes a rectangle centred in the mask area for a given device side. The height is the mask
 * width times that side's height ratio from MaskConstants, scaled by 0.75. The width is that
 * height divided by the side's width ratio. Left and right share one branch by fall-through, as do
 * front and back, while top and bottom run the same formulas in separate cases.
 */
package uk.obdadex.booster.core.View.Mask;

import android.graphics.Point;
import android.graphics.RectF;

import uk.obdadex.booster.core.data.MaskConstants;
import uk.obdadex.booster.core.data.Models.MaskSize;
import uk.obdadex.booster.core.data.enums.DeviceSide;

public class GenerateMask {


    public GenerateMask()
    {

    }
    public RectF getMask(DeviceSide device_side, MaskSize size)
    {
        RectF mask=null;
        int maskWidth = size.getWidth(), maskHeight = size.getHeight();
        // Integer division rounds odd sizes down, so a 1001-pixel width puts the centre at x =
        // 500; the mask height is used only here, for the centre's y.
        Point center = new Point(maskWidth/2,maskHeight/2);
        // A null device_side makes this switch throw NullPointerException instead of reaching
        // default.
        switch(device_side)
        {

            case left_side:

            case right_side:{
                // For a 1000-pixel mask width, height = 1000 × 1.3 × 0.75 = 975 and width = 975 /
                // 9 ≈ 108.3, which gives a tall, narrow box.
                float height = (float)(maskWidth*MaskConstants.left_and_right_side_height_ratio)*0.75f;
                float width = height/MaskConstants.left_and_right_side_width_ratio;
                mask = new RectF(center.x-width/2,
                        center.y-height/2,
                        center.x+width/2,
                        center.y+height/2);


                break;
            }


            case bottom_side:
                {
                float height = (float)(maskWidth*MaskConstants.top_and_bottom_side_height_ratio)*0.75f;
                float width = height/MaskConstants.top_and_bottom_side_width_ratio;
                    mask = new RectF(center.x-width/2,center.y-height/2,center.x+width/2,center.y+height/2);

                break;
                }

            case top_side:{
                float height = (float)(maskWidth*MaskConstants.top_and_bottom_side_height_ratio)*0.75f;
                float width = height/MaskConstants.top_and_bottom_side_width_ratio;
                mask = new RectF(center.x-width/2,center.y-height/2,center.x+width/2,center.y+height/2);
                break;
            }
            case front_side:

            case back_side:{
                float height = (float)(maskWidth*MaskConstants.back_and_front_side_height_ratio)*0.75f;
                float width = height/MaskConstants.back_and_front_side_width_ratio;
                mask = new RectF(center.x-width/2,
                        center.y-height/2,
                        center.x+width/2,
                        center.y+height/2);
                break;
            }
            // Reached only for a constant not listed above, and the caller then receives null.
            default:{
                mask=null;
                break;}
        }
        return mask;
    }
}
