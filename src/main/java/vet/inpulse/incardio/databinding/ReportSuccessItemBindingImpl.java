/*
 * Concrete binding for report_success_item that pushes seven variables into their views. Each
 * setter stores its value, sets its own bit in mDirtyFlags, notifies property observers and
 * requests a rebind. executeBindings later takes and clears the flags under the lock and updates
 * only the views whose bit, or the 0x80 full-refresh bit set by invalidateAll, is present. The
 * five strings go into TextViews through TextViewBindingAdapter.setText, and the two listeners go
 * onto two Buttons. The constructor first maps the layout's 14 indexed views into an array, and
 * both the super call and the field assignments depend on those indices.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import vet.inpulse.incardio.BR;
import vet.inpulse.incardio.R;

public class ReportSuccessItemBindingImpl extends ReportSuccessItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without a bound expression are located by id and get indices 8 to 13. Indices 0 to
        // 7 belong to the views with bound expressions, whose tags are cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reportStatus, 8);
        sViewsWithIds.put(R.id.groupHeader, 9);
        sViewsWithIds.put(R.id.dateHeader, 10);
        sViewsWithIds.put(R.id.analystHeader, 11);
        sViewsWithIds.put(R.id.commentaryHeader, 12);
        sViewsWithIds.put(R.id.conclusionHeader, 13);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;
    @NonNull
    private final android.widget.Button mboundView6;
    @NonNull
    private final android.widget.Button mboundView7;
    /**
     * Starts at -1, which has every bit set, so hasPendingBindings reports work until
     * invalidateAll in the constructor replaces the value with 0x80.
     */
    private long mDirtyFlags = -1L;

    public ReportSuccessItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the number of indexed views, 0 to 13. Any index above that would not fit the array
        // that mapBindings returns.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ReportSuccessItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument, 0, is the count of observable local fields; none are used, which
        // matches onFieldChange returning false. The positional order follows the base
        // constructor, for example bindings[3] becomes analyst and bindings[11] becomes
        // analystHeader.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tags that identified these bound views to mapBindings, leaving the tag free
        // on each view.
        this.analyst.setTag(null);
        this.commentary.setTag(null);
        this.conclusion.setTag(null);
        this.date.setTag(null);
        this.group.setTag(null);
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.Button) bindings[7];
        this.mboundView7.setTag(null);
        // Records this binding on the root view, so a later bind of the same view can find it.
        setRootTag(root);
        // Schedules the first full pass, so every bound view receives its initial value, including
        // null values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the full-refresh bit, and every change mask in executeBindings includes
                // it, so all seven updates run. Assigning rather than OR-ing drops any single
                // bits, which the full pass covers anyway.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by BR id to the typed setter. An unknown id returns false, so the caller
        // learns that the variable does not belong to this layout. A value of the wrong type
        // throws ClassCastException at the cast.
        if (BR.openChatListener == variableId) {
            setOpenChatListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.comments == variableId) {
            setComments((String) variable);
        }
        else if (BR.reportDate == variableId) {
            setReportDate((String) variable);
        }
        else if (BR.analystName == variableId) {
            setAnalystName((String) variable);
        }
        else if (BR.conclusion == variableId) {
            setConclusion((String) variable);
        }
        else if (BR.openReportListener == variableId) {
            setOpenReportListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.telemedicineCenter == variableId) {
            setTelemedicineCenter((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOpenChatListener(@Nullable android.view.View.OnClickListener OpenChatListener) {
        // The field is written before the flag, so the pass triggered by this call reads the new
        // value. The flag change is locked because executeBindings reads and clears the flags
        // under the same lock.
        this.mOpenChatListener = OpenChatListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Informs registered property-change callbacks of this variable's BR id.
        notifyPropertyChanged(BR.openChatListener);
        // A rebind that is already pending is not scheduled twice. Several setters in a row
        // therefore lead to one executeBindings that sees all of their bits.
        super.requestRebind();
    }
    @Override
    public void setComments(@Nullable String Comments) {
        this.mComments = Comments;
        synchronized(this) {
            // Each setter owns one bit: 0x1 openChatListener, 0x2 comments, 0x4 reportDate, 0x8
            // analystName, 0x10 conclusion, 0x20 openReportListener and 0x40 telemedicineCenter.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.comments);
        super.requestRebind();
    }
    @Override
    public void setReportDate(@Nullable String ReportDate) {
        this.mReportDate = ReportDate;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.reportDate);
        super.requestRebind();
    }
    @Override
    public void setAnalystName(@Nullable String AnalystName) {
        this.mAnalystName = AnalystName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.analystName);
        super.requestRebind();
    }
    @Override
    public void setConclusion(@Nullable String Conclusion) {
        this.mConclusion = Conclusion;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.conclusion);
        super.requestRebind();
    }
    @Override
    public void setOpenReportListener(@Nullable android.view.View.OnClickListener OpenReportListener) {
        this.mOpenReportListener = OpenReportListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.openReportListener);
        super.requestRebind();
    }
    @Override
    public void setTelemedicineCenter(@Nullable String TelemedicineCenter) {
        this.mTelemedicineCenter = TelemedicineCenter;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.telemedicineCenter);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever triggers a rebind through this
        // path.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step matters. A setter that runs after
            // this point sets a fresh bit and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying the fields into locals once means each view update in this pass uses a single
        // consistent value.
        android.view.View.OnClickListener openChatListener = mOpenChatListener;
        java.lang.String comments = mComments;
        java.lang.String reportDate = mReportDate;
        java.lang.String analystName = mAnalystName;
        java.lang.String conclusion = mConclusion;
        android.view.View.OnClickListener openReportListener = mOpenReportListener;
        java.lang.String telemedicineCenter = mTelemedicineCenter;

        // Each mask is the variable's own bit plus 0x80. After invalidateAll the flags are 0x80,
        // so all seven tests are true. After only setComments the flags are 0x2, so only 0x82
        // matches and only the commentary view is updated.
        boolean openChatListenerChanged = (dirtyFlags & 0x81L) != 0;
        boolean commentsChanged = (dirtyFlags & 0x82L) != 0;
        boolean reportDateChanged = (dirtyFlags & 0x84L) != 0;
        boolean analystNameChanged = (dirtyFlags & 0x88L) != 0;
        boolean conclusionChanged = (dirtyFlags & 0x90L) != 0;
        boolean openReportListenerChanged = (dirtyFlags & 0xa0L) != 0;
        boolean telemedicineCenterChanged = (dirtyFlags & 0xc0L) != 0;

        if (analystNameChanged) {
            TextViewBindingAdapter.setText(this.analyst, analystName);
        }
        if (commentsChanged) {
            TextViewBindingAdapter.setText(this.commentary, comments);
        }
        if (conclusionChanged) {
            TextViewBindingAdapter.setText(this.conclusion, conclusion);
        }
        if (reportDateChanged) {
            TextViewBindingAdapter.setText(this.date, reportDate);
        }
        if (telemedicineCenterChanged) {
            // The telemedicineCenter value is shown in the view named group.
            TextViewBindingAdapter.setText(this.group, telemedicineCenter);
        }
        if (openChatListenerChanged) {
            // mboundView6 and mboundView7 are the two buttons. Passing a null listener removes the
            // click handler that was set before.
            this.mboundView6.setOnClickListener(openChatListener);
        }
        if (openReportListenerChanged) {
            this.mboundView7.setOnClickListener(openReportListener);
        }
    }
    /* flag mapping
        flag 0 (0x1L): openChatListener
        flag 1 (0x2L): comments
        flag 2 (0x4L): reportDate
        flag 3 (0x8L): analystName
        flag 4 (0x10L): conclusion
        flag 5 (0x20L): openReportListener
        flag 6 (0x40L): telemedicineCenter
        flag 7 (0x80L): null
        flag mapping end*/
}
