/*
 * Abstract binding for telemedicine_center_item that holds no view references, only four values: a
 * visibility Integer, a click listener, a clickable Boolean and a name string, whose setters are
 * left to a subclass. The static bind and inflate overloads pass R.layout.telemedicine_center_item
 * to ViewDataBinding and cast the result to this type. The overloads without a component pass
 * null. Getters return the last stored value, or null before any set.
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

public abstract class TelemedicineCenterItemBinding extends ViewDataBinding {
  /**
   * Being boxed, mCheckVisibility and mIsClickable can be null as well as holding a number or true
   * and false, so code that unboxes them must handle null.
   */
  protected Integer mCheckVisibility;

  protected View.OnClickListener mClickListener;

  protected Boolean mIsClickable;

  protected String mName;

  /**
   * No views are passed in, so this type reaches its views only through its root or through the
   * subclass that applies the variables.
   */
  public TelemedicineCenterItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static TelemedicineCenterItemBinding bind(@NonNull View view) {
    // Reading the mapper makes sure DataBindingUtil is initialised before binding.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Chains to the two-argument overload with a null component.
    return bind(view, null);
  }

  @NonNull
  public static TelemedicineCenterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Chains to the four-argument overload with a null component.
    return inflate(inflater, root, attachToRoot, null);
  }

  public Integer getCheckVisibility() {
    return mCheckVisibility;
  }

  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public Boolean getIsClickable() {
    return mIsClickable;
  }

  public String getName() {
    return mName;
  }

  /**
   * The setters are abstract; a subclass decides how each stored value is reflected in the layout.
   */
  public abstract void setCheckVisibility(@Nullable Integer checkVisibility);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setIsClickable(@Nullable Boolean isClickable);

  public abstract void setName(@Nullable String name);

  @Deprecated
  @NonNull
  public static TelemedicineCenterItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for this view is of this type.
    return (TelemedicineCenterItemBinding)bind(component, view, R.layout.telemedicine_center_item);
  }

  @Deprecated
  @NonNull
  public static TelemedicineCenterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates telemedicine_center_item into root and attaches it only when attachToRoot is true.
    return (TelemedicineCenterItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.telemedicine_center_item, root, attachToRoot, component);
  }

  @NonNull
  public static TelemedicineCenterItemBinding inflate(@NonNull LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Chains with a null component, which leads to a detached inflate.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static TelemedicineCenterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the returned view has no parent until the caller adds it.
    return (TelemedicineCenterItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.telemedicine_center_item, null, false, component);
  }
}
