/*
 * Maps a layout to its data binding class. getDataBinder checks that the inflated root's tag
 * matches the requested layout id and then builds the matching binding. getLayoutId turns a tag
 * back into a layout id, and convertBrIdToString names the variable ids declared in BR. The tag
 * strings in getDataBinder and getLayoutId must stay in step: a tag known to one and not the other
 * either throws or maps to 0.
 */
package androidx.databinding;

import android.view.View;

import uk.obdadex.booster.BR;
import uk.obdadex.booster.R;
import uk.obdadex.booster.databinding.ButtonDialogActionBindingImpl;
import uk.obdadex.booster.databinding.DialogActionBindingImpl;
import uk.obdadex.booster.databinding.FragmentActionBindingImpl;
import uk.obdadex.booster.databinding.FragmentActivationsBindingImpl;

/**
 * Written by hand in the form that data binding generates, loaded by name by DataBindingUtil: makes
 * the binding of each layout from the tag its root carries.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A root without a tag cannot be matched to any layout, so it fails before any comparison
        // is made.
        Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        // Both the id and the tag must agree. For example, R.layout.dialog_action with tag
        // "layout/dialog_action_0" builds DialogActionBindingImpl, while the same id with any
        // other tag falls through to the exception below.
        if (layoutId == R.layout.button_dialog_action && "layout/button_dialog_action_0".equals(tag))
            return new ButtonDialogActionBindingImpl(component, view);
        if (layoutId == R.layout.dialog_action && "layout/dialog_action_0".equals(tag))
            return new DialogActionBindingImpl(component, view);
        if (layoutId == R.layout.fragment_action && "layout/fragment_action_0".equals(tag))
            return new FragmentActionBindingImpl(component, view);
        if (layoutId == R.layout.fragment_activations && "layout/fragment_activations_0".equals(tag))
            return new FragmentActivationsBindingImpl(component, view);
        throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No multi-root layout is mapped here, so this always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        switch (tag) {
            case "layout/button_dialog_action_0": return R.layout.button_dialog_action;
            case "layout/dialog_action_0": return R.layout.dialog_action;
            case "layout/fragment_action_0": return R.layout.fragment_action;
            case "layout/fragment_activations_0": return R.layout.fragment_activations;
            // 0 signals a tag that names none of the four layouts.
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        switch (localId) {
            case BR._all: return "_all";
            case BR.simage: return "simage";
            case BR.title: return "title";
            // Any id other than the three BR constants has no name.
            default: return null;
        }
    }
}
