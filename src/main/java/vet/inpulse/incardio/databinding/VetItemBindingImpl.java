/*
 * Fills the vet_item row from five values. Each setter stores its value, ORs its own bit into
 * mDirtyFlags, notifies property listeners and requests a rebind. executeBindings later takes the
 * bits and writes only the views whose bit, or the bit invalidateAll sets, is present. Setters
 * called before a pass runs fold into that one pass, because their bits accumulate, and
 * setVariable routes generic variable ids to the same setters.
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
 * Binds vet_item: each setter marks its own dirty bit, and the highest bit rebinds everything.
 */
public class VetItemBindingImpl extends VetItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // No view carries an id this binding needs, so mapBindings finds the five bound views through
    // their binding tags alone, at slots 0 to 4.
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

  @NonNull
  private final android.widget.TextView mboundView4;

  public VetItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private VetItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Each setTag(null) clears the tag mapBindings used to locate the view.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    setRootTag(root);
    // Every bit set: the first pass writes each bound value.
    mDirtyFlags = -1L;
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x20 lies outside the five setter bits and is part of every mask in executeBindings, so a
      // pass after invalidation rewrites the listener and all four texts.
      mDirtyFlags = 0x20L;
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
    // An unknown id leaves every field unchanged and returns false. A value of the wrong type for
    // a known id throws a ClassCastException at the cast.
    if (24 == variableId) {
      setName((CharSequence) variable);
    }
    else if (14 == variableId) {
      setCrmv((String) variable);
    }
    else if (16 == variableId) {
      setEmail((String) variable);
    }
    else if (31 == variableId) {
      setPhone((String) variable);
    }
    else if (10 == variableId) {
      setClickListener((View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setName(@Nullable CharSequence name) {
    this.mName = name;
    synchronized(this) {
      // executeBindings tests bit 0x1, together with 0x20, before it rewrites the name text.
      mDirtyFlags |= 0x1L;
    }
    // This is the same id that setVariable maps to setName, so property listeners learn which
    // value changed.
    notifyPropertyChanged(24);
    super.requestRebind();
  }

  public void setCrmv(@Nullable String crmv) {
    this.mCrmv = crmv;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  public void setEmail(@Nullable String email) {
    this.mEmail = email;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  public void setPhone(@Nullable String phone) {
    this.mPhone = phone;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(10);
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
      mDirtyFlags = 0;
    }
    CharSequence name = mName;
    String crmv = mCrmv;
    String email = mEmail;
    String phone = mPhone;
    View.OnClickListener clickListener = mClickListener;
    // Each mask pairs one setter bit with 0x20. For example, setEmail alone leaves 0x4, which
    // matches only 0x24, so only the email text is rewritten and the listener and other texts keep
    // their values.
    if ((dirtyFlags & 0x30L) != 0) {
      this.mboundView0.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x21L) != 0) {
      // TextViewBindingAdapter.setText skips the write when the text is unchanged.
      TextViewBindingAdapter.setText(this.mboundView1, name);
    }
    if ((dirtyFlags & 0x22L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView2, crmv);
    }
    if ((dirtyFlags & 0x24L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView3, email);
    }
    if ((dirtyFlags & 0x28L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView4, phone);
    }
  }

  /**
   * Guarded by this: a nonzero value means a rebind is pending, each low bit belongs to one
   * setter, and 0x20 stands for all of them.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
