/*
 * Drives the telemedicine centre row: a name text, a click listener and a clickable state on the
 * root layout, and the visibility of an image. Each of the four setters stores its value, sets one
 * dirty bit and requests a rebind: 0x1 for visibility, 0x2 for the listener, 0x4 for clickable and
 * 0x8 for the name, with 0x10 standing for all. executeBindings takes and clears the bits under
 * the lock, then writes only the views whose own bit or the all bit is set.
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
 * Binds telemedicine_center_item: each setter marks its own dirty bit, and the highest bit rebinds everything.
 */
public class TelemedicineCenterItemBindingImpl extends TelemedicineCenterItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // No view is found by id. All three come from binding tags, at indices 0 to 2 of the bindings
    // array.
    sViewsWithIds = null;
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  @NonNull
  private final android.widget.TextView mboundView1;

  @NonNull
  private final android.widget.ImageView mboundView2;

  public TelemedicineCenterItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private TelemedicineCenterItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.ImageView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // Every bit set: the first pass writes each bound value.
    mDirtyFlags = -1L;
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x10 appears in every mask that executeBindings uses (0x12, 0x18, 0x14 and 0x11), so the
      // next pass writes all four values.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // The same ids are passed to notifyPropertyChanged by the setters. A value of the wrong type
    // fails the cast with ClassCastException, and an unknown id returns false.
    if (9 == variableId) {
      setCheckVisibility((Integer) variable);
    }
    else if (10 == variableId) {
      setClickListener((View.OnClickListener) variable);
    }
    else if (19 == variableId) {
      setIsClickable((Boolean) variable);
    }
    else if (24 == variableId) {
      setName((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Passed straight to setVisibility, so it is expected to hold a View visibility constant.
   */
  public void setCheckVisibility(@Nullable Integer checkVisibility) {
    this.mCheckVisibility = checkVisibility;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  public void setIsClickable(@Nullable Boolean isClickable) {
    this.mIsClickable = isClickable;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }

  public void setName(@Nullable String name) {
    this.mName = name;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(24);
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
      // Reading and clearing in one lock means a setter that fires mid-pass sets a fresh bit and
      // schedules another pass, instead of losing its update.
      mDirtyFlags = 0;
    }
    Integer checkVisibility = mCheckVisibility;
    View.OnClickListener clickListener = mClickListener;
    Boolean isClickable = mIsClickable;
    String name = mName;
    // Example: setName alone leaves the flags at 0x8. Only the 0x18 mask matches (0x8 & 0x18 = 8),
    // so only the text is written.
    if ((dirtyFlags & 0x12L) != 0) {
      this.mboundView0.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x18L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, name);
    }
    if ((dirtyFlags & 0x14L) != 0) {
      // On a full pass this runs after setOnClickListener, which itself makes a view clickable, so
      // isClickable has the final say. safeUnbox turns a null Boolean into false.
      this.mboundView0.setClickable(safeUnbox(isClickable));
    }
    if ((dirtyFlags & 0x11L) != 0) {
      // safeUnbox turns null into 0, which is View.VISIBLE, so the image shows while the value is
      // unset.
      this.mboundView2.setVisibility(safeUnbox(checkVisibility));
    }
  }

  /**
   * Starts with every bit set. The constructor narrows it to 0x10 before the first pass.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
