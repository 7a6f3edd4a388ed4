/*
 * Concrete binding for the owner edit form that only captures views and binds no expressions. The
 * constructor maps the tree into nine slots (the root plus the eight ids in sViewsWithIds), casts
 * each slot into the matching parent field and marks everything dirty. executeBindings and
 * invalidateAll only clear or set the single dirty flag.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class OwnerEditBindingImpl extends OwnerEditBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Any non-zero value means a rebind is pending; executeBindings resets it to zero.
     */
    private long mDirtyFlags;
    private final NestedScrollView mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slots 1 to 8 follow the table order here; the casts in the private constructor read
        // these slot numbers, so both must be kept in step.
        sparseIntArray.put(2131362351, 1);
        sparseIntArray.put(2131362348, 2);
        sparseIntArray.put(2131362133, 3);
        sparseIntArray.put(2131362130, 4);
        sparseIntArray.put(2131362446, 5);
        sparseIntArray.put(2131362444, 6);
        sparseIntArray.put(2131361907, 7);
        sparseIntArray.put(2131362549, 8);
    }

    public OwnerEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots: slot 0 for the scroll view root plus eight id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // No bound expressions exist, so a rebind pass only has to mark the binding clean.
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
            // Sets the one flag bit and schedules executeBindings, which clears it again.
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
        // Every variable id is reported as accepted, although nothing is stored.
        return true;
    }

    private OwnerEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot mapping: 7 is the button, 1 and 2 the name layout and field, 3 and 4 the email
        // layout and field, 5 and 6 the phone layout and field, and 8 the signature image.
        super(bindingComponent, root, 0, (Button) bindings[7], (TextInputEditText) bindings[4], (TextInputLayout) bindings[3], (TextInputEditText) bindings[2], (TextInputLayout) bindings[1], (TextInputEditText) bindings[6], (TextInputLayout) bindings[5], (ImageView) bindings[8]);
        this.mDirtyFlags = -1;
        NestedScrollView nestedScrollView = (NestedScrollView) bindings[0];
        this.mboundView0 = nestedScrollView;
        nestedScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
