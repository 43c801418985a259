/*
 * Builds fragment_action from three included button_dialog_action bindings and a ScrollView, and
 * loads each button's icon and label from resources. Each child is a contained binding and an
 * observed field, so a change in a child sets its own dirty bit here. Each pass runs the
 * children's pending bindings after this binding's own work. invalidateAll, hasPendingBindings and
 * setLifecycleOwner pass through to all three children, so the whole screen is refreshed, checked
 * and tracked as one unit.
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

public class FragmentActionBindingImpl extends FragmentActionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 is the root, 1 is the LinearLayout that contains the includes, 2 to 4 are
        // the three buttons, and 5 is the ScrollView, which is found by R.id.body because it has
        // no binding expression.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"button_dialog_action", "button_dialog_action", "button_dialog_action"},
            new int[] {2, 3, 4},
            new int[] {R.layout.button_dialog_action,
                R.layout.button_dialog_action,
                R.layout.button_dialog_action});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.body, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public FragmentActionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 goes to btnDeviceActivation, slot 4 to btnPhotoset and slot 2 to btnTasks; 3 is
        // the number of child bindings observed through onFieldChange.
        super(bindingComponent, root, 3
            , (ScrollView) bindings[5]
            , (ButtonDialogActionBinding) bindings[3]
            , (ButtonDialogActionBinding) bindings[4]
            , (ButtonDialogActionBinding) bindings[2]
            );
        // The root and the inner layout have no public fields, so they are kept privately and
        // their lookup tags are cleared.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers each child with this binding, so its rebind requests run within this binding's
        // pass.
        setContainedBinding(this.btnDeviceActivation);
        setContainedBinding(this.btnPhotoset);
        setContainedBinding(this.btnTasks);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the all-values bit and sits one place above the three per-child bits.
                mDirtyFlags = 0x8L;
        }
        btnTasks.invalidateAll();
        btnDeviceActivation.invalidateAll();
        btnPhotoset.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Any child with pending work makes this binding pending, because executeBindings is what
        // flushes the children.
        if (btnTasks.hasPendingBindings()) {
            return true;
        }
        if (btnDeviceActivation.hasPendingBindings()) {
            return true;
        }
        if (btnPhotoset.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passed to all three children so that they follow the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        btnTasks.setLifecycleOwner(lifecycleOwner);
        btnDeviceActivation.setLifecycleOwner(lifecycleOwner);
        btnPhotoset.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids here are 0 for btnPhotoset, 1 for btnDeviceActivation and 2 for
        // btnTasks. Example: a whole change to btnTasks arrives as (2, object, 0) and sets 0x4.
        switch (localFieldId) {
            case 0 :
                return onChangeBtnPhotoset((ButtonDialogActionBinding) object, fieldId);
            case 1 :
                return onChangeBtnDeviceActivation((ButtonDialogActionBinding) object, fieldId);
            case 2 :
                return onChangeBtnTasks((ButtonDialogActionBinding) object, fieldId);
        }
        return false;
    }
    // field id 0 means any property of the included binding changed
    private boolean onChangeBtnPhotoset(ButtonDialogActionBinding BtnPhotoset, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnDeviceActivation(ButtonDialogActionBinding BtnDeviceActivation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnTasks(ButtonDialogActionBinding BtnTasks, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets 0x8, so the buttons' drawables and labels are reloaded from
        // resources only after a full invalidation. The per-child bits alone go straight to the
        // child passes below.
        if ((dirtyFlags & 0x8L) != 0) {
            this.btnDeviceActivation.setSimage(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_device_activation));
            this.btnDeviceActivation.setTitle(getRoot().getResources().getString(R.string.dialog_action_label_device_activation));
            this.btnPhotoset.setSimage(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_device_activation));
            this.btnPhotoset.setTitle(getRoot().getResources().getString(R.string.dialog_action_label_photoset));
            this.btnTasks.setSimage(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_tasks));
            this.btnTasks.setTitle(getRoot().getResources().getString(R.string.dialog_action_label_tasks));
        }
        // Runs after the setters above, so each child writes the values it was just given within
        // the same pass.
        executeBindingsOn(btnTasks);
        executeBindingsOn(btnDeviceActivation);
        executeBindingsOn(btnPhotoset);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): btnPhotoset
        flag 1 (0x2L): btnDeviceActivation
        flag 2 (0x4L): btnTasks
        flag 3 (0x8L): null
    flag mapping end*/
}
