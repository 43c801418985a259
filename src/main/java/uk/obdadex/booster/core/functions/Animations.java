/*
 * Plays simple view animations: slide draws a vertical TranslateAnimation, expand animates layout
 * height with a ValueAnimator, and showButton and hideButton fade alpha while switching enabled
 * state and visibility around the fade. The only shared state is endHeight, which expand writes
 * and its end listener reads, so overlapping expand calls on one instance share it.
 */
package uk.obdadex.booster.core.functions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

 public class Animations {
    int BTN_ANIMATION_DURATION = 150;

    private int endHeight = 0;

    public void slide(View v, long time, int to, int from, String mode){
        int fromX = 0, toX = 0;
        int fromY = 0, toY = 0;
        TranslateAnimation animate = null;

        // Any other mode leaves every delta at 0, so the animation runs for the given time without
        // moving; a null mode throws NullPointerException.
        switch (mode){
            case "DOWN":
                v.setVisibility(View.GONE);
                fromY = from;
                toY = to;
                break;
            case "UP":
                v.setVisibility(View.VISIBLE);
                fromY = from;
                toY = to;
                break;
        }

        animate = new TranslateAnimation(fromX, toX, fromY, toY);
        animate.setDuration(time);
        // Without fill-after the view is drawn at its layout position again when the animation
        // ends; only drawing moves, never the layout bounds.
        animate.setFillAfter(false);
        v.startAnimation(animate);
    }

        /**
         * Animates from the current height to 0 for "UP" or to h for "DOWN". For example, a 0 px
         * view with h 300 and time 250 grows linearly to 300 px over 250 ms. Any other type starts
         * from 0 and ends at whatever endHeight the previous call left.
         */
        public void expand(View v, long time, final int h, String type) {
            ValueAnimator va = null;
            int startHeight = 0;
            switch (type){
                case "UP":
                    startHeight = v.getHeight();
                    endHeight = 0;
                    break;
                case "DOWN":
                    startHeight = v.getHeight();
                    endHeight = h;
                    break;
            }


            va = ValueAnimator.ofInt(startHeight , endHeight);
            va.setInterpolator(new LinearInterpolator());
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame writes the value into the layout params and requests layout, so
                    // the parent re-measures at every step.
                    v.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                    v.requestLayout();
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if((endHeight > 0)) Log.e("onAnimationEnd","true");
                    if((endHeight == 0)) Log.e("onAnimationEnd","true");
                }
            });

            va.setDuration(time);
            va.start();
        }

    /**
     * Sets VISIBLE first so the fade-in can be seen, and enables clicks only once it has finished.
     */
    public void showButton(View v) {
        v.setVisibility(View.VISIBLE);
        v.animate().alpha(1.0f).setDuration(BTN_ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        v.setEnabled(true);
                    }
                });
    }

    /**
     * Disables at once so the view takes no taps while fading, then sets GONE after the fade.
     */
    public void hideButton(View v) {
        v.setEnabled(false);
        v.animate().alpha(0.0f).setDuration(BTN_ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        v.setVisibility(View.GONE);
                    }
                });
    }




}
