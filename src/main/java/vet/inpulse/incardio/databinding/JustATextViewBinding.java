/*
 * View binding for just_a_text_view, whose root is itself a TextView, so rootView and text refer
 * to the same object. inflate always inflates detached and adds the view to the parent afterwards
 * only when asked. bind refuses a null view by throwing NullPointerException.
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

public final class JustATextViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private JustATextViewBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static JustATextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JustATextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attachment happens on the next lines instead. With
    // attachToParent true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.just_a_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JustATextViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup takes place: the root is cast directly, and a root that is not a TextView
    // throws ClassCastException.
    TextView text = (TextView) rootView;

    return new JustATextViewBinding((TextView) rootView, text);
  }
}
