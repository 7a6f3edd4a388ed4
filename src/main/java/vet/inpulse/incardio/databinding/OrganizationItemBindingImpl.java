/*
 * Binds three item values to views and re-runs only the parts whose inputs changed. Each setter
 * stores its value, sets one dirty bit (1 for the name, 2 for the listener, 4 for the selected
 * value), reports a property id and requests a rebind. executeBindings then copies and clears the
 * flags under the lock and tests each view against a mask that combines that view's bit with 8,
 * the bit invalidateAll sets. For example, a call to setSelected alone leaves flags at 4: 4&12 is
 * non-zero, so only the icon's visibility is updated, while 4&9 and 4&10 are zero.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class OrganizationItemBindingImpl extends OrganizationItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits 1, 2 and 4 track individual values and bit 8 forces every view to refresh; access is
     * guarded by synchronized(this).
     */
    private long mDirtyFlags;
    private final LinearLayout mboundView0;
    private final TextView mboundView2;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Only slot 3 is looked up by id; the constructor casts slot 3 to organizationAvatar.
        sparseIntArray.put(2131362411, 3);
    }

    public OrganizationItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        String organizationName;
        synchronized (this) {
            // Snapshotting and clearing under the lock means a setter that runs during this pass
            // sets a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        organizationName = this.mOrganizationName;
        View.OnClickListener onClickListener = this.mItemClickListener;
        int selected = 0;
        Integer safeUnboxToInt = this.mSelected;

        // 9 is 1|8, 10 is 2|8 and 12 is 4|8, so each view refreshes when either its own value
        // changed or everything was invalidated.
        long l = dirtyFlags & 9;
        long onClickVal = dirtyFlags & 10;
        long safeUnboxVal = dirtyFlags & 12;
        if (safeUnboxVal != 0) {
            // safeUnbox turns a null Integer into 0, which setVisibility treats as View.VISIBLE.
            selected = ViewDataBinding.safeUnbox(safeUnboxToInt);
        }
        if (onClickVal != 0) {
            this.mboundView0.setOnClickListener(onClickListener);
        }
        if (l != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, organizationName);
        }
        if (safeUnboxVal != 0) {
            this.selectedIcon.setVisibility(selected);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than OR-ing them; bit 8 alone is enough, because every
            // mask includes it.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
        synchronized (this) {
            // Only the listener bit is added, so the next pass leaves the text and the icon
            // untouched.
            this.mDirtyFlags |= 2;
        }
        // The property ids 20, 28 and 34 used by the setters are the same ids that setVariable
        // dispatches on.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setOrganizationName(String organizationName) {
        this.mOrganizationName = organizationName;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public void setSelected(Integer selected) {
        this.mSelected = selected;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // A variable of the wrong type fails at the cast with ClassCastException before any state
        // changes.
        if (28 == variableId) {
            setOrganizationName((String) variable);
        }
        else if (20 == variableId) {
            setItemClickListener((View.OnClickListener) variable);
        }
        else {
            // Unknown ids return false so the caller can tell that this layout has no such
            // variable.
            if (34 != variableId) {
                return false;
            }
            setSelected((Integer) variable);
        }
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private OrganizationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the avatar and slot 1 the selected icon; the label in slot 2 and the root in
        // slot 0 are kept privately.
        super(bindingComponent, root, 0, (ImageView) bindings[3], (ImageView) bindings[1]);
        // Replaced by invalidateAll below with 8, which still satisfies all three masks, so the
        // first pass sets the listener, the text and the visibility.
        this.mDirtyFlags = -1;

        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mboundView0 = linearLayout;
        linearLayout.setTag(null);
        TextView textView = (TextView) bindings[2];
        this.mboundView2 = textView;
        textView.setTag(null);
        this.selectedIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
