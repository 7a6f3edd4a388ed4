/*
 * Holds typed references to the views of the fragment_report_request layout and supplies static
 * factories that inflate or bind that layout through the data-binding library. Each public
 * overload without a component forwards to a deprecated overload that takes one. Those overloads
 * call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_report_request and get back a concrete subclass. That subclass's constructor
 * passes the views it found into this class's constructor. Every field is final and set once, so
 * each one keeps pointing at the view from the tree it was built from.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import vet.inpulse.incardio.R;

public abstract class FragmentReportRequestBinding extends ViewDataBinding {
  @NonNull
  public final EpoxyRecyclerView centersRv;

  @NonNull
  public final LottieAnimationView checkConfirmPassword;

  @NonNull
  public final LottieAnimationView checkLoadedTelemedicineCenters;

  @NonNull
  public final LottieAnimationView checkRequestReport;

  @NonNull
  public final LottieAnimationView checkSendExam;

  @NonNull
  public final LottieAnimationView dancingDog;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final ConstraintLayout processLayout;

  @NonNull
  public final TextView textConfirmPassword;

  @NonNull
  public final TextView textRequestReport;

  @NonNull
  public final TextView textSendExam;

  @NonNull
  public final TextView textTelemedCenter;

  /**
   * The caller supplies each view already cast to its type. _localFieldCount tells ViewDataBinding
   * how many observable fields to track, and the concrete subclass passes 0 for it.
   */
  public FragmentReportRequestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EpoxyRecyclerView centersRv, LottieAnimationView checkConfirmPassword,
      LottieAnimationView checkLoadedTelemedicineCenters, LottieAnimationView checkRequestReport,
      LottieAnimationView checkSendExam, LottieAnimationView dancingDog,
      ExtendedFloatingActionButton fab, Guideline guideline, Guideline guideline2,
      TextInputEditText password, TextInputLayout passwordLayout, ConstraintLayout processLayout,
      TextView textConfirmPassword, TextView textRequestReport, TextView textSendExam,
      TextView textTelemedCenter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centersRv = centersRv;
    this.checkConfirmPassword = checkConfirmPassword;
    this.checkLoadedTelemedicineCenters = checkLoadedTelemedicineCenters;
    this.checkRequestReport = checkRequestReport;
    this.checkSendExam = checkSendExam;
    this.dancingDog = dancingDog;
    this.fab = fab;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.processLayout = processLayout;
    this.textConfirmPassword = textConfirmPassword;
    this.textRequestReport = textRequestReport;
    this.textSendExam = textSendExam;
    this.textTelemedCenter = textTelemedCenter;
  }

  @NonNull
  public static FragmentReportRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Reading the mapper makes sure DataBindingUtil is initialized.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // An untyped null matches only the two-argument overload taking (LayoutInflater, Object), so
    // this inflates with no parent and no binding component.
    return inflate(inflater, null);
  }

  @NonNull
  public static FragmentReportRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper makes sure DataBindingUtil is initialized.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // A null component makes the deprecated overload fall back to the default component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static FragmentReportRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, attaching it only when attachToRoot is true,
    // and binds the result. The type argument fixes the return type to this class.
    return ViewDataBinding.<FragmentReportRequestBinding>inflateInternal(inflater, R.layout.fragment_report_request, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentReportRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a hierarchy
    // itself.
    return ViewDataBinding.<FragmentReportRequestBinding>inflateInternal(inflater, R.layout.fragment_report_request, null, false, component);
  }

  @NonNull
  public static FragmentReportRequestBinding bind(@NonNull View view) {
    // Reading the mapper makes sure DataBindingUtil is initialized.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // As with inflate, the null selects the (View, Object) overload.
    return bind(view, null);
  }

  @Deprecated
  public static FragmentReportRequestBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid because the lookup is keyed by R.layout.fragment_report_request, and that
    // key yields a binding of this layout's type.
    return (FragmentReportRequestBinding)bind(component, view, R.layout.fragment_report_request);
  }
}
