/*
 * Builds the debt dialog binding by letting mapBindings collect six views: the FrameLayout root at
 * slot 0 and five id-mapped views at slots 1 to 5. With no layout variables, the dirty cycle only
 * sets and clears the single full-rebind bit.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public class PendingDebtDialogFragmentBindingImpl
  extends PendingDebtDialogFragmentBinding
{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  @NonNull
  private final FrameLayout mboundView0;

  private long mDirtyFlags = -1L;

  public PendingDebtDialogFragmentBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root plus the five ids registered in the static block.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
          null, sViewsWithIds));
  }

  private PendingDebtDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots follow the base constructor's parameter order: progress 4, call 3, days late 1,
    // message 2, request report 5.
    super(bindingComponent, root, 0, (LinearProgressIndicator)bindings[4], (Button)bindings[3], (TextView)bindings[1], (Button)bindings[2], (Button)bindings[5]);
    this.mboundView0 = (FrameLayout)bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);

    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x1 on its own means rebind everything.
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
    // There are no bound expressions, so a pass only clears the flag that hasPendingBindings
    // reads.
    synchronized (this) {
      this.mDirtyFlags = 0L;
    }
  }

  static {
    // Each view id is paired with the slot the constructor casts.
    sViewsWithIds.put(2131362073, 1);
    sViewsWithIds.put(2131362074, 2);
    sViewsWithIds.put(2131362072, 3);
    sViewsWithIds.put(2131362071, 4);
    sViewsWithIds.put(2131362075, 5);
  }
}
