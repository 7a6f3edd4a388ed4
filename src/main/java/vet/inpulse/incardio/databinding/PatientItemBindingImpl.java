/*
 * Fills a patient list row: the root ConstraintLayout gets the click listener, and three TextViews
 * get the patient, breed and owner names. Setters store a value, set one bit of mDirtyFlags and
 * request a rebind. executeBindings takes and clears the bits under the lock and updates only the
 * views whose bit, or the full-rebind bit 0x10, is set. The species view is located by id alone
 * and is never written here.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class PatientItemBindingImpl
  extends PatientItemBinding
{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Holds only the species view id, because species has no bound value and is found by id.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Bits: 0x1 click listener, 0x2 name, 0x4 breed name, 0x8 owner name, 0x10 rebind everything.
   */
  private long mDirtyFlags = -1L;

  public PatientItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: root at 0, patientName at 1, breed at 2, owner at 3, species at 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5,
          null, sViewsWithIds));
  }

  private PatientItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Order matters: the base constructor expects breed, owner, patientName, species, so slots 2,
    // 3, 1, 4 are passed in that order.
    super(bindingComponent, root, 0, (TextView)bindings[2], (TextView)bindings[3], (TextView)bindings[1], (TextView)bindings[4]);
    // Tags are cleared only on the bound views; species, found by id, is left as it is.
    this.breed.setTag(null);
    this.mboundView0 = (ConstraintLayout)bindings[0];
    this.mboundView0.setTag(null);
    this.owner.setTag(null);
    this.patientName.setTag(null);
    setRootTag(root);

    // Queues a full first bind so the row shows the current values even if no setter runs.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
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
    // The ids match the ones each setter reports through notifyPropertyChanged. Any other id
    // returns false.
    if (10 == variableId) {

      setClickListener((View.OnClickListener)variable);
    }
    else if (24 == variableId) {

      setName((CharSequence)variable);
    }
    else if (4 == variableId) {

      setBreedName((CharSequence)variable);
    }
    else if (29 == variableId) {

      setOwnerName((CharSequence)variable);
    }
    else {

      variableSet = false;
    }


    return variableSet;
  }

  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  public void setName(@Nullable CharSequence Name) {
    this.mName = Name;
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(24);
    super.requestRebind();
  }

  public void setBreedName(@Nullable CharSequence BreedName) {
    // The value is stored before the dirty bit is set, so the rebind reads the new value.
    this.mBreedName = BreedName;
    synchronized (this) {
      this.mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  public void setOwnerName(@Nullable CharSequence OwnerName) {
    this.mOwnerName = OwnerName;
    synchronized (this) {
      this.mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(29);
    super.requestRebind();
  }

  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  public void executeBindings() {
    long dirtyFlags = 0L;
    synchronized (this) {
      // Copying and resetting happen together under the lock, so a bit set by a concurrent setter
      // survives for the next pass.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    View.OnClickListener mClickListener = this.mClickListener;
    CharSequence mName = this.mName;
    CharSequence mBreedName = this.mBreedName;
    CharSequence mOwnerName = this.mOwnerName;

    // Worked case: after setBreedName and setOwnerName the flags are 0xC. 0xC & 0x14 and 0xC &
    // 0x18 are non-zero, so breed and owner are rewritten. 0xC & 0x11 and 0xC & 0x12 are 0, so the
    // listener and name stay as they were.
    long l1 = dirtyFlags & 0x11L;
    long l2 = dirtyFlags & 0x12L;
    long l3 = dirtyFlags & 0x18L;
    long l4 = dirtyFlags & 0x14L;
    if (l4 != 0L)
    {
      TextViewBindingAdapter.setText(this.breed, mBreedName);
    }
    if (l1 != 0L)
    {
      // A null listener is passed through as it is.
      this.mboundView0.setOnClickListener(mClickListener);
    }
    if (l3 != 0L)
    {
      TextViewBindingAdapter.setText(this.owner, mOwnerName);
    }
    if (l2 != 0L)
    {
      TextViewBindingAdapter.setText(this.patientName, mName);
    }
  }

  static {
    // Slot 4 is the species TextView that the constructor casts.
    sViewsWithIds.put(2131362566, 4);
  }
}
