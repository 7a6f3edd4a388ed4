/*
 * Exposes the four text values of an asset row on the licences screen and creates instances from
 * R.layout.third_party_asset_item. The setters are abstract: ThirdPartyAssetItemBindingImpl stores
 * each value in the protected fields here and schedules the view updates, and the getters return
 * those fields. No views are exposed as fields, so callers change the row only through the
 * setters.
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
 * Row binding of a third-party asset on the licences screen: its name, author, licence and source.
 */
public abstract class ThirdPartyAssetItemBinding extends ViewDataBinding {
  /**
   * Null until the first setAssetName call, so the getter returns null before then.
   */
  protected CharSequence mAssetName;

  protected CharSequence mAuthor;

  protected CharSequence mLicense;

  protected CharSequence mSource;

  /**
   * Takes no view arguments, because every view in this layout is reached only through the
   * subclass's private fields.
   */
  public ThirdPartyAssetItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setAssetName(@Nullable CharSequence assetName);

  @Nullable
  public CharSequence getAssetName() {
    return mAssetName;
  }

  public abstract void setAuthor(@Nullable CharSequence author);

  @Nullable
  public CharSequence getAuthor() {
    return mAuthor;
  }

  public abstract void setLicense(@Nullable CharSequence license);

  @Nullable
  public CharSequence getLicense() {
    return mLicense;
  }

  public abstract void setSource(@Nullable CharSequence source);

  @Nullable
  public CharSequence getSource() {
    return mSource;
  }

  @NonNull
  public static ThirdPartyAssetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper makes sure DataBindingUtil is initialised.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Delegates to the four-argument form with no binding component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static ThirdPartyAssetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root. With false, root only supplies layout
    // parameters and the caller adds the row itself.
    return (ThirdPartyAssetItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.third_party_asset_item, root, attachToRoot, component);
  }

  @NonNull
  public static ThirdPartyAssetItemBinding inflate(@NonNull LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static ThirdPartyAssetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent, so the returned root view has no container layout parameters until the
    // caller adds it to one.
    return (ThirdPartyAssetItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.third_party_asset_item, null, false, component);
  }

  @NonNull
  public static ThirdPartyAssetItemBinding bind(@NonNull View view) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static ThirdPartyAssetItemBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from third_party_asset_item, wraps it without inflating again.
    return (ThirdPartyAssetItemBinding) bind(component, view, R.layout.third_party_asset_item);
  }
}
