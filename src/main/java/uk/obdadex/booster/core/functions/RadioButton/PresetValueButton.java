/*
 * A text view that acts as a checkable radio mark, holding its own checked flag and a list of
 * listeners. setChecked is the single path that changes the flag: toggle goes through it, and it
 * mirrors the flag into the view's selected state before notifying listeners.
 */
package uk.obdadex.booster.core.functions.RadioButton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

import uk.obdadex.booster.core.functions.interfaces.RadioCheckable;

/**
 * A round mark that shows a value, the number of a selected entry. Its checked state is drawn
 * through the selected state of its background.
 */
public class PresetValueButton extends AppCompatTextView implements RadioCheckable {

    /**
     * A list, not a set: a listener added twice is called twice, and each remove drops one
     * occurrence.
     */
    private final ArrayList<OnCheckedChangeListener> listeners = new ArrayList<>();
    private boolean checked;

    public PresetValueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(String value) {
        setText(value);
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning early on an unchanged value means listeners hear only real changes, so a
        // listener that sets the state again does not loop.
        if (this.checked == checked) return;
        this.checked = checked;
        // The selected state is what a state-list background reacts to, which is how the checked
        // look is drawn.
        setSelected(checked);
        for (OnCheckedChangeListener listener : listeners) listener.onCheckedChanged(this, checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void addOnCheckChangeListener(OnCheckedChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnCheckChangeListener(OnCheckedChangeListener listener) {
        listeners.remove(listener);
    }
}
