/*
 * Declares the chainable setter set for a report-success row: five text values (date, telemedicine
 * center, analyst, conclusion, comments), two click handlers, and the standard Epoxy id, layout,
 * lifecycle and span hooks. Every method returns the builder, so a row can be configured in a
 * single chained expression.
 */
package vet.inpulse.incardio;

import android.view.View;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface ReportSuccessItemBindingModelBuilder {
  ReportSuccessItemBindingModelBuilder reportDate(String reportDate);

  ReportSuccessItemBindingModelBuilder telemedicineCenter(String telemedicineCenter);

  ReportSuccessItemBindingModelBuilder analystName(String analystName);

  ReportSuccessItemBindingModelBuilder conclusion(String conclusion);

  ReportSuccessItemBindingModelBuilder comments(String comments);

  /**
   * Each handler comes in two forms. The typed form names the row model and holder types for the
   * callback, and the other takes a plain Android View.OnClickListener.
   */
  ReportSuccessItemBindingModelBuilder openReportListener(OnModelClickListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> openReportListener);

  ReportSuccessItemBindingModelBuilder openReportListener(
      View.OnClickListener openReportListener);

  ReportSuccessItemBindingModelBuilder openChatListener(OnModelClickListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> openChatListener);

  ReportSuccessItemBindingModelBuilder openChatListener(View.OnClickListener openChatListener);

  /**
   * These overloads accept the stable id in several key shapes (numbers, character sequences or a
   * mix), and Epoxy diffs rows by that id.
   */
  ReportSuccessItemBindingModelBuilder id(long id);

  ReportSuccessItemBindingModelBuilder id(long id1, long id2);

  ReportSuccessItemBindingModelBuilder id(CharSequence key);

  ReportSuccessItemBindingModelBuilder id(Number... ids);

  ReportSuccessItemBindingModelBuilder id(CharSequence key, long id);

  ReportSuccessItemBindingModelBuilder id(CharSequence key, CharSequence... keys);

  /**
   * layout sets a layout resource in place of the model's default one.
   */
  ReportSuccessItemBindingModelBuilder layout(int layoutRes);

  /**
   * onBind and onUnbind accept callbacks typed to the row model and its data-binding holder.
   */
  ReportSuccessItemBindingModelBuilder onBind(
      OnModelBoundListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_epoxyGeneratedModel);

  ReportSuccessItemBindingModelBuilder onUnbind(
      OnModelUnboundListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel);

  /**
   * Visibility callbacks receive the row's visible size or its visibility state, typed to the same
   * model and holder.
   */
  ReportSuccessItemBindingModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> callback);

  ReportSuccessItemBindingModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> callback);

  /**
   * spanSizeOverride accepts a callback for span size, which matters when rows are laid out in a
   * grid.
   */
  ReportSuccessItemBindingModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
