/*
 * A Checkable whose check-state changes can be watched by listeners added and removed through this
 * pair; each listener is given the view and its new checked state.
 */
package uk.obdadex.booster.core.functions.interfaces;

import android.view.View;
import android.widget.Checkable;

public interface RadioCheckable extends Checkable {
    interface OnCheckedChangeListener {
        void onCheckedChanged(View v, boolean isChecked);
    }

    void addOnCheckChangeListener(OnCheckedChangeListener listener);

    void removeOnCheckChangeListener(OnCheckedChangeListener listener);
}
