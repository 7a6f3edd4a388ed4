/*
 * Declares the row binding for the vet_item layout. The last values handed to the setters live in
 * protected fields that the getters read back, and the setters stay abstract so the implementation
 * can mark what changed and schedule a rebind. The static inflate and bind factories all resolve
 * to R.layout.vet_item.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import vet.inpulse.incardio.R;

/**
 * Row binding of a vet: name, CRMV, email and phone text, and a click listener on the row.
 */
public abstract class VetItemBinding extends ViewDataBinding {
  protected CharSequence mName;

  protected String mCrmv;

  protected String mEmail;

  protected String mPhone;

  protected View.OnClickListener mClickListener;

  public VetItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations store the value in mName, because getName returns that field and the binding
   * pass reads it.
   */
  public abstract void setName(@Nullable CharSequence name);

  @Nullable
  public CharSequence getName() {
    return mName;
  }

  public abstract void setCrmv(@Nullable String crmv);

  @Nullable
  public String getCrmv() {
    return mCrmv;
  }

  public abstract void setEmail(@Nullable String email);

  @Nullable
  public String getEmail() {
    return mEmail;
  }

  public abstract void setPhone(@Nullable String phone);

  @Nullable
  public String getPhone() {
    return mPhone;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static VetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper makes sure DataBindingUtil is initialised.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static VetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The result is cast to VetItemBinding for the vet_item layout id. With attachToRoot false,
    // root only supplies layout parameters and the new views are not added to it.
    return (VetItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.vet_item, root, attachToRoot, component);
  }

  @NonNull
  public static VetItemBinding inflate(@NonNull LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static VetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // This inflates without a parent, so the row's root gets no layout parameters from a container
    // until it is added to one.
    return (VetItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.vet_item, null, false, component);
  }

  @NonNull
  public static VetItemBinding bind(@NonNull View view) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static VetItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated vet_item layout, since the layout id
    // passed here chooses which binding class is built for it.
    return (VetItemBinding) bind(component, view, R.layout.vet_item);
  }
}
