package com.obdadex.nsyspics.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obdadex.nsyspics.photoset.PhotoParts;

/**
 * Draws the outline of the part to be photographed, centred over the camera preview, and a
 * circle where the user tapped to focus. The outline keeps the booster's mask proportions: its
 * height is 0.975 of the width it is sized from.
 */
public class CustomHintView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PhotoParts photoPart = PhotoParts.Front;
    private float x;
    private float y;
    private boolean focusCircle;

    public CustomHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
    }

    /**
     * Front and Back are twice as high as wide, Left and Right nine times, Top and Bottom seven
     * times. Box has no outline and gives the full width square.
     */
    public static Shape calculateShapeSize(PhotoParts photoPart, int width) {
        int height = (int) (width * 1.3 * 0.75);
        switch (photoPart) {
            case Front:
            case Back:
                return new Shape(height / 2, height);
            case Left:
            case Right:
                return new Shape(height / 9, height);
            case Top:
            case Bottom:
                return new Shape(height / 7, height);
            default:
                return new Shape(width, width);
        }
    }

    public void setPhotoPart(PhotoParts photoPart) {
        this.photoPart = photoPart;
        invalidate();
    }

    public void setCoordinates(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void showFocusCircle() {
        focusCircle = true;
        invalidate();
    }

    public void hideFocusCircle() {
        focusCircle = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Shape shape = calculateShapeSize(photoPart, getWidth());
        float left = (getWidth() - shape.getWidth()) / 2f;
        float top = (getHeight() - shape.getHeight()) / 2f;
        canvas.drawRoundRect(left, top, left + shape.getWidth(), top + shape.getHeight(), 20, 20, paint);
        if (focusCircle) canvas.drawCircle(x, y, 60, paint);
    }
}
