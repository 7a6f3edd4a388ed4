/*
 * Declares the patient list row binding: four TextViews, three text values and a click listener
 * that the row displays. The getters return the stored values, which stay null until a subclass
 * setter writes them. The setters are abstract so the implementation can set the matching dirty
 * bit and request a rebind as part of each write. The static factories inflate or bind the row
 * layout by a single resource id.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class PatientItemBinding
  extends ViewDataBinding
{
  /**
   * Protected so the implementation's setter can write it directly; it is read back through
   * getClickListener.
   */
  @Nullable
  protected View.OnClickListener mClickListener;
  @NonNull
  public final TextView breed;

  /**
   * The views arrive in the order breed, owner, patientName, species, and the subclass must cast
   * its bindings array in that order.
   */
  public PatientItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView breed, TextView owner, TextView patientName, TextView species) {
    super(_bindingComponent, _root, _localFieldCount);
    this.breed = breed;
    this.owner = owner;
    this.patientName = patientName;
    this.species = species;
  }
  @Nullable
  protected CharSequence mName;
  @NonNull
  public final TextView owner;
  @NonNull
  public final TextView patientName;

  @Deprecated
  @NonNull
  public static PatientItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (PatientItemBinding)ViewDataBinding.inflateInternal(inflater, 2131558574, root, attachToRoot, component);
  }
  @Nullable
  protected CharSequence mOwnerName;
  /**
   * Has no matching value field; it is exposed only as a plain view reference.
   */
  @NonNull
  public final TextView species;
  @Nullable
  protected CharSequence mBreedName;
  @Deprecated
  @NonNull
  public static PatientItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (PatientItemBinding)bind(component, view, 2131558574);
  }
  @NonNull
  public static PatientItemBinding inflate(@NonNull LayoutInflater inflater) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // A null component selects the deprecated two-argument inflate, which inflates without a
    // parent.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static PatientItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (PatientItemBinding)ViewDataBinding.inflateInternal(inflater, 2131558574, null, false, component);
  }

  @NonNull
  public static PatientItemBinding bind(@NonNull View view) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Delegates with a null component.
    return bind(view, null);
  }

  @NonNull
  public static PatientItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // A null component routes the call to the four-argument inflate.
    return inflate(inflater, root, attachToRoot, null);
  }
  /**
   * Implementations must store the value in mBreedName so that getBreedName sees it.
   */
  public abstract void setBreedName(@Nullable CharSequence paramCharSequence);
  @Nullable
  public View.OnClickListener getClickListener() {
    return this.mClickListener;
  }
  public abstract void setClickListener(@Nullable View.OnClickListener paramOnClickListener);
  @Nullable
  public CharSequence getName() {
    return this.mName;
  }
  @Nullable
  public CharSequence getOwnerName() {
    return this.mOwnerName;
  }
  public abstract void setName(@Nullable CharSequence paramCharSequence);
  @Nullable
  public CharSequence getBreedName() {
    return this.mBreedName;
  }
  public abstract void setOwnerName(@Nullable CharSequence paramCharSequence);
}
