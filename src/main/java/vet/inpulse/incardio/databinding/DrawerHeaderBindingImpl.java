package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import vet.inpulse.incardio.R;

/**
 * Concrete binding for the drawer header. mapBindings fills a seven-slot array using
 * sViewsWithIds, and the private constructor casts slots 1 to 6 into the DrawerHeaderBinding
 * fields. It keeps slot 0, the root LinearLayout, in its own private field. No variables are
 * bound, so mDirtyFlags only records whether a rebind is pending: invalidateAll raises it,
 * executeBindings clears it, and hasPendingBindings reports it.
 */
public class DrawerHeaderBindingImpl extends DrawerHeaderBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    /**
     * The root LinearLayout from slot 0; the base class has no field for it.
     */
    private final LinearLayout mboundView0;

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public DrawerHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 7 slots: the root plus the six table entries.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DrawerHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the constructor parameters, not the slot numbers. For example,
        // R.id.user_name is put at 1, so bindings[1] is passed last and becomes userName.
        super(bindingComponent, root, 0, (LinearLayout) bindings[6], (TextView) bindings[3], (LottieAnimationView) bindings[4], (TextView) bindings[5], (TextView) bindings[2], (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mboundView0 = linearLayout;
        // The root's tag is cleared before setRootTag attaches this binding to the root view.
        linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.user_name, 1);
        sparseIntArray.put(R.id.user_email, 2);
        sparseIntArray.put(R.id.org_name, 3);
        sparseIntArray.put(R.id.sync_status_drawer_image, 4);
        sparseIntArray.put(R.id.sync_status_drawer_text, 5);
        // drawer_debt_banner takes the last slot, 6, which the constructor casts to LinearLayout
        // as drawerDebtBanner.
        sparseIntArray.put(R.id.drawer_debt_banner, 6);
    }
}
