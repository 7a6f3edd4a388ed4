/*
 * Concrete binding for the organization chooser layout; it only captures views and binds no
 * variables. The constructor maps the view tree into a four-slot array, casts slots 1 to 3 into
 * the parent's fields and marks everything dirty. executeBindings then only clears that flag,
 * because there are no expressions to evaluate.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.button.MaterialButton;

public class OrganizationChooserBindingImpl extends OrganizationChooserBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Zero means nothing is waiting to be bound; any other value makes hasPendingBindings report
     * true.
     */
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Each view id is mapped to a slot in the bindings array; the casts in the private
        // constructor read the same slot numbers, so the table and the casts must change together.
        sparseIntArray.put(2131362649, 1);
        sparseIntArray.put(2131362469, 2);
        sparseIntArray.put(2131362536, 3);
    }

    public OrganizationChooserBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: slot 0 holds the root plus the three ids listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no bound expressions, executing a rebind reduces to marking the binding clean.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit marks a full rebind as pending; requestRebind then schedules
            // executeBindings, which clears it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is accepted and ignored, because this layout declares none to store.
        return true;
    }

    private OrganizationChooserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from field order: slot 2 is the recycler, slot 3 the button and slot
        // 1 the title.
        super(bindingComponent, root, 0, (EpoxyRecyclerView) bindings[2], (MaterialButton) bindings[3], (TextView) bindings[1]);
        // Overwritten by invalidateAll below, which sets the flag to 1.
        this.mDirtyFlags = -1;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        constraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
