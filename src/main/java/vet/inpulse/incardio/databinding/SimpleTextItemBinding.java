/*
 * Abstract binding for simple_text_item with one TextView, a click listener and a CharSequence
 * text, whose setters are left to a subclass. The static bind and inflate overloads hand
 * R.layout.simple_text_item to ViewDataBinding and cast the result to this type. The overloads
 * without a component pass null. Getters return the last value that was set, null before any set.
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

public abstract class SimpleTextItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView text;

  /**
   * Stored here; the subclass installs it on the text view during its binding pass.
   */
  protected View.OnClickListener mOnItemClickListener;

  protected CharSequence mText;

  public SimpleTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }

  @NonNull
  public static SimpleTextItemBinding bind(@NonNull View view) {
    // Reading the mapper makes sure DataBindingUtil is initialised before binding.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Chains to the two-argument overload with a null component.
    return bind(view, null);
  }

  @NonNull
  public static SimpleTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  public View.OnClickListener getOnItemClickListener() {
    return mOnItemClickListener;
  }

  public CharSequence getText() {
    return mText;
  }

  /**
   * Abstract so that the subclass can mark the change and schedule a rebind along with storing the
   * value.
   */
  public abstract void setOnItemClickListener(@Nullable View.OnClickListener onItemClickListener);

  public abstract void setText(@Nullable CharSequence text);

  @Deprecated
  @NonNull
  public static SimpleTextItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for this view is of this type.
    return (SimpleTextItemBinding)bind(component, view, R.layout.simple_text_item);
  }

  @Deprecated
  @NonNull
  public static SimpleTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates simple_text_item into root and attaches it only when attachToRoot is true.
    return (SimpleTextItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.simple_text_item, root, attachToRoot, component);
  }

  @NonNull
  public static SimpleTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static SimpleTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the returned view is detached.
    return (SimpleTextItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.simple_text_item, null, false, component);
  }
}
