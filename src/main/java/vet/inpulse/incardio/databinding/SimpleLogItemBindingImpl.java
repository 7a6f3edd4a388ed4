/*
 * Applies a text and a colour to the single TextView of simple_log_item. setColor and setText
 * store their value, set bit 0x1 or 0x2, notify observers and request a rebind. executeBindings
 * then takes and clears the flags under the lock and applies only what changed. The 0x4 bit set by
 * invalidateAll forces both updates.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import vet.inpulse.incardio.BR;

public class SimpleLogItemBindingImpl extends SimpleLogItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id-only views, the single bound view at index 0 is found by its tag alone.
        sViewsWithIds = null;
    }
    private long mDirtyFlags = -1L;

    public SimpleLogItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Only one view is mapped: the root TextView, which also becomes the text field.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SimpleLogItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[0]
            );
        text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit that both change masks include.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.color == variableId) {
            // The (int) cast unboxes an Integer. A null value throws NullPointerException, and a
            // value of another type throws ClassCastException.
            setColor((int) variable);
        }
        else if (BR.text == variableId) {
            setText((CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setColor(int Color) {
        // The value is stored before the flag is set, so the pass triggered here reads the new
        // colour.
        this.mColor = Color;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.color);
        super.requestRebind();
    }
    @Override
    public void setText(@Nullable CharSequence Text) {
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags inside the same lock keeps a setter that runs during this pass
            // from losing its bit.
            mDirtyFlags = 0;
        }
        int color = mColor;
        java.lang.CharSequence text = mText;

        // setColor alone leaves the flags at 0x1, which matches 0x5 but not 0x6, so only
        // setTextColor runs. After invalidateAll the flags are 0x4 and both updates run. If
        // setColor has not been called, the colour applied is 0, which as ARGB is fully
        // transparent.
        boolean colorChanged = (dirtyFlags & 0x5L) != 0;
        boolean textChanged = (dirtyFlags & 0x6L) != 0;

        if (textChanged) {
            TextViewBindingAdapter.setText(this.text, text);
        }
        if (colorChanged) {
            // The colour goes through setTextColor directly, while the text goes through the
            // binding adapter above.
            this.text.setTextColor(color);
        }
    }
    /* flag mapping
        flag 0 (0x1L): color
        flag 1 (0x2L): text
        flag 2 (0x4L): null
        flag mapping end*/
}
