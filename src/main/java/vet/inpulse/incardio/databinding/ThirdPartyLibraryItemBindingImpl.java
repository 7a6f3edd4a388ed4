/*
 * Keeps a library row's three text views in step with the name, licence and link values. Each
 * setter stores its value, sets its own bit, notifies listeners and requests a rebind: 0x1 for the
 * name, 0x2 for the licence and 0x4 for the link, with 0x8 as the all bit. executeBindings takes
 * and clears the bits under the lock, then rewrites only the texts whose own bit or the all bit is
 * set.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import vet.inpulse.incardio.R;

/**
 * Binds third_party_library_item: each setter marks its own dirty bit, and the highest bit rebinds everything.
 */
public class ThirdPartyLibraryItemBindingImpl extends ThirdPartyLibraryItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // No view is found by id. All four come from binding tags, at indices 0 to 3 of the bindings
    // array.
    sViewsWithIds = null;
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  @NonNull
  private final android.widget.TextView mboundView1;

  @NonNull
  private final android.widget.TextView mboundView2;

  @NonNull
  private final android.widget.TextView mboundView3;

  public ThirdPartyLibraryItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the size of the bindings array: the root layout plus three text views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ThirdPartyLibraryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    // Every bit set: the first pass writes each bound value.
    mDirtyFlags = -1L;
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 appears in each of the masks 0x9, 0xa and 0xc, so the next pass rewrites all three
      // texts.
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Returns true from any setter or invalidateAll call until executeBindings resets the flags
      // to 0.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // The ids match the setters' notifyPropertyChanged calls. The licence id, 22, is the same one
    // the asset row accepts, so one variable id sets the licence on both kinds of row.
    if (21 == variableId) {
      setLibraryName((CharSequence) variable);
    }
    else if (22 == variableId) {
      setLicense((CharSequence) variable);
    }
    else if (23 == variableId) {
      setLink((CharSequence) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setLibraryName(@Nullable CharSequence libraryName) {
    this.mLibraryName = libraryName;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }

  public void setLicense(@Nullable CharSequence license) {
    this.mLicense = license;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(22);
    super.requestRebind();
  }

  public void setLink(@Nullable CharSequence link) {
    this.mLink = link;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // The flags are cleared in the same lock that reads them. A setter that runs mid-pass
      // therefore sets a fresh bit and schedules another pass.
      mDirtyFlags = 0;
    }
    CharSequence libraryName = mLibraryName;
    CharSequence license = mLicense;
    CharSequence link = mLink;
    // Example: after setLink alone the flags are 0x4. Then 0x4 & 0x9 and 0x4 & 0xa are 0, while
    // 0x4 & 0xc is 4, so only the link text changes.
    if ((dirtyFlags & 0x9L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, libraryName);
    }
    if ((dirtyFlags & 0xaL) != 0) {
      TextViewBindingAdapter.setText(this.mboundView2, license);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      TextViewBindingAdapter.setText(this.mboundView3, link);
    }
  }

  /**
   * Starts with every bit set. The constructor narrows it to 0x8 before the first pass.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
