/*
 * Exposes the establishment row's views and bound values to callers, and creates instances from
 * R.layout.establishment_item. The setters are abstract: EstablishmentItemBindingImpl stores each
 * value in the protected fields here and schedules the view updates, and the getters read those
 * fields back. Callers either inflate a new row or bind a view that already exists. Every path
 * ends in ViewDataBinding.inflateInternal or bind, with the same layout id.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import vet.inpulse.incardio.R;

/**
 * Row binding of an establishment: its name and click listener, and the image that the list loads the logo into. The invalidation token only makes a rebuilt row differ from the last one.
 */
public abstract class EstablishmentItemBinding extends ViewDataBinding {
  /**
   * Public so that the list can load the logo into it directly. The subclass passes in the view it
   * looked up by id.
   */
  @NonNull
  public final ImageView establishmentImage;

  /**
   * Written only by the subclass setter, so the getter returns null until that setter has run.
   */
  protected CharSequence mEstablishmentName;

  protected View.OnClickListener mClickListener;

  /**
   * Stored but shown nowhere. The subclass setter writes it without scheduling a rebind.
   */
  protected Integer mInvalidationToken;

  /**
   * The subclass passes 0 for _localFieldCount, because it watches no observable fields.
   */
  public EstablishmentItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView establishmentImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.establishmentImage = establishmentImage;
  }

  public abstract void setEstablishmentName(@Nullable CharSequence establishmentName);

  @Nullable
  public CharSequence getEstablishmentName() {
    return mEstablishmentName;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public abstract void setInvalidationToken(@Nullable Integer invalidationToken);

  @Nullable
  public Integer getInvalidationToken() {
    return mInvalidationToken;
  }

  @NonNull
  public static EstablishmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper makes sure DataBindingUtil is initialised.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Delegates to the four-argument form with no binding component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static EstablishmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root. With false, root only supplies layout
    // parameters and the caller adds the row itself.
    return (EstablishmentItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.establishment_item, root, attachToRoot, component);
  }

  @NonNull
  public static EstablishmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static EstablishmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent, so the caller must add the returned root view to a container itself.
    return (EstablishmentItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.establishment_item, null, false, component);
  }

  @NonNull
  public static EstablishmentItemBinding bind(@NonNull View view) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static EstablishmentItemBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from establishment_item, wraps it without inflating again.
    return (EstablishmentItemBinding) bind(component, view, R.layout.establishment_item);
  }
}
