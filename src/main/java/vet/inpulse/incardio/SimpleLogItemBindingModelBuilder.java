/*
 * Declares the fluent setter set for a log-row model: id, layout and span overrides, the text and
 * color values, and bind, unbind and visibility listeners typed to SimpleLogItemBindingModel_.
 * Every method returns the builder, so calls chain in one expression.
 */
package vet.inpulse.incardio;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface SimpleLogItemBindingModelBuilder {
  /**
   * The id overloads give the row its identity from numbers, strings or a mix of both.
   */
  SimpleLogItemBindingModelBuilder id(long id);

  SimpleLogItemBindingModelBuilder id(long id1, long id2);

  SimpleLogItemBindingModelBuilder id(CharSequence key);

  SimpleLogItemBindingModelBuilder id(CharSequence key, CharSequence... otherKeys);

  SimpleLogItemBindingModelBuilder id(CharSequence key1, long id);

  SimpleLogItemBindingModelBuilder id(Number... ids);

  SimpleLogItemBindingModelBuilder layout(int layoutRes);

  SimpleLogItemBindingModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * text and color are the two display values this row carries.
   */
  SimpleLogItemBindingModelBuilder text(CharSequence text);

  SimpleLogItemBindingModelBuilder color(int color);

  SimpleLogItemBindingModelBuilder onBind(
      OnModelBoundListener<SimpleLogItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  SimpleLogItemBindingModelBuilder onUnbind(
      OnModelUnboundListener<SimpleLogItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  SimpleLogItemBindingModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SimpleLogItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  SimpleLogItemBindingModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<SimpleLogItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);
}
