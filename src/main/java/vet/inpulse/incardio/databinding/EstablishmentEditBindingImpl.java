/*
 * This is the concrete binding for establishment_edit. A static table gives each view with an id a
 * slot in a 19-entry array. mapBindings fills that array from the inflated tree, and the private
 * constructor passes the slots on as the base class fields. The dirty flag is set and cleared
 * under the object's own lock by invalidateAll, hasPendingBindings and executeBindings.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vet.inpulse.incardio.R;

/**
 * Binds establishment_edit: it declares no variables, so executing bindings only clears the dirty flag.
 */
public class EstablishmentEditBindingImpl extends EstablishmentEditBinding {

  /**
   * A null value means the layout includes no other layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The ids take slots 1 to 18, and slot 0 is the root. That is why mapBindings is asked for 19
    // entries.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.establishment_logo, 1);
    sViewsWithIds.put(R.id.select_new_logo, 2);
    sViewsWithIds.put(R.id.name_layout, 3);
    sViewsWithIds.put(R.id.name, 4);
    sViewsWithIds.put(R.id.legal_name_layout, 5);
    sViewsWithIds.put(R.id.legal_name, 6);
    sViewsWithIds.put(R.id.email_layout, 7);
    sViewsWithIds.put(R.id.email, 8);
    sViewsWithIds.put(R.id.phone_layout, 9);
    sViewsWithIds.put(R.id.phone, 10);
    sViewsWithIds.put(R.id.identification_layout, 11);
    sViewsWithIds.put(R.id.identification, 12);
    sViewsWithIds.put(R.id.country, 13);
    sViewsWithIds.put(R.id.country_value, 14);
    sViewsWithIds.put(R.id.zip_code_layout, 15);
    sViewsWithIds.put(R.id.zip_code, 16);
    sViewsWithIds.put(R.id.address_layout, 17);
    sViewsWithIds.put(R.id.address, 18);
  }

  @NonNull
  private final androidx.core.widget.NestedScrollView mboundView0;

  public EstablishmentEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree from root and puts each view whose id appears in
    // sViewsWithIds into its slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private EstablishmentEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the count of observable local fields. Each bindings index is the slot from the
    // static table. For example, address is slot 18 and is passed first because the base
    // constructor lists address first.
    super(bindingComponent, root, 0
        , (com.google.android.material.textfield.TextInputEditText) bindings[18]
        , (com.google.android.material.textfield.TextInputLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (com.google.android.material.textfield.TextInputEditText) bindings[8]
        , (com.google.android.material.textfield.TextInputLayout) bindings[7]
        , (android.widget.ImageView) bindings[1]
        , (com.google.android.material.textfield.TextInputEditText) bindings[12]
        , (com.google.android.material.textfield.TextInputLayout) bindings[11]
        , (com.google.android.material.textfield.TextInputEditText) bindings[6]
        , (com.google.android.material.textfield.TextInputLayout) bindings[5]
        , (com.google.android.material.textfield.TextInputEditText) bindings[4]
        , (com.google.android.material.textfield.TextInputLayout) bindings[3]
        , (com.google.android.material.textfield.TextInputEditText) bindings[10]
        , (com.google.android.material.textfield.TextInputLayout) bindings[9]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        , (com.google.android.material.textfield.TextInputEditText) bindings[16]
        , (com.google.android.material.textfield.TextInputLayout) bindings[15]
        );
    // Slot 0 holds the layout's root, a NestedScrollView, and its tag is cleared once mapping is
    // done.
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    this.mboundView0.setTag(null);
    // setRootTag stores this binding on the root view, so a later lookup from that view finds this
    // object.
    setRootTag(root);
    // Every bit set: the first pass writes each bound value.
    mDirtyFlags = -1L;
    // This requests the first rebind, which is where executeBindings will run.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x1 is the only flag this binding sets. Any nonzero value counts as a pending rebind.
      mDirtyFlags = 0x1L;
    }
    // requestRebind is called outside the lock, after the flag is already set.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // The flag is read under the same lock that invalidateAll and executeBindings hold, so it
      // never sees a half-updated value.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false means no field change ever marks this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flag is copied and cleared in one locked step. An invalidate that arrives while
      // bindings run therefore sets it again for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  /**
   * This initializer runs after the base constructor returns and before the rest of the
   * constructor body. The constructor then sets -1L, and invalidateAll replaces it with 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
