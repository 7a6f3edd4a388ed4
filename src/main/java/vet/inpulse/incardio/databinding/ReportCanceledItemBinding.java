/*
 * Declares the abstract binding for a canceled-report card: three public text views, four bindable
 * values and the static factories. The values are read through plain getters. The setters are
 * abstract so that the implementation can mark dirty flags and request a rebind on every change.
 * All inflate overloads funnel into inflateInternal with the report_canceled_item layout, and both
 * bind overloads into ViewDataBinding.bind with that layout.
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

public abstract class ReportCanceledItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView group;

  @NonNull
  public final TextView groupHeader;

  @NonNull
  public final TextView reportStatus;

  /**
   * The bindable fields are written only through the setters and read during the bind pass; null
   * is allowed for each one.
   */
  @Bindable
  protected String mCancelComments;

  /**
   * Holds a View visibility constant as an Integer; null binds as 0, which is View.VISIBLE.
   */
  @Bindable
  protected Integer mCancelCommentsVisibility;

  @Bindable
  protected String mCancelReason;

  @Bindable
  protected String mTelemedicineCenter;

  public ReportCanceledItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView group, TextView groupHeader, TextView reportStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.group = group;
    this.groupHeader = groupHeader;
    this.reportStatus = reportStatus;
  }

  /**
   * Abstract so that each assignment also records which views must be refreshed.
   */
  public abstract void setCancelComments(@Nullable String cancelComments);

  @Nullable
  public String getCancelComments() {
    return mCancelComments;
  }

  public abstract void setCancelCommentsVisibility(@Nullable Integer cancelCommentsVisibility);

  @Nullable
  public Integer getCancelCommentsVisibility() {
    return mCancelCommentsVisibility;
  }

  public abstract void setCancelReason(@Nullable String cancelReason);

  @Nullable
  public String getCancelReason() {
    return mCancelReason;
  }

  public abstract void setTelemedicineCenter(@Nullable String telemedicineCenter);

  @Nullable
  public String getTelemedicineCenter() {
    return mTelemedicineCenter;
  }

  @NonNull
  public static ReportCanceledItemBinding inflate(@NonNull LayoutInflater inflater) {
    // the read initializes DataBindingUtil; the default component is null
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Defaults to no parent and a null component.
    return inflate(inflater, null);
  }

  @NonNull
  public static ReportCanceledItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Keeps the caller's parent and attach choice and adds a null component.
    return inflate(inflater, parent, attachToParent, null);
  }

  @Deprecated
  @NonNull
  public static ReportCanceledItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // The layout id selects the concrete binding created for the inflated view.
    return ViewDataBinding.<ReportCanceledItemBinding>inflateInternal(inflater, vet.inpulse.incardio.R.layout.report_canceled_item, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ReportCanceledItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return inflate(inflater, null, false, component);
  }

  @NonNull
  public static ReportCanceledItemBinding bind(@NonNull View view) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Binds an existing view with a null component.
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static ReportCanceledItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having come from report_canceled_item.
    return (ReportCanceledItemBinding)bind(component, view, vet.inpulse.incardio.R.layout.report_canceled_item);
  }
}
