/*
 * Gives the vet edit screen typed access to the views of R.layout.vet_edit, with no bound
 * variables and no rebind logic of its own. Each text field comes as a TextInputEditText that
 * holds the value, paired with the TextInputLayout that wraps it and carries its hint and error
 * display. country is a LinearLayout row whose chosen value appears in a separate TextView. A
 * subclass passes the found views to the constructor, and callers get an instance through inflate
 * or bind.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import vet.inpulse.incardio.R;

/**
 * Holds the views of R.layout.vet_edit: each text field paired with its TextInputLayout; country is the row that opens the country picker.
 */
public abstract class VetEditBinding extends ViewDataBinding {
  /**
   * The entered text is read from here. Hints and errors for this field belong on addressLayout.
   */
  @NonNull
  public final TextInputEditText address;

  @NonNull
  public final TextInputLayout addressLayout;

  /**
   * A plain LinearLayout rather than a text field, so nothing is typed here. The chosen value is
   * shown in countryValue.
   */
  @NonNull
  public final LinearLayout country;

  /**
   * Written by code rather than edited by the user, since it is a plain TextView.
   */
  @NonNull
  public final TextView countryValue;

  @NonNull
  public final TextInputEditText crmv;

  @NonNull
  public final TextInputLayout crmvLayout;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputEditText phone;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextInputEditText zipCode;

  @NonNull
  public final TextInputLayout zipCodeLayout;

  /**
   * The arguments follow the alphabetical order of the field names, each field followed by its
   * layout. Swapping two arguments of the same type still compiles but wires the wrong views.
   */
  public VetEditBinding(Object _bindingComponent, View _root, int _localFieldCount, TextInputEditText address, TextInputLayout addressLayout, LinearLayout country, TextView countryValue, TextInputEditText crmv, TextInputLayout crmvLayout, TextInputEditText email, TextInputLayout emailLayout, TextInputEditText name, TextInputLayout nameLayout, TextInputEditText phone, TextInputLayout phoneLayout, TextInputEditText zipCode, TextInputLayout zipCodeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.addressLayout = addressLayout;
    this.country = country;
    this.countryValue = countryValue;
    this.crmv = crmv;
    this.crmvLayout = crmvLayout;
    this.email = email;
    this.emailLayout = emailLayout;
    this.name = name;
    this.nameLayout = nameLayout;
    this.phone = phone;
    this.phoneLayout = phoneLayout;
    this.zipCode = zipCode;
    this.zipCodeLayout = zipCodeLayout;
  }

  @NonNull
  public static VetEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper makes sure DataBindingUtil is initialised.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Delegates to the four-argument form with no binding component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static VetEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the views are added to root. With false, root only supplies layout
    // parameters.
    return (VetEditBinding) ViewDataBinding.inflateInternal(inflater, R.layout.vet_edit, root, attachToRoot, component);
  }

  @NonNull
  public static VetEditBinding inflate(@NonNull LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static VetEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent, so the caller must add the returned root view, for example as an
    // activity's content view.
    return (VetEditBinding) ViewDataBinding.inflateInternal(inflater, R.layout.vet_edit, null, false, component);
  }

  @NonNull
  public static VetEditBinding bind(@NonNull View view) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static VetEditBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from vet_edit, wraps it without inflating again.
    return (VetEditBinding) bind(component, view, R.layout.vet_edit);
  }
}
