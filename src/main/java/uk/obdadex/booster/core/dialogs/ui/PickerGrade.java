/*
 * Shows a full-width dialog at the bottom of the screen where the user picks one string from an
 * array using a NumberPicker, then reports the choice through a CallbackPickerGrade. The
 * constructor stores the array and callback and starts the selection at entry 0. selectValue sets
 * the starting index, which paramPicker applies while onCreateDialog builds the view. Scroll and
 * value-change listeners keep current_picker_value in step with the wheel. Done passes that value
 * to onDonePicker, Cancel calls onCancelPicker, and both close the dialog.
 */
package uk.obdadex.booster.core.dialogs.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.dialogs.listeners.CallbackPickerGrade;

public class PickerGrade extends DialogFragment{
    private NumberPicker grade_picker;
    private int current_value = 0;
    private String[] dataSource;
    CallbackPickerGrade callbackPickerGrade;
    private String current_picker_value;
    public PickerGrade(String[] dataSource, CallbackPickerGrade callbackPickerGrade){
        this.dataSource = dataSource;
        this.callbackPickerGrade = callbackPickerGrade;
        // dataSource needs at least one entry, because an empty array throws here. Starting at
        // entry 0 means Done reports the first grade when the wheel is never moved.
        current_picker_value = dataSource[0];
    }

    /**
     * Used by the fragment manager when it recreates the picker. The grades and the callback are
     * gone then, so the recreated picker closes.
     */
    public PickerGrade() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dataSource == null) {
            // Turning off dialog mode before dismissing means no dialog is built, so the code that
            // indexes the missing array never runs.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getActivity() != null){
            final Dialog dialog = new Dialog(this.getActivity(), R.style.GradePickerDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_picker_grade);
            // A tap outside closes the dialog without calling either method of the callback.
            dialog.setCanceledOnTouchOutside(true);

            final Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            // Bottom gravity combined with a match-parent width gives a bar that fills the full
            // width along the bottom edge.
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);

            Button btn_done  = dialog.findViewById(R.id.btn_done);
            btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                callbackPickerGrade.onDonePicker(current_picker_value);
                dialog.dismiss();
                }
            });

            Button btn_cancel  = dialog.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbackPickerGrade.onCancelPicker();
                    dialog.dismiss();
                }
            });
            // grade_picker must be set before paramPicker runs, because paramPicker sets the
            // starting value through this field rather than through its parameter.
            grade_picker = dialog.findViewById(R.id.grade_picker);
            paramPicker(grade_picker);
            return dialog;}
            return null;
        }

    /**
     * Takes effect only when called before the dialog is created, since paramPicker reads
     * current_value once. The index must lie between 0 and length minus one, or the lookup in
     * paramPicker throws.
     */
    public void selectValue(int value)
    {
        this.current_value = value;
    }

    private void paramPicker(NumberPicker numberPicker){
        // Whenever the scroll state changes to fling, touch scroll or idle, the current wheel
        // index is mapped back to its string, so the stored value follows the wheel even during a
        // scroll.
        numberPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int i) {
                if(i==NumberPicker.OnScrollListener.SCROLL_STATE_FLING)
                {
                    int value = numberPicker.getValue();
                    current_picker_value = dataSource[value];
                }
                if(i==NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    int value = numberPicker.getValue();
                    current_picker_value = dataSource[value];
                }
                if(i==NumberPicker.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    int value = numberPicker.getValue();
                    current_picker_value = dataSource[value];
                }
            }
        });
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // i1 is the new index, so the stored value is the string now under the wheel.
                current_picker_value = dataSource[i1];
            }
        });
        // With wrapping off, the wheel stops at the first and last grade instead of cycling round.
        // The range 0 to length minus one matches the array indexes.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(dataSource.length-1);
        // The formatter shows strings instead of numbers. For example, with {"A","B","C"} the
        // wheel's index 1 is displayed as "B".
        numberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return dataSource[i];
            }
        });

        // If the picker has a first child view, it is hidden.
        View divider = numberPicker.getChildAt(0);
        if(divider!=null){
            divider.setVisibility(View.INVISIBLE);
        }
        // For example, with {"A","B","C"} and selectValue(2), the wheel opens on "C" and Done
        // reports "C" unless the user scrolls.
        grade_picker.setValue(current_value);
        current_picker_value = dataSource[current_value];
    }
}
