/*
 * Declares the data-binding handle for the whatsnew_root layout, holding its done button, recycler
 * view and title as final fields. Its static factories either inflate that layout or bind an
 * already inflated view. The non-deprecated overloads pass a null component to the deprecated
 * ones. Those hand the whatsnew_root layout id to ViewDataBinding's inflateInternal or bind, then
 * cast the result back to this type. A subclass sets the three view fields once through the
 * constructor.
 */
package vet.inpulse.android.whatsnew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import vet.inpulse.android.whatsnew.WhatsNewResources;

public abstract class WhatsnewRootBinding extends ViewDataBinding {

  @NonNull
  public final Button doneButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  /**
   * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding; the three views
   * are stored exactly as passed, so callers must supply them in the order button, recycler view,
   * title.
   */
  public WhatsnewRootBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button doneButton, RecyclerView recyclerView, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.doneButton = doneButton;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @NonNull
  public static WhatsnewRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Delegates with a null component, so this overload differs from the deprecated four-argument
    // one only in not taking a component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static WhatsnewRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns a plain ViewDataBinding for the given layout id, and the cast to
    // this type relies on the whatsnew_root id mapping to this binding.
    return ((WhatsnewRootBinding)ViewDataBinding.inflateInternal(inflater, WhatsNewResources.layout.whatsnew_root, root, attachToRoot, component));
  }

  @NonNull
  public static WhatsnewRootBinding inflate(@NonNull LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  @NonNull
  @Deprecated
  public static WhatsnewRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated view tree is returned unattached to
    // any container.
    return ((WhatsnewRootBinding)ViewDataBinding.inflateInternal(inflater, WhatsNewResources.layout.whatsnew_root, null, false, component));
  }

  public static WhatsnewRootBinding bind(@NonNull View view) {
    // Reading the mapper loads DataBindingUtil; the component passed on stays null.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return bind(view, null);
  }

  @Deprecated
  public static WhatsnewRootBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree instead of inflating one; ViewDataBinding.bind takes the
    // component first and the view second, the reverse of this method's parameters.
    return (WhatsnewRootBinding)ViewDataBinding.bind(component, view, WhatsNewResources.layout.whatsnew_root);
  }
}
