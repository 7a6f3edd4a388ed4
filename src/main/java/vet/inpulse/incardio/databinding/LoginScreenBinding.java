/*
 * Typed handle for the login_screen layout. It holds the email and password fields with their
 * layouts, plus the login, forgot-password and create-account buttons. Each factory overload
 * without a component forwards to a deprecated overload that takes one. Those overloads call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.login_screen, and the
 * concrete subclass returned passes the located views into the constructor.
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

public abstract class LoginScreenBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton createAccount;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final MaterialButton forgotPassword;

  @NonNull
  public final MaterialButton login;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  /**
   * Parameters are in alphabetical field order. The concrete subclass maps each one from its own
   * slot number and passes 0 for _localFieldCount.
   */
  public LoginScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton createAccount, TextInputEditText email, TextInputLayout emailLayout,
      MaterialButton forgotPassword, MaterialButton login, TextInputEditText password,
      TextInputLayout passwordLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createAccount = createAccount;
    this.email = email;
    this.emailLayout = emailLayout;
    this.forgotPassword = forgotPassword;
    this.login = login;
    this.password = password;
    this.passwordLayout = passwordLayout;
  }

  @NonNull
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Reading the mapper makes sure DataBindingUtil is initialized.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // The untyped null selects the (LayoutInflater, Object) overload, so inflation has no parent.
    return inflate(inflater, null);
  }

  @NonNull
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper makes sure DataBindingUtil is initialized.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // A null component means the library's default component is used.
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The tree is attached to root only if attachToRoot is true, and is then bound.
    return ViewDataBinding.<LoginScreenBinding>inflateInternal(inflater, R.layout.login_screen, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned root is unattached, so the caller must add it to a hierarchy.
    return ViewDataBinding.<LoginScreenBinding>inflateInternal(inflater, R.layout.login_screen, null, false, component);
  }

  @NonNull
  public static LoginScreenBinding bind(@NonNull View view) {
    // Reading the mapper makes sure DataBindingUtil is initialized.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // The null selects the (View, Object) overload.
    return bind(view, null);
  }

  @Deprecated
  public static LoginScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // Looking up by R.layout.login_screen returns this layout's binding type, which makes the cast
    // valid.
    return (LoginScreenBinding)bind(component, view, R.layout.login_screen);
  }
}
