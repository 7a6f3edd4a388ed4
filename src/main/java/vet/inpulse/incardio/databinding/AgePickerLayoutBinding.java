/*
 * Binds the age picker layout, a LinearLayout holding month and year text inputs, without the data
 * binding runtime. bind looks up each of the four required child views by ID and stops at the
 * first one missing, throwing with that view's resource name. inflate creates the tree from
 * age_picker_layout and then goes through bind, so both paths apply the same checks.
 */
package vet.inpulse.incardio.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import vet.inpulse.incardio.R;

public final class AgePickerLayoutBinding implements ViewBinding {
    /**
     * Private, and exposed only through getRoot as the layout's LinearLayout.
     */
    private final LinearLayout rootView;
    public final TextInputLayout months;

    public final TextInputEditText monthsValue;
    public final TextInputLayout years;

    public final TextInputEditText yearsValue;

    private AgePickerLayoutBinding(LinearLayout rootView, TextInputLayout months, TextInputEditText monthsValue, TextInputLayout years, TextInputEditText yearsValue) {
        this.rootView = rootView;
        this.months = months;
        this.monthsValue = monthsValue;
        this.years = years;
        this.yearsValue = yearsValue;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AgePickerLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AgePickerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToRoot false and added by hand afterwards. The
        // returned root is therefore the inflated view itself, not the parent. When attachToParent
        // is true, parent must not be null, or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.age_picker_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AgePickerLayoutBinding bind(View rootView) {
        // i holds the ID currently being looked up, so the exception names the first view that is
        // absent. Each lookup runs only if the previous one succeeded. For example, if months is
        // found but months_value is not, i is R.id.months_value when control falls through.
        int i = R.id.months;
        TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.months);
        if (textInputLayout != null) {
            i = R.id.months_value;
            TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.months_value);
            if (textInputEditText != null) {
                i = R.id.years;
                TextInputLayout textInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.years);
                if (textInputLayout2 != null) {
                    i = R.id.years_value;
                    TextInputEditText textInputEditText2 = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.years_value);
                    if (textInputEditText2 != null) {
                        // The cast requires the root to be a LinearLayout; any other root type
                        // throws a ClassCastException.
                        return new AgePickerLayoutBinding((LinearLayout) rootView, textInputLayout, textInputEditText, textInputLayout2, textInputEditText2);
                    }
                }
            }
        }
        // getResourceName turns the integer ID into its full resource name for the message.
        String missingResourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
