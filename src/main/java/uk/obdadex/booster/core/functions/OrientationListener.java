/*
 * Turns the device angle from OrientationEventListener into four codes for the listener: 1 for
 * portrait, 2 for 236 to 304 degrees, 3 for 146 to 214, and 4 for 56 to 124. A code is sent only
 * when it differs from the last one sent, and angles in the gaps between bands keep the current
 * code.
 */
package uk.obdadex.booster.core.functions;

import android.content.Context;
import android.view.OrientationEventListener;

import uk.obdadex.booster.core.functions.interfaces.orientationListener;

public class OrientationListener extends OrientationEventListener {
    private orientationListener listener;
    final int ROTATION_O = 1;
    final int ROTATION_90 = 2;
    final int ROTATION_180 = 3;
    final int ROTATION_270 = 4;
    private int rotation = 0;
    private int  rotateState = 1;

    public OrientationListener(Context context, orientationListener ori) {
        super(context);
        this.listener = ori;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Example: with code 1 held, 20 degrees enters here and changes nothing; with code 2 held,
        // 330 or -1 (device lying flat) falls through to portrait.
        if(((orientation >= 35) && (orientation <= 325)) || rotation == ROTATION_O){
            if( (orientation > 145) && (orientation < 215) && rotation != ROTATION_180){
                //reverse portrait
                rotation = ROTATION_180;
                rotateState = 1;
                listener.getOrientation(3);
            } else if( (orientation > 55) && (orientation < 125) && (rotation != ROTATION_270)){
                rotation = ROTATION_270;
                rotateState = 1;
                listener.getOrientation(4);
            } else if( (orientation > 235) && (orientation < 305) && rotation != ROTATION_90){
                rotation = ROTATION_90;
                rotateState = 2;
                listener.getOrientation(2);
            }
        } else {
            //portrait
            rotation = ROTATION_O;
            rotateState = 1;
            listener.getOrientation(1);
        }
    }

}
