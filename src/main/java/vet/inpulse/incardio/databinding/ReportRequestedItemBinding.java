/*
 * Declares the abstract binding for a requested-report card: three public text views, a click
 * listener and a center name as bindable values, and the static factories. The getters return the
 * stored values. The setters are abstract so that the implementation can flag each change and
 * schedule a rebind. The inflate overloads end in inflateInternal and the bind overloads in
 * ViewDataBinding.bind, both with the report_requested_item layout.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ReportRequestedItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView group;

  @NonNull
  public final TextView groupHeader;

  @NonNull
  public final TextView reportStatus;

  /**
   * The implementation attaches this listener to the card's button, and null is accepted.
   */
  @Bindable
  protected View.OnClickListener mCancelListener;

  @Bindable
  protected String mTelemedicineCenter;

  public ReportRequestedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView group, TextView groupHeader, TextView reportStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.group = group;
    this.groupHeader = groupHeader;
    this.reportStatus = reportStatus;
  }

  /**
   * Abstract so that assigning a value also schedules the affected views to be updated.
   */
  public abstract void setCancelListener(@Nullable View.OnClickListener cancelListener);

  @Nullable
  public View.OnClickListener getCancelListener() {
    return mCancelListener;
  }

  public abstract void setTelemedicineCenter(@Nullable String telemedicineCenter);

  @Nullable
  public String getTelemedicineCenter() {
    return mTelemedicineCenter;
  }

  @NonNull
  public static ReportRequestedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // the read initializes DataBindingUtil; the default component is null
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Defaults to no parent and a null component.
    return inflate(inflater, null);
  }

  @NonNull
  public static ReportRequestedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Keeps the caller's parent and attach choice and adds a null component.
    return inflate(inflater, parent, attachToParent, null);
  }

  @Deprecated
  @NonNull
  public static ReportRequestedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // The layout id selects the concrete binding created for the inflated view.
    return ViewDataBinding.<ReportRequestedItemBinding>inflateInternal(inflater, vet.inpulse.incardio.R.layout.report_requested_item, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ReportRequestedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static ReportRequestedItemBinding bind(@NonNull View view) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static ReportRequestedItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having come from report_requested_item.
    return (ReportRequestedItemBinding)bind(component, view, vet.inpulse.incardio.R.layout.report_requested_item);
  }
}
