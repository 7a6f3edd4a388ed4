package vet.inpulse.incardio.utils;

import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

import vet.inpulse.incardio.R;

/**
 * The app's own binding adapters, called by the generated bindings of its layouts.
 */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    /** Binds a text that may be missing: a null value shows "unknown", as the screens do elsewhere. */
    public static void textIfNull(TextView view, CharSequence text) {
        TextViewBindingAdapter.setText(view, text != null ? text : view.getContext().getString(R.string.unknown));
    }
}
