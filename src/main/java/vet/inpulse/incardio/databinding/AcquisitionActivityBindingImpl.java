/*
 * Concrete binding for acquisition_activity: a static table maps view ids to slots 1 to 28, and
 * mapBindings fills a 29-slot array with the root in slot 0. The private constructor casts each
 * slot and passes it to the parent in parameter order. The layout root becomes the parent's root
 * field, so no extra root reference is kept. The binding has no variables or observed fields, so a
 * rebind only clears the dirty flag.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vet.inpulse.android.customviews.EcgLeadOffView;
import vet.inpulse.incardio.R;

public class AcquisitionActivityBindingImpl extends AcquisitionActivityBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // view ids mapped to their index in the bindings array
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Twenty-eight ids map to slots 1 to 28; each slot number must match the index cast in the
    // private constructor, or a view lands in the wrong field or fails its cast.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ecgpanel, 1);
    sViewsWithIds.put(2131362661, 2);
    sViewsWithIds.put(2131362424, 3);
    sViewsWithIds.put(2131362423, 4);
    sViewsWithIds.put(2131362688, 5);
    sViewsWithIds.put(2131361955, 6);
    sViewsWithIds.put(2131362028, 7);
    sViewsWithIds.put(2131362502, 8);
    sViewsWithIds.put(2131362646, 9);
    sViewsWithIds.put(2131362501, 10);
    sViewsWithIds.put(2131362257, 11);
    sViewsWithIds.put(2131361968, 12);
    sViewsWithIds.put(2131361845, 13);
    sViewsWithIds.put(2131361967, 14);
    sViewsWithIds.put(2131362091, 15);
    sViewsWithIds.put(2131362467, 16);
    sViewsWithIds.put(2131362465, 17);
    sViewsWithIds.put(2131362466, 18);
    sViewsWithIds.put(2131361855, 19);
    sViewsWithIds.put(2131362464, 20);
    sViewsWithIds.put(2131362463, 21);
    sViewsWithIds.put(2131362250, 22);
    sViewsWithIds.put(2131362450, 23);
    sViewsWithIds.put(2131362374, 24);
    sViewsWithIds.put(2131362140, 25);
    sViewsWithIds.put(2131362023, 26);
    sViewsWithIds.put(2131361956, 27);
    sViewsWithIds.put(2131362653, 28);
  }

  private long mDirtyFlags = -1L;

  public AcquisitionActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
      // 29 is the root slot plus the 28 mapped ids.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
  }
  private AcquisitionActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's alphabetical parameter list, not slot order: for example
    // acquisitionHeart takes slot 13, ecgpanel slot 1 and root slot 0.
    super(bindingComponent, root, 0
      , (ImageView) bindings[13]
      , (TextView) bindings[19]
      , (ImageView) bindings[6]
      , (ImageButton) bindings[27]
      , (TextView) bindings[14]
      , (LinearLayout) bindings[12]
      , (ImageButton) bindings[26]
      , (ImageView) bindings[7]
      , (TextView) bindings[15]
      , (FrameLayout) bindings[1]
      , (ImageButton) bindings[25]
      , (ImageButton) bindings[22]
      , (EcgLeadOffView) bindings[11]
      , (ImageButton) bindings[24]
      , (View) bindings[4]
      , (View) bindings[3]
      , (ImageButton) bindings[23]
      , (ImageButton) bindings[21]
      , (FrameLayout) bindings[20]
      , (ImageView) bindings[17]
      , (TextView) bindings[18]
      , (LinearLayout) bindings[16]
      , (ConstraintLayout) bindings[0]
      , (TextView) bindings[10]
      , (ImageView) bindings[8]
      , (TextView) bindings[9]
      , (ImageButton) bindings[28]
      , (View) bindings[2]
      , (ImageView) bindings[5]
      );
    // this.root is set from slot 0 by the parent constructor, so it can only be used after super
    // returns; its layout tag is cleared once mapBindings has read it, then this binding is
    // recorded on the root.
    this.root.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules a rebind, replacing the initial all-bits-set flag
    // value with 1.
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

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
