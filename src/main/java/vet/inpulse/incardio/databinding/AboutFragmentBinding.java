/*
 * Typed binding for the about_fragment layout: it holds eight TextViews taken from the inflated
 * layout and offers static factories that either inflate the layout or attach to an existing view.
 * The non-deprecated factories pass a null component to the deprecated overloads. Those overloads
 * call ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.about_fragment and
 * cast the result to this type. A concrete subclass finds the views and hands them to the
 * constructor.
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

public abstract class AboutFragmentBinding extends ViewDataBinding {

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView backendUrl;

  @NonNull
  public final TextView coreIncardioVersion;

  @NonNull
  public final TextView coreMonitorVersion;

  @NonNull
  public final TextView releaseVersion;

  @NonNull
  public final TextView thirdPartyAssets;

  @NonNull
  public final TextView thirdPartyLibraries;

  @NonNull
  public final TextView versionName;

  /**
   * Only stores the views it is given; finding them in the hierarchy is the subclass's job, and
   * the local field count goes to ViewDataBinding unchanged.
   */
  public AboutFragmentBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull TextView appName, @NonNull TextView backendUrl,
      @NonNull TextView coreIncardioVersion, @NonNull TextView coreMonitorVersion,
      @NonNull TextView releaseVersion, @NonNull TextView thirdPartyAssets,
      @NonNull TextView thirdPartyLibraries, @NonNull TextView versionName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appName = appName;
    this.backendUrl = backendUrl;
    this.coreIncardioVersion = coreIncardioVersion;
    this.coreMonitorVersion = coreMonitorVersion;
    this.releaseVersion = releaseVersion;
    this.thirdPartyAssets = thirdPartyAssets;
    this.thirdPartyLibraries = thirdPartyLibraries;
    this.versionName = versionName;
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false, root only supplies
   * layout parameters, as with LayoutInflater.inflate.
   */
  @NonNull
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // makes sure DataBindingUtil and its mapper are initialized
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * Calls the two-argument overload with a null component, so the layout is inflated with no
   * parent and is not attached.
   */
  @NonNull
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // makes sure DataBindingUtil and its mapper are initialized
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ((AboutFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.about_fragment, root, attachToRoot, component));
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ((AboutFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.about_fragment, null, false, component));
  }

  /**
   * Binds to a view already inflated from about_fragment; the null component goes to the
   * deprecated overload below.
   */
  public static AboutFragmentBinding bind(@NonNull View view) {
    // makes sure DataBindingUtil and its mapper are initialized
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return bind(view, null);
  }

  @Deprecated
  public static AboutFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (AboutFragmentBinding)ViewDataBinding.bind(component, view, R.layout.about_fragment);
  }
}
