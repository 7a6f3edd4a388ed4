/*
 * Declares the chainable setters for a data-bound list row that carries a library name, a license
 * and a link text, each returning the builder so calls can be chained. The listener setters are
 * typed to ThirdPartyLibraryItemBindingModel_, so callbacks receive that model together with its
 * DataBindingHolder. The six id overloads give different ways to supply the identity a controller
 * uses to match rows across updates.
 */
package vet.inpulse.incardio;

import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface ThirdPartyLibraryItemBindingModelBuilder {
  ThirdPartyLibraryItemBindingModelBuilder id(long id);

  ThirdPartyLibraryItemBindingModelBuilder id(long id1, long id2);

  ThirdPartyLibraryItemBindingModelBuilder id(CharSequence key);

  ThirdPartyLibraryItemBindingModelBuilder id(CharSequence key1, CharSequence... key2);

  ThirdPartyLibraryItemBindingModelBuilder id(CharSequence key, long id);

  ThirdPartyLibraryItemBindingModelBuilder id(Number... ids);

  ThirdPartyLibraryItemBindingModelBuilder onBind(
      OnModelBoundListener<ThirdPartyLibraryItemBindingModel_, DataBindingHolder> listener);

  ThirdPartyLibraryItemBindingModelBuilder onUnbind(
      OnModelUnboundListener<ThirdPartyLibraryItemBindingModel_, DataBindingHolder> listener);

  ThirdPartyLibraryItemBindingModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ThirdPartyLibraryItemBindingModel_, DataBindingHolder> listener);

  ThirdPartyLibraryItemBindingModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ThirdPartyLibraryItemBindingModel_, DataBindingHolder> listener);

  /**
   * Takes any CharSequence; this interface places no rule on null.
   */
  ThirdPartyLibraryItemBindingModelBuilder libraryName(CharSequence libraryName);

  ThirdPartyLibraryItemBindingModelBuilder license(CharSequence license);

  ThirdPartyLibraryItemBindingModelBuilder link(CharSequence link);

  /**
   * Chooses a layout resource other than the model's default; it must still hold the variables the
   * model binds.
   */
  ThirdPartyLibraryItemBindingModelBuilder layout(int layoutRes);

  ThirdPartyLibraryItemBindingModelBuilder spanSizeOverride(
      SpanSizeOverrideCallback spanSizeCallback);
}
