/*
 * Binds an owner list row: an email, a name, a phone number and a click listener go onto a
 * LinearLayout and its three TextViews. Each setter stores its value in a field of
 * OwnerItemBinding, sets one bit in mDirtyFlags and asks for a rebind. executeBindings later takes
 * and clears the flags under the lock and pushes only the changed values to the views. Bit 0x10 is
 * set by invalidateAll and refreshes every view, which is how the first bind after construction
 * fills all of them.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class OwnerItemBindingImpl
  extends OwnerItemBinding {
  /**
   * Both are null, so every view this class uses is one of the four bound views taken straight
   * from the bindings array.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final TextView mboundView1;

  @NonNull
  private final TextView mboundView2;

  @NonNull
  private final TextView mboundView3;

  /**
   * Bits: 0x1 email, 0x2 click listener, 0x4 name, 0x8 phone, 0x10 rebind everything. The value
   * starts with all bits set until invalidateAll narrows it to 0x10.
   */
  private long mDirtyFlags = -1L;

  public OwnerItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // There are four slots: index 0 is the row layout and 1 to 3 are the text views, in the order
    // the private constructor reads them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4,
          null, sViewsWithIds));
  }

  private OwnerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout)bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView)bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView)bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView)bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);

    // Queues the first full bind, so the views show the current values even if no setter is ever
    // called.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      // Assigning rather than OR-ing drops any single-field bits, since 0x10 alone already makes
      // every check in executeBindings pass.
      this.mDirtyFlags = 16L;
    }
    requestRebind();
  }

  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Each id here matches the one its setter passes to notifyPropertyChanged. An unknown id
    // returns false and changes nothing.
    if (16 == variableId) {

      setEmail((CharSequence)variable);
    }
    else if (10 == variableId) {

      setClickListener((View.OnClickListener)variable);
    }
    else if (24 == variableId) {

      setName((CharSequence)variable);
    }
    else if (31 == variableId) {

      setPhone((CharSequence)variable);
    }
    else {

      variableSet = false;
    }


    return variableSet;
  }

  public void setEmail(@Nullable CharSequence Email) {
    // The value is stored before it is marked dirty, so a pass that sees bit 0x1 also reads the
    // new email.
    this.mEmail = Email;
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  public void setName(@Nullable CharSequence Name) {
    this.mName = Name;
    synchronized (this) {
      this.mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(24);
    super.requestRebind();
  }

  public void setPhone(@Nullable CharSequence Phone) {
    this.mPhone = Phone;
    synchronized (this) {
      this.mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  /**
   * No observable fields are tracked (the local field count is 0), so there is no field change to
   * react to.
   */
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  public void executeBindings() {
    long dirtyFlags = 0L;
    // The flags are copied and reset in one locked step. A setter running during the bind marks a
    // fresh bit and triggers another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    CharSequence mEmail = this.mEmail;
    View.OnClickListener mClickListener = this.mClickListener;
    CharSequence mName = this.mName;
    CharSequence mPhone = this.mPhone;

    // Each mask pairs one field bit with 0x10. For example, after only setName the flags are 0x4:
    // 0x4 & 0x14 updates the name view, while 0x4 & 0x11 and 0x4 & 0x18 are 0, so email and phone
    // are left alone.
    long l1 = dirtyFlags & 0x11L;
    long l2 = dirtyFlags & 0x14L;
    long l3 = dirtyFlags & 0x18L;
    // The inline mask 0x12 means the click-listener bit or a full rebind re-attaches
    // mClickListener to the whole row, and a null listener is passed through too.
    if ((dirtyFlags & 0x12L) != 0L)
    {
      this.mboundView0.setOnClickListener(mClickListener);
    }
    if (l2 != 0L)
    {
      TextViewBindingAdapter.setText(this.mboundView1, mName);
    }
    if (l1 != 0L)
    {
      TextViewBindingAdapter.setText(this.mboundView2, mEmail);
    }
    if (l3 != 0L) {

      TextViewBindingAdapter.setText(this.mboundView3, mPhone);
    }
  }
}
