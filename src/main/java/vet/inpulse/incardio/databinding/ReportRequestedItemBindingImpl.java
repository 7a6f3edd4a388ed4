/*
 * Fills a requested-report card from two values: the center name goes into the group text view,
 * and the click listener goes onto the card's button. Each setter stores its value, sets its dirty
 * bit, notifies observers and schedules a rebind. executeBindings takes and clears the dirty word
 * and updates only the views whose bit, or the all-views bit 0x4, is set. setVariable maps the two
 * variable ids onto the setters.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import vet.inpulse.incardio.R;

public class ReportRequestedItemBindingImpl extends ReportRequestedItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the status and header views, which bind nothing, are looked up by id; slots 1 and 2
        // are bound views, and slot 0 is the card.
        sViewsWithIds.put(R.id.report_status, 3);
        sViewsWithIds.put(R.id.group_header, 4);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;
    @NonNull
    private final android.widget.Button mboundView2;

    public ReportRequestedItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root, the two bound views and the two looked-up ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ReportRequestedItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // group is slot 1, groupHeader slot 4 and reportStatus slot 3, so the casts must follow
        // these slot numbers.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.group.setTag(null);
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        // The button stays private and is reached only through the cancel-listener binding.
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks every view dirty, and both masks in executeBindings include it.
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
        // variable ids as assigned in the generated BR class
        boolean variableSet = true;
        // Any id other than 7 or 37 returns false; a value of the wrong type for its id throws
        // ClassCastException.
        if (7 == variableId) {
            setCancelListener((View.OnClickListener) variable);
        }
        else if (37 == variableId) {
            setTelemedicineCenter((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCancelListener(@Nullable View.OnClickListener CancelListener) {
        this.mCancelListener = CancelListener;
        synchronized(this) {
            // The listener bit 0x1 and the center bit 0x2 are OR-ed in, so both survive until the
            // next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setTelemedicineCenter(@Nullable String TelemedicineCenter) {
        this.mTelemedicineCenter = TelemedicineCenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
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
            // Swapping out the word under the lock lets a setter that runs during the pass queue
            // its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener cancelListener = mCancelListener;
        java.lang.String telemedicineCenter = mTelemedicineCenter;

        if ((dirtyFlags & 0x6L) != 0) {
            // Example: if only setTelemedicineCenter was called, the word is 0x2. Then 0x2 & 0x6
            // is nonzero, so the text updates, and 0x2 & 0x5 is zero, so the button keeps its
            // listener.
            TextViewBindingAdapter.setText(this.group, telemedicineCenter);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // A null listener is passed straight to the button, which removes any listener set
            // before.
            this.mboundView2.setOnClickListener(cancelListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cancelListener
        flag 1 (0x2L): telemedicineCenter
        flag 2 (0x4L): null
    flag mapping end*/
}
