/*
 * Exposes the library name, licence and link of a row on the licences screen, and creates
 * instances from R.layout.third_party_library_item. The setters are abstract:
 * ThirdPartyLibraryItemBindingImpl stores each value in the protected fields here and schedules
 * the view updates. Each getter returns the last stored value, or null before any set.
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
 * Row binding of a third-party library on the licences screen: its name, licence and link.
 */
public abstract class ThirdPartyLibraryItemBinding extends ViewDataBinding {
  protected CharSequence mLibraryName;

  protected CharSequence mLicense;

  /**
   * The subclass shows it as plain text in a TextView. Nothing in this binding opens it.
   */
  protected CharSequence mLink;

  /**
   * Takes no view arguments, because the subclass keeps the layout's views private.
   */
  public ThirdPartyLibraryItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setLibraryName(@Nullable CharSequence libraryName);

  @Nullable
  public CharSequence getLibraryName() {
    return mLibraryName;
  }

  public abstract void setLicense(@Nullable CharSequence license);

  @Nullable
  public CharSequence getLicense() {
    return mLicense;
  }

  public abstract void setLink(@Nullable CharSequence link);

  @Nullable
  public CharSequence getLink() {
    return mLink;
  }

  @NonNull
  public static ThirdPartyLibraryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper makes sure DataBindingUtil is initialised.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Delegates to the four-argument form with no binding component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static ThirdPartyLibraryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root. With false, root only supplies layout
    // parameters.
    return (ThirdPartyLibraryItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.third_party_library_item, root, attachToRoot, component);
  }

  @NonNull
  public static ThirdPartyLibraryItemBinding inflate(@NonNull LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static ThirdPartyLibraryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent, so the caller must add the returned root view itself.
    return (ThirdPartyLibraryItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.third_party_library_item, null, false, component);
  }

  @NonNull
  public static ThirdPartyLibraryItemBinding bind(@NonNull View view) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static ThirdPartyLibraryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from third_party_library_item, wraps it without inflating again.
    return (ThirdPartyLibraryItemBinding) bind(component, view, R.layout.third_party_library_item);
  }
}
