/*
 * Abstract binding for the report_success_item layout. It holds eleven TextView references and
 * seven protected values, five strings and two click listeners, and leaves their setters abstract
 * so a subclass decides how each value reaches the views. Every static bind and inflate overload
 * ends in ViewDataBinding's bind or inflateInternal with R.layout.report_success_item and casts
 * the result to this type. The overloads without a component pass null as the component. Getters
 * return whatever the last setter stored, which is null until a setter has run.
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

import vet.inpulse.incardio.R;

public abstract class ReportSuccessItemBinding extends ViewDataBinding {
  /**
   * These view references are supplied once by the subclass constructor and never reassigned. The
   * header views and reportStatus carry no bound value; the other five receive the string
   * variables.
   */
  @NonNull
  public final TextView analyst;

  @NonNull
  public final TextView analystHeader;

  @NonNull
  public final TextView commentary;

  @NonNull
  public final TextView commentaryHeader;

  @NonNull
  public final TextView conclusion;

  @NonNull
  public final TextView conclusionHeader;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateHeader;

  @NonNull
  public final TextView group;

  @NonNull
  public final TextView groupHeader;

  @NonNull
  public final TextView reportStatus;

  /**
   * Backing values for the bindable variables. Only the subclass setters write them, so they
   * change only through the path that also marks the view for update.
   */
  protected String mAnalystName;

  protected String mComments;

  protected String mConclusion;

  protected View.OnClickListener mOpenChatListener;

  protected View.OnClickListener mOpenReportListener;

  protected String mReportDate;

  protected String mTelemedicineCenter;

  /**
   * Every view parameter is a TextView, so passing them in the wrong order still compiles but
   * binds text to the wrong view. A subclass must follow exactly this parameter order.
   */
  public ReportSuccessItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView analyst, TextView analystHeader, TextView commentary, TextView commentaryHeader,
      TextView conclusion, TextView conclusionHeader, TextView date, TextView dateHeader,
      TextView group, TextView groupHeader, TextView reportStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.analyst = analyst;
    this.analystHeader = analystHeader;
    this.commentary = commentary;
    this.commentaryHeader = commentaryHeader;
    this.conclusion = conclusion;
    this.conclusionHeader = conclusionHeader;
    this.date = date;
    this.dateHeader = dateHeader;
    this.group = group;
    this.groupHeader = groupHeader;
    this.reportStatus = reportStatus;
  }

  @NonNull
  public static ReportSuccessItemBinding bind(@NonNull View view) {
    // Reading the mapper makes sure DataBindingUtil is initialised before binding.
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Chains to the two-argument overload with a null component.
    return bind(view, null);
  }

  @NonNull
  public static ReportSuccessItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Chains to the four-argument overload with a null component.
    return inflate(inflater, root, attachToRoot, null);
  }

  public String getAnalystName() {
    return mAnalystName;
  }

  public String getComments() {
    return mComments;
  }

  public String getConclusion() {
    return mConclusion;
  }

  public View.OnClickListener getOpenChatListener() {
    return mOpenChatListener;
  }

  public View.OnClickListener getOpenReportListener() {
    return mOpenReportListener;
  }

  public String getReportDate() {
    return mReportDate;
  }

  public String getTelemedicineCenter() {
    return mTelemedicineCenter;
  }

  /**
   * These are abstract because storing a value is not enough: the subclass also marks it dirty and
   * schedules a rebind. Writing the protected field directly would leave the views showing the old
   * value.
   */
  public abstract void setAnalystName(@Nullable String analystName);

  public abstract void setComments(@Nullable String comments);

  public abstract void setConclusion(@Nullable String conclusion);

  public abstract void setOpenChatListener(@Nullable View.OnClickListener openChatListener);

  public abstract void setOpenReportListener(@Nullable View.OnClickListener openReportListener);

  public abstract void setReportDate(@Nullable String reportDate);

  public abstract void setTelemedicineCenter(@Nullable String telemedicineCenter);

  @Deprecated
  @NonNull
  public static ReportSuccessItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding found for this view and layout is of this type.
    return (ReportSuccessItemBinding)bind(component, view, R.layout.report_success_item);
  }

  @Deprecated
  @NonNull
  public static ReportSuccessItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.report_success_item into root, attaches it only when
    // attachToRoot is true, and returns the binding created for it.
    return (ReportSuccessItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.report_success_item, root, attachToRoot, component);
  }

  @NonNull
  public static ReportSuccessItemBinding inflate(@NonNull LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    // Chains with a null component, which leads to a detached inflate.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static ReportSuccessItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the returned view has no parent, so the caller must add it to a
    // view hierarchy itself.
    return (ReportSuccessItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.report_success_item, null, false, component);
  }
}
