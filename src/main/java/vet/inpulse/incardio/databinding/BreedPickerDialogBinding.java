/*
 * Binds the breed picker dialog layout, a LinearLayout with a search field and a RecyclerView of
 * results. bind finds both children by ID and throws with the missing view's name if either is
 * absent. inflate creates breed_picker_dialog and reuses bind.
 */
package vet.inpulse.incardio.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import vet.inpulse.incardio.R;

public final class BreedPickerDialogBinding implements ViewBinding {
    /**
     * Holds the same LinearLayout as rootView, because bind passes the cast root for both.
     */
    public final LinearLayout root;
    private final LinearLayout rootView;
    public final TextInputEditText breedSearch;
    public final RecyclerView results;

    private BreedPickerDialogBinding(LinearLayout rootView, TextInputEditText breedSearch, RecyclerView results, LinearLayout root) {
        this.rootView = rootView;
        this.breedSearch = breedSearch;
        this.results = results;
        this.root = root;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static BreedPickerDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BreedPickerDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached and then added manually. A null parent with attachToParent
        // true throws a NullPointerException.
        View root = inflater.inflate(R.layout.breed_picker_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BreedPickerDialogBinding bind(View rootView) {
        // i follows the lookup in progress, so the exception names the view that was not found:
        // breed_search first, then results.
        int i = R.id.breed_search;
        TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.breed_search);
        if (textInputEditText != null) {
            i = R.id.results;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.results);
            if (recyclerView != null) {
                // Casting a root that is not a LinearLayout throws a ClassCastException.
                LinearLayout linearLayout = (LinearLayout) rootView;
                return new BreedPickerDialogBinding((LinearLayout) rootView, textInputEditText, recyclerView, linearLayout);
            }
        }
        String missingResourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
