/*
 * Builds the loading list binding. The constructor maps six views, wraps the two ViewStub slots in
 * proxies tied to this binding, and schedules a first bind. The binding has no variables of its
 * own, so executeBindings only clears its dirty word and then runs the pending bindings of any
 * stub layouts already inflated. invalidateAll, hasPendingBindings and executeBindings share the
 * single mDirtyFlags word under the instance lock.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import vet.inpulse.incardio.R;

public class RecyclerViewLoadingBindingImpl extends RecyclerViewLoadingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers match the constructor's casts: 1 is the recycler, 2 the progress bar,
        // 3 and 4 the stubs and 5 the button, with 0 left for the root.
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.loading, 2);
        sViewsWithIds.put(R.id.empty_view, 3);
        sViewsWithIds.put(R.id.error_view, 4);
        sViewsWithIds.put(R.id.fab, 5);
    }

    public RecyclerViewLoadingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RecyclerViewLoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The stubs are wrapped at construction time, before any stubbed view has been inflated
        // into the tree.
        super(bindingComponent, root, 0
            , new ViewStubProxy((ViewStub) bindings[3])
            , new ViewStubProxy((ViewStub) bindings[4])
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[5]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[2]
            , (com.airbnb.epoxy.EpoxyRecyclerView) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            );
        // the stubs' containing binding
        this.emptyView.setContainingBinding(this);
        this.errorView.setContainingBinding(this);
        // Clears the layout tag that mapBindings read from the root, then stores this binding on
        // the root.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Returns true for any id and keeps nothing, because the class has no variable fields.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // bindings of the inflated stubs, if any
        ViewDataBinding boundStub;
        // getBinding stays null until the stub inflates a layout with its own binding, so an
        // uninflated stub is skipped.
        boundStub = this.emptyView.getBinding();
        if (boundStub != null) {
            // Runs the stub's pending bindings now, inside this binding's own pass.
            executeBindingsOn(boundStub);
        }
        boundStub = this.errorView.getBinding();
        if (boundStub != null) {
            executeBindingsOn(boundStub);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
