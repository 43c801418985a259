/*
 * Builds dialog_action from two included button_dialog_action bindings and fills them with fixed
 * icons and labels from resources. Each child is both a contained binding and an observed field,
 * so a change in a child sets one of this binding's dirty bits. Every rebind pass then runs the
 * children's pending bindings after its own work. invalidateAll, hasPendingBindings and
 * setLifecycleOwner all pass through to both children, so the parent and the children are
 * refreshed and tracked together.
 */
package uk.obdadex.booster.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import uk.obdadex.booster.R;

public class DialogActionBindingImpl extends DialogActionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 is the root, 1 is the LinearLayout that holds the includes, and 2 and 3
        // are the included buttons. setIncludes(1, ...) tells mapBindings that both includes sit
        // inside slot 1 and that their bindings go in slots 2 and 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(1, 
            new String[] {"button_dialog_action", "button_dialog_action"},
            new int[] {2, 3},
            new int[] {R.layout.button_dialog_action,
                R.layout.button_dialog_action});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public DialogActionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 becomes btnDeviceActivation and slot 2 becomes btnTasks; the 2 reserves one
        // observed field per child, which onFieldChange uses.
        super(bindingComponent, root, 2
            , (ButtonDialogActionBinding) bindings[3]
            , (ButtonDialogActionBinding) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers each child with this binding, so the child's rebind requests go through this
        // binding's pass instead of running on their own.
        setContainedBinding(this.btnDeviceActivation);
        setContainedBinding(this.btnTasks);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the one that triggers writing the fixed icons and labels; the
                // children are invalidated as well so that their own views are rewritten too.
                mDirtyFlags = 0x4L;
        }
        btnTasks.invalidateAll();
        btnDeviceActivation.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending here, because this binding's
        // executeBindings is what flushes the children.
        if (btnTasks.hasPendingBindings()) {
            return true;
        }
        if (btnDeviceActivation.hasPendingBindings()) {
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
        // Passed down so that any lifecycle-aware data in the children follows the same owner as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        btnTasks.setLifecycleOwner(lifecycleOwner);
        btnDeviceActivation.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is btnDeviceActivation and field 1 is btnTasks, and each maps to its own
        // dirty bit.
        switch (localFieldId) {
            case 0 :
                return onChangeBtnDeviceActivation((ButtonDialogActionBinding) object, fieldId);
            case 1 :
                return onChangeBtnTasks((ButtonDialogActionBinding) object, fieldId);
        }
        return false;
    }
    // field id 0 means any property of the included binding changed
    private boolean onChangeBtnDeviceActivation(ButtonDialogActionBinding BtnDeviceActivation, int fieldId) {
        // Only fieldId 0, meaning a change to the whole child, marks this binding dirty; any other
        // id returns false and causes no rebind here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnTasks(ButtonDialogActionBinding BtnTasks, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        // Only a full invalidation sets 0x4, so the resources are loaded once per invalidateAll
        // and not on every child change. Bits 0x1 and 0x2 lead to no work here other than running
        // the children below.
        if ((dirtyFlags & 0x4L) != 0) {
            this.btnDeviceActivation.setSimage(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_device_activation));
            this.btnDeviceActivation.setTitle(getRoot().getResources().getString(R.string.dialog_action_label_device_activation));
            this.btnTasks.setSimage(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_tasks));
            this.btnTasks.setTitle(getRoot().getResources().getString(R.string.dialog_action_label_tasks));
        }
        // Runs after the setters above, so the children apply the values they were just given
        // within this same pass.
        executeBindingsOn(btnTasks);
        executeBindingsOn(btnDeviceActivation);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): btnDeviceActivation
        flag 1 (0x2L): btnTasks
        flag 2 (0x4L): null
    flag mapping end*/
}
