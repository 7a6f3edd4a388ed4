/*
 * Declares the welcome screen's binding as three view references that the constructor stores once,
 * plus static factories that inflate R.layout.welcome_screen or bind an already inflated view of
 * it. The implementation supplies the views from its mapped slots, so all three fields are set on
 * any binding a factory returns.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import vet.inpulse.incardio.R;

/**
 * Holds the views of R.layout.welcome_screen: the email field with its layout, and the button that checks the address.
 */
public abstract class WelcomeScreenBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final MaterialButton verifyEmail;

  /**
   * Parameters arrive in the order email, emailLayout, verifyEmail, and the implementation's slot
   * casts must follow that order. _localFieldCount is the number of observable fields the binding
   * tracks.
   */
  public WelcomeScreenBinding(Object _bindingComponent, View _root, int _localFieldCount, TextInputEditText email, TextInputLayout emailLayout, MaterialButton verifyEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.email = email;
    this.emailLayout = emailLayout;
    this.verifyEmail = verifyEmail;
  }

  @NonNull
  public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper makes sure DataBindingUtil is initialised.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new views go straight into root; with false, root only supplies
    // layout parameters.
    return (WelcomeScreenBinding) ViewDataBinding.inflateInternal(inflater, R.layout.welcome_screen, root, attachToRoot, component);
  }

  @NonNull
  public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (WelcomeScreenBinding) ViewDataBinding.inflateInternal(inflater, R.layout.welcome_screen, null, false, component);
  }

  @NonNull
  public static WelcomeScreenBinding bind(@NonNull View view) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static WelcomeScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of a welcome_screen layout, since the layout id here
    // chooses which binding class is built.
    return (WelcomeScreenBinding) bind(component, view, R.layout.welcome_screen);
  }
}
