/*
 * Binds the activations layout, whose two included action buttons each receive an icon and a
 * title. Dirty state is a bit mask: bit 0x4 means a full rebind and is set by invalidateAll, while
 * 0x1 and 0x2 record changes reported by the device and NFC buttons. executeBindings takes and
 * clears the mask under a lock, sets the icons and titles only when 0x4 is set, and then always
 * lets both included bindings run their own bindings.
 */
package uk.obdadex.booster.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import uk.obdadex.booster.R;

public class FragmentActivationsBindingImpl extends FragmentActivationsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 is the root, 1 the LinearLayout, 2 and 3 the includes, and 4 the body.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // Index 2 becomes btnActivationByNfc and 3 btnActivationByDevice.
        sIncludes.setIncludes(1,
            new String[] {"button_dialog_action", "button_dialog_action"},
            new int[] {2, 3},
            new int[] {R.layout.button_dialog_action,
                R.layout.button_dialog_action});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.body, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public FragmentActivationsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root, the LinearLayout, the two includes and the body.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentActivationsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: 0 is btnActivationByDevice and 1 is btnActivationByNfc.
        super(bindingComponent, root, 2
            , (ScrollView) bindings[4]
            , (ButtonDialogActionBinding) bindings[3]
            , (ButtonDialogActionBinding) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Tags only help locate the views while mapping and are cleared once the view is held.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Ties each include to this binding so its changes reach onFieldChange.
        setContainedBinding(this.btnActivationByDevice);
        setContainedBinding(this.btnActivationByNfc);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with the full-rebind bit alone.
                mDirtyFlags = 0x4L;
        }
        btnActivationByNfc.invalidateAll();
        btnActivationByDevice.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include also counts as pending here.
        return btnActivationByNfc.hasPendingBindings() || btnActivationByDevice.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and ignored, since the layout declares none.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        btnActivationByNfc.setLifecycleOwner(lifecycleOwner);
        btnActivationByDevice.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0 from local field 0 or 1 marks this binding dirty; 0 maps to 0x1 and 1 to
        // 0x2.
        if ((localFieldId == 0 || localFieldId == 1) && fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives during
            // binding sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after invalidateAll the mask is 0x4 and both buttons get their icon and
        // title; a mask of only 0x1 skips this block.
        if ((dirtyFlags & 0x4L) != 0) {
            this.btnActivationByNfc.setSimage(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_nfc));
            this.btnActivationByNfc.setTitle(getRoot().getResources().getString(R.string.dialog_action_label_activation_by_nfc));
            this.btnActivationByDevice.setSimage(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_device_activation));
            this.btnActivationByDevice.setTitle(getRoot().getResources().getString(R.string.dialog_action_label_activation_by_device));
        }
        executeBindingsOn(btnActivationByNfc);
        executeBindingsOn(btnActivationByDevice);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): btnActivationByDevice
        flag 1 (0x2L): btnActivationByNfc
        flag 2 (0x4L): null
    flag mapping end*/
}
