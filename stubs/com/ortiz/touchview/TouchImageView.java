// Stand-in for TouchImageView (com.ortiz.touchview, not served by any registry here): an ImageView
// with the members the app calls; double-tap zooms in and out, and a double-tap listener is told of taps.
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    private float currentZoom = 1f;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private final GestureDetector detector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null && doubleTapListener.onDoubleTap(e)) return true;
                // Jumps between 1 and 2 by scaling the whole view, with no pinch or pan, whereas
                // the library animates the image within the view.
                currentZoom = currentZoom > 1f ? 1f : 2f;
                setScaleX(currentZoom);
                setScaleY(currentZoom);
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }
}
