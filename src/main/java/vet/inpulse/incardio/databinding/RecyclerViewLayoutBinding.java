/*
 * Wraps a layout whose root view is itself an EpoxyRecyclerView, exposing that one view as both
 * the root and recyclerView. The inflate overloads inflate the layout unattached, add it to the
 * parent by hand when asked, and finish through bind, which performs the cast.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import vet.inpulse.incardio.R;

public final class RecyclerViewLayoutBinding implements ViewBinding {
  @NonNull
  private final com.airbnb.epoxy.EpoxyRecyclerView rootView;

  @NonNull
  public final com.airbnb.epoxy.EpoxyRecyclerView recyclerView;

  private RecyclerViewLayoutBinding(@NonNull com.airbnb.epoxy.EpoxyRecyclerView rootView,
      @NonNull com.airbnb.epoxy.EpoxyRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public com.airbnb.epoxy.EpoxyRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so when attachToParent is true the parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.recycler_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be an EpoxyRecyclerView, or this cast throws ClassCastException.
    com.airbnb.epoxy.EpoxyRecyclerView recyclerView = (com.airbnb.epoxy.EpoxyRecyclerView) rootView;

    // Both fields end up holding the same view object.
    return new RecyclerViewLayoutBinding((com.airbnb.epoxy.EpoxyRecyclerView) rootView, recyclerView);
  }
}
