/*
 * Fills a canceled-report card from four nullable values: the center text, the cancel reason text,
 * the comments text, and a visibility shared by two comment views. Each setter stores its value,
 * sets its own dirty bit under the lock, notifies observers and requests a rebind. executeBindings
 * then takes and clears the dirty word and updates only the views whose bit, or the all-views bit
 * 0x10, is set. setVariable routes numeric variable ids to those setters.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import vet.inpulse.incardio.R;

public class ReportCanceledItemBindingImpl extends ReportCanceledItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the two views that bind nothing are found by id; slots 1 to 4 hold views that
        // receive values, and slot 0 is the card root.
        sViewsWithIds.put(R.id.report_status, 5);
        sViewsWithIds.put(R.id.group_header, 6);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public ReportCanceledItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root, the four bound views and the two ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ReportCanceledItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // group comes from slot 1, groupHeader from slot 6 and reportStatus from slot 5, so the
        // argument order must follow these casts.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // Each bound view's tag is cleared once the view is taken from the array, and the root
        // card's tag is cleared the same way.
        this.group.setTag(null);
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the all-views bit, and every mask in executeBindings includes it, so a
                // full invalidate refreshes every bound view.
                mDirtyFlags = 0x10L;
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
        // An unknown id changes nothing and returns false; a value of the wrong type throws
        // ClassCastException at the cast.
        if (6 == variableId) {
            setCancelCommentsVisibility((Integer) variable);
        }
        else if (5 == variableId) {
            setCancelComments((String) variable);
        }
        else if (8 == variableId) {
            setCancelReason((String) variable);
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
    public void setCancelComments(@Nullable String CancelComments) {
        this.mCancelComments = CancelComments;
        synchronized(this) {
            // Each setter owns one bit: comments 0x2, visibility 0x1, reason 0x4 and center 0x8.
            // OR-ing keeps bits already set by other setters until the next pass.
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers using the same id that setVariable uses for this value.
        notifyPropertyChanged(5);
        // requestRebind only schedules a pass, so several setter calls before the next frame fold
        // into one bind pass.
        super.requestRebind();
    }

    @Override
    public void setCancelCommentsVisibility(@Nullable Integer CancelCommentsVisibility) {
        this.mCancelCommentsVisibility = CancelCommentsVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setCancelReason(@Nullable String CancelReason) {
        this.mCancelReason = CancelReason;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setTelemedicineCenter(@Nullable String TelemedicineCenter) {
        this.mTelemedicineCenter = TelemedicineCenter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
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
            // Because the word is taken and cleared under the lock, a setter that runs during the
            // pass sets a fresh bit and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The values are read after the flags are cleared, so a pass may apply a value newer than
        // the bit it acts on; the later pass then writes the same value again.
        java.lang.Integer cancelCommentsVisibility = mCancelCommentsVisibility;
        java.lang.String cancelComments = mCancelComments;
        java.lang.String cancelReason = mCancelReason;
        java.lang.String telemedicineCenter = mTelemedicineCenter;
        int cancelCommentsVisibilityJavaLangObjectNull = 0;

        if ((dirtyFlags & 0x11L) != 0) {
            // safeUnbox turns a null visibility into 0, which is View.VISIBLE; for example,
            // setCancelCommentsVisibility(null) leaves the comment views shown.
            cancelCommentsVisibilityJavaLangObjectNull = ViewDataBinding.safeUnbox(cancelCommentsVisibility);
        }

        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.group, telemedicineCenter);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // Example: after only setCancelReason the word is 0x4. Then 0x4 & 0x14 is nonzero, so
            // this view updates, while 0x4 & 0x18, 0x4 & 0x11 and 0x4 & 0x12 are zero, so the
            // other views stay as they were.
            TextViewBindingAdapter.setText(this.mboundView2, cancelReason);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // Both comment views share one visibility, and mboundView4 also gets the comments text
            // in the step below.
            this.mboundView3.setVisibility(cancelCommentsVisibilityJavaLangObjectNull);
            this.mboundView4.setVisibility(cancelCommentsVisibilityJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, cancelComments);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cancelCommentsVisibility
        flag 1 (0x2L): cancelComments
        flag 2 (0x4L): cancelReason
        flag 3 (0x8L): telemedicineCenter
        flag 4 (0x10L): null
    flag mapping end*/
}
