/*
 * Declares the chained configuration calls for a requested-report row model: a telemedicineCenter
 * string, a cancel click listener in two forms, ids, layout, bind and visibility listeners, and a
 * span-size callback. Each method returns the builder, so calls can be chained. Listener types are
 * tied to ReportRequestedItemBindingModel_ and Epoxy's data-binding holder.
 */
package vet.inpulse.incardio;

import android.view.View;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;

/**
 * A Builder interface for the requested report item model.
 */
public interface ReportRequestedItemBindingModelBuilder {
  /**
   * This variable should be referenced in the layout using data binding
   * (e.g. @{telemedicineCenter})
   */
  ReportRequestedItemBindingModelBuilder telemedicineCenter(String telemedicineCenter);

  /**
   * The plain View.OnClickListener form gets only the clicked view.
   */
  ReportRequestedItemBindingModelBuilder cancelListener(View.OnClickListener cancelListener);

  /**
   * The OnModelClickListener form is typed to the requested-report model and its data-binding
   * holder, so the handler can reach the model itself as well as the view.
   */
  ReportRequestedItemBindingModelBuilder cancelListener(
      OnModelClickListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> cancelListener);

  /**
   * Six overloads build the row id from a long, two longs, a key, a key with more keys, a key with
   * a long, or numbers.
   */
  ReportRequestedItemBindingModelBuilder id(long id);

  ReportRequestedItemBindingModelBuilder id(long id1, long id2);

  ReportRequestedItemBindingModelBuilder id(CharSequence key);

  ReportRequestedItemBindingModelBuilder id(CharSequence key, CharSequence... otherKeys);

  ReportRequestedItemBindingModelBuilder id(CharSequence key, long id);

  ReportRequestedItemBindingModelBuilder id(Number... attributes);

  /**
   * Sets a layout resource in place of the model's default one.
   */
  ReportRequestedItemBindingModelBuilder layout(int layoutRes);

  /**
   * The bound and unbound listeners are typed to the model and holder, so handlers get the
   * concrete row model.
   */
  ReportRequestedItemBindingModelBuilder onBind(
      OnModelBoundListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onBind);

  ReportRequestedItemBindingModelBuilder onUnbind(
      OnModelUnboundListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onUnbind);

  ReportRequestedItemBindingModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onVisibilityStateChanged);

  ReportRequestedItemBindingModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onVisibilityChanged);

  /**
   * Takes a SpanSizeOverrideCallback from EpoxyModel for use in span-based grid layouts.
   */
  ReportRequestedItemBindingModelBuilder spanSizeOverride(
      SpanSizeOverrideCallback spanSizeOverride);
}
