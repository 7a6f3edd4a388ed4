/*
 * Declares the chained calls a controller uses to configure a canceled-report list row: ids and
 * layout, three text values, a visibility for the comments, and bind, unbind, visibility and
 * span-size callbacks. Each call returns the builder so setters chain in any order.
 */
package vet.inpulse.incardio;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface ReportCanceledItemBindingModelBuilder {
  ReportCanceledItemBindingModelBuilder id(long id);

  ReportCanceledItemBindingModelBuilder id(long id1, long id2);

  ReportCanceledItemBindingModelBuilder id(CharSequence key);

  ReportCanceledItemBindingModelBuilder id(CharSequence key, long id);

  /**
   * Builds the id from a first key plus any number of further keys.
   */
  ReportCanceledItemBindingModelBuilder id(CharSequence key, CharSequence... otherKeys);

  ReportCanceledItemBindingModelBuilder id(Number... arg0);

  ReportCanceledItemBindingModelBuilder layout(int layoutRes);

  ReportCanceledItemBindingModelBuilder telemedicineCenter(String telemedicineCenter);

  ReportCanceledItemBindingModelBuilder cancelReason(String cancelReason);

  ReportCanceledItemBindingModelBuilder cancelComments(String cancelComments);

  /**
   * Takes a boxed Integer, so callers can pass null as well as a value.
   */
  ReportCanceledItemBindingModelBuilder cancelCommentsVisibility(Integer cancelCommentsVisibility);

  /**
   * The listener types name the concrete model class, so callbacks receive that model and its
   * data-binding holder rather than this builder.
   */
  ReportCanceledItemBindingModelBuilder onBind(
      OnModelBoundListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  ReportCanceledItemBindingModelBuilder onUnbind(
      OnModelUnboundListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  ReportCanceledItemBindingModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  ReportCanceledItemBindingModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  ReportCanceledItemBindingModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
