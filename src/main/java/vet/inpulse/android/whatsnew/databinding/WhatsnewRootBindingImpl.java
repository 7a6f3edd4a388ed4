/*
 * Concrete binding for whatsnew_root in which no variables or observable fields are bound. The
 * static table gives title, recycler_view and done_button binding slots 1 to 3. mapBindings fills
 * a four-entry array whose slot 0 is the root LinearLayout, and the private constructor hands
 * slots 3, 2 and 1 to the parent's fields. Dirty flags track pending work: the constructor raises
 * them through invalidateAll, and executeBindings only clears them.
 */
package vet.inpulse.android.whatsnew.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vet.inpulse.android.whatsnew.WhatsNewResources;

public class WhatsnewRootBindingImpl extends WhatsnewRootBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers index the array from mapBindings; slot 0 is the root view, which is why
        // mapBindings is asked for 4 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(WhatsNewResources.id.title, 1);
        sViewsWithIds.put(WhatsNewResources.id.recycler_view, 2);
        sViewsWithIds.put(WhatsNewResources.id.done_button, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts at -1, with every bit set, so the binding already counts as pending before
     * invalidateAll runs; reads and writes hold this instance's lock.
     */
    private long mDirtyFlags = -1L;

    public WhatsnewRootBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WhatsnewRootBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 agrees with onFieldChange ignoring every change.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root LinearLayout's tag is cleared once the view is captured, and setRootTag then
        // records this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used; setting it keeps hasPendingBindings true until
                // executeBindings clears it.
                mDirtyFlags = 0x1L;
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
            // Returns true for any variable id without storing the value.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole bind step, since there are no expressions to
            // evaluate.
            mDirtyFlags = 0;
        }
    }
}
