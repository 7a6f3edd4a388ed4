/*
 * Builds the patient edit binding from an inflated view tree. mapBindings fills a fifteen-slot
 * array, with the NestedScrollView root at index 0 and the fourteen form views at the indices
 * listed in sViewsWithIds. The layout declares no variables, so the dirty-flag cycle only sets and
 * clears the single full-rebind bit and never touches a view.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class PatientEditBindingImpl
  extends PatientEditBinding
{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to slots in the bindings array. The static block fills it before any instance
   * can be built.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  @NonNull
  private final NestedScrollView mboundView0;

  private long mDirtyFlags = -1L;

  public PatientEditBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 15 is the root plus the fourteen ids registered in the static block.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15,
          null, sViewsWithIds));
  }

  private PatientEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots are not in field order. For example, age is slot 13 and ageValue is slot 14,
    // matching the last two entries of the static block.
    super(bindingComponent, root, 0, (LinearLayout)bindings[13], (TextView)bindings[14], (LinearLayout)bindings[9], (TextView)bindings[10], (LinearLayout)bindings[5], (TextView)bindings[6], (TextInputEditText)bindings[2], (TextInputLayout)bindings[1], (LinearLayout)bindings[3], (TextView)bindings[4], (LinearLayout)bindings[7], (TextView)bindings[8], (TextInputEditText)bindings[12], (TextInputLayout)bindings[11]);
    this.mboundView0 = (NestedScrollView)bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);

    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x1 is the only flag, and it means rebind everything.
      this.mDirtyFlags = 1L;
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
    return variableSet;
  }

  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  public void executeBindings() {
    // There is nothing to push to the views, so a pass only marks the binding as up to date for
    // hasPendingBindings.
    synchronized (this) {
      this.mDirtyFlags = 0L;
    }
  }

  static {
    // Each put pairs a view id with the slot the constructor casts. Changing an index here
    // requires changing the matching cast in the super call.
    sViewsWithIds.put(2131362351, 1);
    sViewsWithIds.put(2131362348, 2);
    sViewsWithIds.put(2131362417, 3);
    sViewsWithIds.put(2131362421, 4);
    sViewsWithIds.put(2131362192, 5);
    sViewsWithIds.put(2131362193, 6);
    sViewsWithIds.put(2131362566, 7);
    sViewsWithIds.put(2131362567, 8);
    sViewsWithIds.put(2131361969, 9);
    sViewsWithIds.put(2131361971, 10);
    sViewsWithIds.put(2131362716, 11);
    sViewsWithIds.put(2131362715, 12);
    sViewsWithIds.put(2131361912, 13);
    sViewsWithIds.put(2131361914, 14);
  }
}
