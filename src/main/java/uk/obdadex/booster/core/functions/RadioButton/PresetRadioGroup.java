package uk.obdadex.booster.core.functions.RadioButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The layout that holds a PresetValueButton in a gallery cell.
 */
public class PresetRadioGroup extends LinearLayout {

    public PresetRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
