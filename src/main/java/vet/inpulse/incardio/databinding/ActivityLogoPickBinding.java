/*
 * Typed binding for the activity_logo_pick layout, holding its toolbar, cropped image and two
 * buttons, with static factories to inflate the layout or bind an existing view. The
 * non-deprecated factories pass a null component to the deprecated ones. Those call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_logo_pick and
 * cast the result.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import vet.inpulse.incardio.R;

public abstract class ActivityLogoPickBinding extends ViewDataBinding {

  @NonNull
  public final Button confirm;

  @NonNull
  public final ImageView croppedImage;

  @NonNull
  public final Button pickOther;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the four views as given; the root view is not among them and is kept only by the
   * subclass.
   */
  public ActivityLogoPickBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull Button confirm, @NonNull ImageView croppedImage,
      @NonNull Button pickOther, @NonNull Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirm = confirm;
    this.croppedImage = croppedImage;
    this.pickOther = pickOther;
    this.toolbar = toolbar;
  }

  /**
   * root may be null; with attachToRoot false it only supplies layout parameters to the inflated
   * views.
   */
  @NonNull
  public static ActivityLogoPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // makes sure DataBindingUtil and its mapper are initialized
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * Calls the two-argument overload with a null component, so there is no parent and nothing is
   * attached.
   */
  @NonNull
  public static ActivityLogoPickBinding inflate(@NonNull LayoutInflater inflater) {
    // makes sure DataBindingUtil and its mapper are initialized
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ActivityLogoPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ((ActivityLogoPickBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_logo_pick, root, attachToRoot, component));
  }

  /**
   * Equivalent to the four-argument form with a null parent and attachToRoot false.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ActivityLogoPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ((ActivityLogoPickBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_logo_pick, null, false, component));
  }

  /**
   * Binds a view already inflated from activity_logo_pick, passing a null component.
   */
  public static ActivityLogoPickBinding bind(@NonNull View view) {
    // makes sure DataBindingUtil and its mapper are initialized
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return bind(view, null);
  }

  @Deprecated
  public static ActivityLogoPickBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLogoPickBinding)ViewDataBinding.bind(component, view, R.layout.activity_logo_pick);
  }
}
