/*
 * Exposes typed, final references to the ten views of a pick dialog: a coordinator layout and
 * frame container, a toolbar, a search field with its layout, an Epoxy list, an empty-state text,
 * a loading bar and a floating action button. The constructor assigns them once, and an
 * implementation must pass them in parameter order. The static factories inflate or bind the
 * layout by one resource id. The overloads without a component delegate to the deprecated ones
 * with null.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class PickDialogBinding
  extends ViewDataBinding
{
  @NonNull
  public final FrameLayout container;
  @NonNull
  public final CoordinatorLayout coordinatorLayout;
  @NonNull
  public final TextView emptyView;
  @NonNull
  public final FloatingActionButton fab;
  /**
   * A ContentLoadingProgressBar, which can delay showing and hiding so a brief load does not flash
   * it on screen.
   */
  @NonNull
  public final ContentLoadingProgressBar loading;

  /**
   * The LinearLayout parameter named root is a view inside the layout. It is separate from _root,
   * the binding's own root view, which is passed to super.
   */
  public PickDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container, CoordinatorLayout coordinatorLayout, TextView emptyView, FloatingActionButton fab, ContentLoadingProgressBar loading, EpoxyRecyclerView recyclerView, LinearLayout root, TextInputEditText search, TextInputLayout searchLayout, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.emptyView = emptyView;
    this.fab = fab;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.root = root;
    this.search = search;
    this.searchLayout = searchLayout;
    this.toolbar = toolbar;
  }
  @NonNull
  public final EpoxyRecyclerView recyclerView;
  /**
   * Not the same as the binding root returned by getRoot(); it is the LinearLayout given to the
   * constructor.
   */
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final TextInputEditText search;
  @NonNull
  public final TextInputLayout searchLayout;
  @NonNull
  public final Toolbar toolbar;

  @Deprecated
  @NonNull
  public static PickDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Here root is the inflate parent and is unrelated to the root field; attachToRoot decides
    // whether the new view is added to it.
    return (PickDialogBinding)ViewDataBinding.inflateInternal(inflater, 2131558576, root, attachToRoot, component);
  }
  @Deprecated
  @NonNull
  public static PickDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses the static ViewDataBinding.bind with the component first. The cast assumes this layout
    // id produces this binding type.
    return (PickDialogBinding)bind(component, view, 2131558576);
  }
  @NonNull
  public static PickDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // A null component selects the deprecated two-argument inflate, which inflates without a
    // parent.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static PickDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (PickDialogBinding)ViewDataBinding.inflateInternal(inflater, 2131558576, null, false, component);
  }

  @NonNull
  public static PickDialogBinding bind(@NonNull View view) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Delegates with a null component.
    return bind(view, null);
  }

  @NonNull
  public static PickDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // A null component routes the call to the four-argument inflate.
    return inflate(inflater, root, attachToRoot, null);
  }
}
