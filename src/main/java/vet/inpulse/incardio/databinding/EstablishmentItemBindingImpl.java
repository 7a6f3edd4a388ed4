/*
 * Keeps the establishment row's text and click listener in step with its two bound views. Each
 * setter stores its value, sets its own dirty bit (0x1 for the name, 0x2 for the listener) and
 * asks for a rebind. executeBindings later takes and clears the bits under the lock, then updates
 * only the views whose bits are set. The invalidation token is stored but takes no part in this
 * flow.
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
 * Binds establishment_item: each setter marks its own dirty bit, and the highest bit rebinds everything.
 */
public class EstablishmentItemBindingImpl extends EstablishmentItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Index 2 of the bindings array gets the view carrying id establishment_image. Indices 0 and 1
    // come from the layout's binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.establishment_image, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  @NonNull
  private final android.widget.TextView mboundView1;

  public EstablishmentItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 is the size of the bindings array: the root layout, the name text view and the image.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private EstablishmentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The tag that located the view is cleared after lookup, so the view keeps no binding tag
    // afterwards.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Every bit set: the first pass writes each bound value.
    mDirtyFlags = -1L;
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Only the all bit is set, and it still reaches every view: 0x4 & 0x6 and 0x4 & 0x5 are both
      // non-zero, so the next pass sets both the listener and the text.
      mDirtyFlags = 0x4L;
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
    // Each id is the one the matching setter passes to notifyPropertyChanged. An unknown id
    // returns false and changes nothing.
    if (17 == variableId) {
      setEstablishmentName((CharSequence) variable);
    }
    else if (10 == variableId) {
      setClickListener((View.OnClickListener) variable);
    }
    else if (18 == variableId) {
      setInvalidationToken((Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setEstablishmentName(@Nullable CharSequence establishmentName) {
    this.mEstablishmentName = establishmentName;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(17);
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

  public void setInvalidationToken(@Nullable Integer invalidationToken) {
    // Bound to no view: it only makes a changed row differ from the last one.
    this.mInvalidationToken = invalidationToken;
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
      // The flags are cleared inside the same lock that reads them. A setter that runs during this
      // pass therefore sets a fresh bit and gets its own rebind, instead of having its bit wiped.
      mDirtyFlags = 0;
    }
    CharSequence establishmentName = mEstablishmentName;
    View.OnClickListener clickListener = mClickListener;
    // Example: after only setClickListener the flags are 0x2. Then 0x2 & 0x6 is 2, so the listener
    // is set, while 0x2 & 0x5 is 0, so the text is left alone.
    if ((dirtyFlags & 0x6L) != 0) {
      this.mboundView0.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, establishmentName);
    }
  }

  /**
   * Starts with every bit set. The constructor narrows it to the all bit before the first pass.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
