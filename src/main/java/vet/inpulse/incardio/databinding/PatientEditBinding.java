/*
 * Holds typed references to the fourteen views of a patient edit form, grouped as seven pairs of
 * container and content views, plus static factories that inflate or bind its layout. The fields
 * are final and are filled once by the constructor, which an implementation class calls with views
 * cast from its bindings array. Every factory uses the same layout resource id. The overloads
 * without a component delegate to the deprecated ones with a null component.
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

public abstract class PatientEditBinding
  extends ViewDataBinding
{
  @NonNull
  public final LinearLayout age;
  @NonNull
  public final TextView ageValue;

  /**
   * The argument order must match the casts in the subclass constructor. Swapping two neighbouring
   * LinearLayout or TextView arguments would still compile but would attach the wrong view to the
   * field.
   */
  public PatientEditBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout age, TextView ageValue, LinearLayout breed, TextView breedValue, LinearLayout gender, TextView genderValue, TextInputEditText name, TextInputLayout nameLayout, LinearLayout owner, TextView ownerValue, LinearLayout species, TextView speciesValue, TextInputEditText weight, TextInputLayout weightLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.age = age;
    this.ageValue = ageValue;
    this.breed = breed;
    this.breedValue = breedValue;
    this.gender = gender;
    this.genderValue = genderValue;
    // name and weight are the edit fields; nameLayout and weightLayout are the TextInputLayouts
    // passed alongside them.
    this.name = name;
    this.nameLayout = nameLayout;
    this.owner = owner;
    this.ownerValue = ownerValue;
    this.species = species;
    this.speciesValue = speciesValue;
    this.weight = weight;
    this.weightLayout = weightLayout;
  }
  @NonNull
  public final LinearLayout breed;
  @NonNull
  public final TextView breedValue;
  @NonNull
  public final LinearLayout gender;

  @Deprecated
  @NonNull
  public static PatientEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight to inflateInternal, so with attachToRoot true the inflated
    // layout is added to root.
    return (PatientEditBinding)ViewDataBinding.inflateInternal(inflater, 2131558573, root, attachToRoot, component);
  }
  @NonNull
  public final TextView genderValue;
  @NonNull
  public final TextInputEditText name;
  @NonNull
  public final TextInputLayout nameLayout;
  @NonNull
  public final LinearLayout owner;
  @NonNull
  public final TextView ownerValue;
  @NonNull
  public final LinearLayout species;
  @NonNull
  public final TextView speciesValue;
  @NonNull
  public final TextInputEditText weight;
  @NonNull
  public final TextInputLayout weightLayout;
  @Deprecated
  @NonNull
  public static PatientEditBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the static ViewDataBinding.bind with the component first. The cast relies on this
    // layout id producing this binding type.
    return (PatientEditBinding)bind(component, view, 2131558573);
  }
  @NonNull
  public static PatientEditBinding inflate(@NonNull LayoutInflater inflater) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Passing a null component selects the deprecated (LayoutInflater, Object) overload, which
    // inflates without a parent.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static PatientEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (PatientEditBinding)ViewDataBinding.inflateInternal(inflater, 2131558573, null, false, component);
  }

  @NonNull
  public static PatientEditBinding bind(@NonNull View view) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Delegates to the deprecated overload with a null component.
    return bind(view, null);
  }

  @NonNull
  public static PatientEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // A null component routes the call to the four-argument inflate.
    return inflate(inflater, root, attachToRoot, null);
  }
}
