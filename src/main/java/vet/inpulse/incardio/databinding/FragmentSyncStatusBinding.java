/*
 * Typed handle for the fragment_sync_status layout, whose only referenced view is the
 * EpoxyRecyclerView syncStatusLogs. Each inflate and bind overload without a component forwards to
 * a deprecated overload that takes one. Those overloads call ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.fragment_sync_status, and the concrete subclass returned
 * fills the field through the constructor.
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

import com.airbnb.epoxy.EpoxyRecyclerView;

import vet.inpulse.incardio.R;

public abstract class FragmentSyncStatusBinding extends ViewDataBinding {
  @NonNull
  public final EpoxyRecyclerView syncStatusLogs;

  /**
   * The concrete subclass passes 0 for _localFieldCount, so no observable fields are tracked.
   */
  public FragmentSyncStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EpoxyRecyclerView syncStatusLogs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.syncStatusLogs = syncStatusLogs;
  }

  @NonNull
  public static FragmentSyncStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Reading the mapper makes sure DataBindingUtil is initialized.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // The untyped null selects the (LayoutInflater, Object) overload, which inflates with no
    // parent.
    return inflate(inflater, null);
  }

  @NonNull
  public static FragmentSyncStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper makes sure DataBindingUtil is initialized.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static FragmentSyncStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is attached to root only when attachToRoot is true, and then the inflated tree is
    // bound.
    return ViewDataBinding.<FragmentSyncStatusBinding>inflateInternal(inflater, R.layout.fragment_sync_status, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentSyncStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the caller must place getRoot() into a hierarchy.
    return ViewDataBinding.<FragmentSyncStatusBinding>inflateInternal(inflater, R.layout.fragment_sync_status, null, false, component);
  }

  @NonNull
  public static FragmentSyncStatusBinding bind(@NonNull View view) {
    // Reading the mapper makes sure DataBindingUtil is initialized.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // The null selects the (View, Object) overload.
    return bind(view, null);
  }

  @Deprecated
  public static FragmentSyncStatusBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id makes the lookup return this layout's binding type, which makes the cast
    // valid.
    return (FragmentSyncStatusBinding)bind(component, view, R.layout.fragment_sync_status);
  }
}
