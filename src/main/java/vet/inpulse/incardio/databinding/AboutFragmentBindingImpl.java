/*
 * Concrete binding for about_fragment: it maps the inflated views into a nine-slot array, hands
 * them to the abstract parent's constructor and keeps the root ScrollView privately. The binding
 * has no variables or observed fields, so a rebind only clears the dirty flag.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vet.inpulse.incardio.R;

public class AboutFragmentBindingImpl extends AboutFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // view ids mapped to their index in the bindings array
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is left for the root view, so the eight ids take slots 1 to 8 and mapBindings is
    // asked for 9 slots; these indices must match the casts in the private constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appName, 1);
    sViewsWithIds.put(R.id.versionName, 2);
    sViewsWithIds.put(R.id.releaseVersion, 3);
    sViewsWithIds.put(R.id.coreIncardioVersion, 4);
    sViewsWithIds.put(R.id.coreMonitorVersion, 5);
    sViewsWithIds.put(R.id.backendUrl, 6);
    sViewsWithIds.put(2131362645, 7);
    sViewsWithIds.put(2131362644, 8);
  }

  @NonNull
  private final ScrollView mboundView0;

  /**
   * Starts with all bits set but is replaced by 1 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public AboutFragmentBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private AboutFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (TextView) bindings[1]
      , (TextView) bindings[6]
      , (TextView) bindings[4]
      , (TextView) bindings[5]
      , (TextView) bindings[3]
      , (TextView) bindings[8]
      , (TextView) bindings[7]
      , (TextView) bindings[2]
      );
    this.mboundView0 = (ScrollView) bindings[0];
    // Clears the root's layout tag after mapBindings has read it; setRootTag then records this
    // binding on the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Nothing is bound from expressions, so running the pending rebind just resets the flags to 0,
   * which makes hasPendingBindings false.
   */
  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
