/*
 * Draws a rounded white outline on top of the image once show_mask has been given a side. At each
 * draw, GenerateMask computes a rectangle within the padded area, and the rectangle is moved by
 * the padding into the view's coordinates. Calling show_mask again replaces the side and redraws.
 */
package uk.obdadex.booster.core.View.Mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import uk.obdadex.booster.core.data.MaskConstants;
import uk.obdadex.booster.core.data.Models.MaskSize;
import uk.obdadex.booster.core.data.enums.DeviceSide;

/**
 * Draws the outline of the device side to be photographed, sized by GenerateMask from this
 * view's size less MaskConstants.mask_padding on each side.
 */
public class ImageViewMask extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GenerateMask generateMask = new GenerateMask();
    private DeviceSide side;

    public ImageViewMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
    }

    public void show_mask(DeviceSide side) {
        this.side = side;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until a side is set, only the image itself is drawn.
        if (side == null) return;
        int padding = MaskConstants.mask_padding;
        RectF mask = generateMask.getMask(side, new MaskSize(getWidth() - 2 * padding, getHeight() - 2 * padding));
        // A null rectangle from getMask leaves only the image on screen.
        if (mask == null) return;
        // The rectangle comes back relative to the padded area. With a padding of 20, a mask at
        // (0,0) is drawn at (20,20).
        mask.offset(padding, padding);
        canvas.drawRoundRect(mask, 20, 20, paint);
    }
}
