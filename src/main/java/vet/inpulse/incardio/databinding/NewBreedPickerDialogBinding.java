/*
 * View binding for new_breed_picker_dialog: a LinearLayout root with an app bar, toolbar, loading
 * indicator, search field with its layout, and an EpoxyRecyclerView. inflate always inflates
 * detached, adds the view to the parent only on request, and then calls bind. bind finds the six
 * child views in a fixed order and builds the binding only when all are present. Otherwise it
 * throws, naming the first id that was not found.
 */
package vet.inpulse.incardio.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import androidx.viewbinding.ViewBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import vet.inpulse.incardio.R;

public final class NewBreedPickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final EpoxyRecyclerView recyclerView;

  @NonNull
  public final TextInputEditText search;

  @NonNull
  public final TextInputLayout searchLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private NewBreedPickerDialogBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ContentLoadingProgressBar loading, @NonNull EpoxyRecyclerView recyclerView,
      @NonNull TextInputEditText search, @NonNull TextInputLayout searchLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.search = search;
    this.searchLayout = searchLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewBreedPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewBreedPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to attachToParent, and when that flag is true, parent must be non-null.
    View root = inflater.inflate(R.layout.new_breed_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewBreedPickerDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id is updated before each lookup, so when a break exits the block it names the view that
    // failed. For example, if search is missing, appBar, loading and recyclerView are found, id
    // equals R.id.search, and the exception reports that id.
    missingId: {
      id = R.id.appBar;
      // findChildViewById looks among the children of rootView, not at rootView itself.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.loading;
      ContentLoadingProgressBar loading = (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      EpoxyRecyclerView recyclerView = (EpoxyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputEditText search = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      TextInputLayout searchLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. A root that is not a LinearLayout fails this
      // cast.
      return new NewBreedPickerDialogBinding((LinearLayout) rootView, appBar, loading, recyclerView,
          search, searchLayout, toolbar);
    }
    // The numeric id is turned into its resource name, which the NullPointerException message
    // carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
