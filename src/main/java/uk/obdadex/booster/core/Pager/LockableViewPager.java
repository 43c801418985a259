/*
 * A ViewPager that ignores drags and reports taps. Its onTouchEvent and onInterceptTouchEvent both
 * return false, so ViewPager's own drag handling never takes a touch, and pages change only
 * through code such as setCurrentItem. Before normal dispatch, dispatchTouchEvent passes each
 * event to a GestureDetector. The detector's listener turns a confirmed single tap into an
 * OnItemClickListener call that carries the index of the current page.
 */
package uk.obdadex.booster.core.Pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager {

    private boolean enabled;
    private boolean isTouchCaptured = false;
    private boolean state;
    private float upX1;
    private float upY1;

    private GestureDetector tapGestureDetector;
    private OnItemClickListener mOnItemClickListener;

    public LockableViewPager(Context context) {
        super(context);
        setup();
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.enabled = false;

        setup();
    }

    /**
     * The detector is fed before super.dispatchTouchEvent, so it sees every event, including ones
     * a child view later consumes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Taps reach the item click listener through the gesture detector.
        tapGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Both constructors call this, so the detector exists before the first dispatchTouchEvent.
     */
    private void setup(){
        tapGestureDetector = new GestureDetector(getContext(), new TapGestureListener());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private float upX2, upY2;
    final static int min_distance = 1;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false reports the touch as unhandled, so ViewPager's drag logic never runs on
        // this view.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Never intercepting leaves every event with the child views, so a horizontal swipe cannot
        // take over a touch that started on a page.
        return false;
    }

    private class TapGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * Fires only after the detector has ruled out a double tap, so a double tap produces no
         * click. It returns true whether or not a listener is set.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            //Simple single tap on image view
            if(mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getCurrentItem());
            }
            return true;
        }
    }

    /**
     * The position passed is getCurrentItem() at the moment of the tap, not the page under the
     * finger.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
