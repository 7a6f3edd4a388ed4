/*
 * Concrete binding for fragment_report_request. A static table maps sixteen view ids to slots 1
 * through 16, and mapBindings fills a 17-slot array from the view tree. The private constructor
 * hands those slots to the superclass fields and keeps slot 0, the CoordinatorLayout root, in
 * boundView0. The layout binds no variables, so the rebind cycle only moves a dirty flag, and the
 * flag is read and written under this object's lock. invalidateAll sets the flag and calls
 * requestRebind, and executeBindings resets the flag to 0.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import vet.inpulse.incardio.R;

public class FragmentReportRequestBindingImpl extends FragmentReportRequestBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each slot number here must match a bindings[] index read in the private constructor.
        // Numbering starts at 1 because mapBindings stores the root view in slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.process_layout, 1);
        sViewsWithIds.put(R.id.guideline, 2);
        sViewsWithIds.put(R.id.guideline2, 3);
        sViewsWithIds.put(R.id.check_loaded_telemedicine_centers, 4);
        sViewsWithIds.put(R.id.centers_rv, 5);
        sViewsWithIds.put(R.id.check_send_exam, 6);
        sViewsWithIds.put(R.id.check_confirm_password, 7);
        sViewsWithIds.put(R.id.password_layout, 8);
        sViewsWithIds.put(R.id.password, 9);
        sViewsWithIds.put(R.id.check_request_report, 10);
        sViewsWithIds.put(R.id.dancing_dog, 11);
        sViewsWithIds.put(R.id.text_telemed_center, 12);
        sViewsWithIds.put(R.id.text_send_exam, 13);
        sViewsWithIds.put(R.id.text_confirm_password, 14);
        sViewsWithIds.put(R.id.text_request_report, 15);
        sViewsWithIds.put(R.id.fab, 16);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout boundView0;

    public FragmentReportRequestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is one slot for the root plus one slot for each of the 16 ids above. A smaller count
        // would make the indices in the constructor run out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentReportRequestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example, centersRv
        // comes first but reads slot 5, and processLayout reads slot 1.
        super(bindingComponent, root, 0
            , (com.airbnb.epoxy.EpoxyRecyclerView) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (com.airbnb.lottie.LottieAnimationView) bindings[4]
            , (com.airbnb.lottie.LottieAnimationView) bindings[10]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[11]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            );
        this.boundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears any tag that inflation left on the root before setRootTag stores this binding on
        // the root view.
        this.boundView0.setTag(null);
        setRootTag(root);
        // Starts with everything dirty so that a first binding pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because the layout has no variables to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock pairs with the writes in invalidateAll and executeBindings, so a flag set
            // on another thread is seen here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing in this layout is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No view values need updating, so clearing the flag is the whole pass, and afterwards
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
