/*
 * Binds a click listener and a text to the single TextView of simple_text_item. Each setter stores
 * its value, sets bit 0x1 for the listener or 0x2 for the text, notifies observers and requests a
 * rebind. executeBindings takes and clears the flags under the lock and applies only the changed
 * parts. The 0x4 bit set by invalidateAll forces both updates. The constructor maps the one view,
 * clears its tag and runs that initial invalidation.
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

public class SimpleTextItemBindingImpl extends SimpleTextItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no id-only views, so the single bound view is found by its tag.
        sViewsWithIds = null;
    }
    private long mDirtyFlags = -1L;

    public SimpleTextItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One view is mapped: the root TextView, which becomes the text field.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SimpleTextItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[0]
            );
        text.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, so the listener and the text are applied even while both
        // are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit that both change masks contain.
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
        // Routes by BR id. An unknown id returns false, and a mismatched type throws at the cast.
        if (BR.onItemClickListener == variableId) {
            setOnItemClickListener((android.view.View.OnClickListener) variable);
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
    public void setOnItemClickListener(@Nullable android.view.View.OnClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
        synchronized(this) {
            // The flag is set under the lock that executeBindings uses to read and clear the
            // flags, so the change cannot be dropped.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onItemClickListener);
        // Repeated setter calls before the pass collapse into a single executeBindings.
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
            // Taking and zeroing the flags together means later setters start a new pass rather
            // than being absorbed into this one.
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onItemClickListener = mOnItemClickListener;
        java.lang.CharSequence text = mText;

        // Only setText gives flags 0x2, which matches 0x6 but not 0x5, so the listener stays as it
        // is. After invalidateAll the flags are 0x4 and both updates run.
        boolean onItemClickListenerChanged = (dirtyFlags & 0x5L) != 0;
        boolean textChanged = (dirtyFlags & 0x6L) != 0;

        if (onItemClickListenerChanged) {
            // The listener goes onto the text view itself. A null listener removes any previous
            // click handler.
            this.text.setOnClickListener(onItemClickListener);
        }
        if (textChanged) {
            TextViewBindingAdapter.setText(this.text, text);
        }
    }
    /* flag mapping
        flag 0 (0x1L): onItemClickListener
        flag 1 (0x2L): text
        flag 2 (0x4L): null
        flag mapping end*/
}
