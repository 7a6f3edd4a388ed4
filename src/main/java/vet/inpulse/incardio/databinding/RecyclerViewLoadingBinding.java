/*
 * Declares the view handles of a loading list layout and the static entry points that create a
 * binding for it: a recycler, a progress bar, a floating button and two stubbed views, all under a
 * coordinator root. Every inflate overload ends in inflateInternal with the recycler_view_loading
 * layout. Both bind overloads end in ViewDataBinding.bind with the same layout, whose result is
 * cast to this type.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public abstract class RecyclerViewLoadingBinding extends ViewDataBinding {
  /**
   * Stubbed views are held as ViewStubProxy objects, because the real view exists only after the
   * stub inflates and the proxy can report whether that has happened.
   */
  @NonNull
  public final ViewStubProxy emptyView;

  @NonNull
  public final ViewStubProxy errorView;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final EpoxyRecyclerView recyclerView;

  /**
   * In the implementation this coordinator is slot 0 of the mapped views, which is the layout
   * root.
   */
  @NonNull
  public final CoordinatorLayout root;

  public RecyclerViewLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewStubProxy emptyView, ViewStubProxy errorView, ExtendedFloatingActionButton fab,
      ContentLoadingProgressBar loading, EpoxyRecyclerView recyclerView,
      CoordinatorLayout root) {
    // The local field count sizes the base class's tracking of observed fields; the implementation
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.fab = fab;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.root = root;
  }

  @NonNull
  public static RecyclerViewLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // the read initializes DataBindingUtil; the default component is null
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Defaults to no parent, no attaching and a null component.
    return inflate(inflater, null);
  }

  @NonNull
  public static RecyclerViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Keeps the caller's parent and attach choice and adds a null component.
    return inflate(inflater, parent, attachToParent, null);
  }

  @Deprecated
  @NonNull
  public static RecyclerViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // The layout id selects which concrete binding is created for the inflated view.
    return ViewDataBinding.<RecyclerViewLoadingBinding>inflateInternal(inflater, vet.inpulse.incardio.R.layout.recycler_view_loading, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static RecyclerViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static RecyclerViewLoadingBinding bind(@NonNull View view) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Binds an existing view with a null component.
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static RecyclerViewLoadingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from recycler_view_loading, because the lookup is
    // keyed by that layout id.
    return (RecyclerViewLoadingBinding)bind(component, view, vet.inpulse.incardio.R.layout.recycler_view_loading);
  }
}
