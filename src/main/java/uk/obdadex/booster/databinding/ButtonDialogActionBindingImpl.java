/*
 * Keeps the ImageView and TextView of button_dialog_action in step with the drawable and title
 * held by the base class, using a bit mask of dirty flags. Each setter stores its value, sets its
 * bit and asks for a rebind. executeBindings then swaps the mask out under the lock and writes
 * only the values whose bit, or the all-values bit 0x4, is set. The constructor takes its views by
 * slot from mapBindings and starts fully invalidated, so the first pass writes both views.
 */
package uk.obdadex.booster.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import uk.obdadex.booster.BR;
import uk.obdadex.booster.R;

public class ButtonDialogActionBindingImpl extends ButtonDialogActionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // btn has no binding expression, so it is found by its id rather than by a binding tag,
        // and it goes into slot 3 of the four-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn, 3);
    }

    public ButtonDialogActionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ButtonDialogActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[3]
            , (ImageView) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to locate the bound views; btn is skipped because
        // it was found by id.
        this.imageView7.setTag(null);
        this.layout.setTag(null);
        this.textView9.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The setters and executeBindings change mDirtyFlags under this same lock, so a bit set
        // while a pass is running is not lost.
        synchronized(this) {
                // Setting only 0x4 is enough to rewrite everything, because 0x4 is part of both
                // masks tested in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a BR variable id to the matching setter and returns false for an id this layout does
     * not declare; a non-null value of the wrong type fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.title == variableId) {
            setTitle((String) variable);
        }
        else if (BR.simage == variableId) {
            setSimage((Drawable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    public void setSimage(@Nullable Drawable Simage) {
        this.mSimage = Simage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.simage);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout observes no fields (a local field count of 0), so there is nothing to handle
        // here.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and reset inside the lock, so a change made while the views are
            // being written marks the next pass instead of being cleared.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = mTitle;
        Drawable simage = mSimage;

        // 0x6 is the simage bit plus the all-values bit. Example: after setTitle alone the mask is
        // 0x1; 0x1 & 0x6 is 0, so the image is left alone, while 0x1 & 0x5 is 1, so the text is
        // rewritten.
        if ((dirtyFlags & 0x6L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imageView7, simage);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.textView9, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): simage
        flag 2 (0x4L): null
    flag mapping end*/
}
