/*
 * Binds a pick-dialog layout that declares no variables. The constructor locates ten views, hands
 * them to the superclass constructor and schedules one bind pass. All the non-root views are found
 * through the static id-to-slot table, and slot 0 is the root layout. A single dirty word is set
 * by invalidateAll, tested by hasPendingBindings and cleared by executeBindings, which has nothing
 * else to update.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vet.inpulse.incardio.R;

public class PickDialogBindingImpl extends PickDialogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to a distinct slot from 1 to 9 in the array that mapBindings fills,
        // with raw numeric ids and named R.id entries side by side.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362040, 1);
        sViewsWithIds.put(2131362031, 2);
        sViewsWithIds.put(2131362654, 3);
        sViewsWithIds.put(2131362527, 4);
        sViewsWithIds.put(2131362520, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
        sViewsWithIds.put(R.id.loading, 7);
        sViewsWithIds.put(R.id.empty_view, 8);
        sViewsWithIds.put(R.id.fab, 9);
    }

    public PickDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 10 covers slot 0 plus slots 1 to 9 from the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PickDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order differs from slot order: the FrameLayout from slot 2 comes first, the
        // CoordinatorLayout from slot 1 second, and the root LinearLayout from slot 0 near the
        // end, so each cast must match the view at that slot or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[7]
            , (com.airbnb.epoxy.EpoxyRecyclerView) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        this.root.setTag(null);
        // Stores this binding on the root view so that a lookup from the view finds it.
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
            // Returns true for any id and stores nothing, because the class holds no variable
            // fields.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // A bind pass only clears the pending state, so hasPendingBindings stays false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
