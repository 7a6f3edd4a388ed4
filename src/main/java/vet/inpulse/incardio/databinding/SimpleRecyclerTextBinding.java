/*
 * View binding for simple_recycler_text, whose root is itself the TextView, so rootView and text
 * refer to the same object. inflate always inflates without attaching, adds the view to the parent
 * itself when asked, then passes it to bind. bind wraps the view after checking it for null and
 * casting it.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import vet.inpulse.incardio.R;

public final class SimpleRecyclerTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private SimpleRecyclerTextBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleRecyclerTextBinding bind(@NonNull View rootView) {
    // The explicit check turns a null view into a NullPointerException that names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a TextView.
    TextView text = (TextView) rootView;

    return new SimpleRecyclerTextBinding((TextView) rootView, text);
  }

  @NonNull
  public static SimpleRecyclerTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleRecyclerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens separately through
    // addView below.
    View root = inflater.inflate(R.layout.simple_recycler_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
