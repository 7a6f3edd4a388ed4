/*
 * Holds references to a dialog's progress indicator, a days-late TextView and three buttons, plus
 * static factories that inflate or bind its layout by one resource id. The final fields are set
 * once by the constructor, which the implementation calls with views cast from its bindings array.
 * The overloads without a component delegate to the deprecated ones with null.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public abstract class PendingDebtDialogFragmentBinding
  extends ViewDataBinding
{
  @NonNull
  public final LinearProgressIndicator debtDialogProgress;
  @NonNull
  public final Button debtFragmentCall;
  @NonNull
  public final TextView debtFragmentDaysLate;

  /**
   * The implementation passes slots 4, 3, 1, 2, 5 in this parameter order, so reordering the
   * parameters means reordering those casts.
   */
  public PendingDebtDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearProgressIndicator debtDialogProgress, Button debtFragmentCall, TextView debtFragmentDaysLate, Button debtFragmentMessage, Button debtFragmentRequestReport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.debtDialogProgress = debtDialogProgress;
    this.debtFragmentCall = debtFragmentCall;
    this.debtFragmentDaysLate = debtFragmentDaysLate;
    this.debtFragmentMessage = debtFragmentMessage;
    this.debtFragmentRequestReport = debtFragmentRequestReport;
  }
  @NonNull
  public final Button debtFragmentMessage;
  @NonNull
  public final Button debtFragmentRequestReport;
  @Deprecated
  @NonNull
  public static PendingDebtDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight to inflateInternal. With attachToRoot false, the view is
    // inflated against root's layout params but is not added to root.
    return (PendingDebtDialogFragmentBinding)ViewDataBinding.inflateInternal(inflater, 2131558575, root, attachToRoot, component);
  }
  @Deprecated
  @NonNull
  public static PendingDebtDialogFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses the static ViewDataBinding.bind. The cast assumes this layout id produces this binding
    // type.
    return (PendingDebtDialogFragmentBinding)bind(component, view, 2131558575);
  }
  @NonNull
  public static PendingDebtDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // A null component selects the deprecated two-argument inflate, which has no parent.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static PendingDebtDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (PendingDebtDialogFragmentBinding)ViewDataBinding.inflateInternal(inflater, 2131558575, null, false, component);
  }

  @NonNull
  public static PendingDebtDialogFragmentBinding bind(@NonNull View view) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Delegates with a null component.
    return bind(view, null);
  }

  @NonNull
  public static PendingDebtDialogFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // A null component routes the call to the four-argument inflate.
    return inflate(inflater, root, attachToRoot, null);
  }
}
