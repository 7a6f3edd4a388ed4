/*
 * Abstract binding for simple_log_item with one TextView and two values: an int colour and a
 * CharSequence text, whose setters are left to a subclass. The static bind and inflate overloads
 * pass R.layout.simple_log_item to ViewDataBinding and cast the result to this type. The overloads
 * without a component pass null.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import vet.inpulse.incardio.R;

public abstract class SimpleLogItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView text;

  /**
   * Holds 0 until setColor runs. As an int it can never be null, unlike mText.
   */
  protected int mColor;

  protected CharSequence mText;

  public SimpleLogItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }

  @NonNull
  public static SimpleLogItemBinding bind(@NonNull View view) {
    // Reading the mapper makes sure DataBindingUtil is initialised before binding.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Chains to the two-argument overload with a null component.
    return bind(view, null);
  }

  @NonNull
  public static SimpleLogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  public int getColor() {
    return mColor;
  }

  public CharSequence getText() {
    return mText;
  }

  /**
   * Abstract so that the subclass can flag the change and rebind as well as store the value.
   */
  public abstract void setColor(int color);

  public abstract void setText(@Nullable CharSequence text);

  @Deprecated
  @NonNull
  public static SimpleLogItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for this view is of this type.
    return (SimpleLogItemBinding)bind(component, view, R.layout.simple_log_item);
  }

  @Deprecated
  @NonNull
  public static SimpleLogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates simple_log_item into root and attaches it only when attachToRoot is true.
    return (SimpleLogItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.simple_log_item, root, attachToRoot, component);
  }

  @NonNull
  public static SimpleLogItemBinding inflate(@NonNull LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static SimpleLogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the view comes back without a parent.
    return (SimpleLogItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.simple_log_item, null, false, component);
  }
}
