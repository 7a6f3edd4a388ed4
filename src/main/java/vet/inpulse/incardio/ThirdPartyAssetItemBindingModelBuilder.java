/*
 * Declares the chainable setters a controller uses to configure one third-party asset row: its
 * Epoxy id, bind, unbind and visibility listeners that receive the model and its
 * DataBindingHolder, four text values for asset name, author, license and source, the layout
 * resource and a span-size callback.
 */
package vet.inpulse.incardio;

import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Chainable setters for ThirdPartyAssetItemBindingModel_. Each returns the builder so calls can
 * be strung together in a controller.
 */
public interface ThirdPartyAssetItemBindingModelBuilder {
  /**
   * Epoxy tells models apart by id when the list changes, so each row needs a distinct one; the
   * overloads below build it from numbers, strings or both.
   */
  ThirdPartyAssetItemBindingModelBuilder id(long id);

  ThirdPartyAssetItemBindingModelBuilder id(long id1, long id2);

  ThirdPartyAssetItemBindingModelBuilder id(CharSequence key);

  ThirdPartyAssetItemBindingModelBuilder id(CharSequence key1, CharSequence... key2);

  ThirdPartyAssetItemBindingModelBuilder id(CharSequence key, long id);

  ThirdPartyAssetItemBindingModelBuilder id(Number... ids);

  /**
   * Called when the row's view is bound, with the model and its holder.
   */
  ThirdPartyAssetItemBindingModelBuilder onBind(
      OnModelBoundListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> listener);

  ThirdPartyAssetItemBindingModelBuilder onUnbind(
      OnModelUnboundListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> listener);

  ThirdPartyAssetItemBindingModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> listener);

  ThirdPartyAssetItemBindingModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ThirdPartyAssetItemBindingModel_, DataBindingHolder> listener);

  ThirdPartyAssetItemBindingModelBuilder assetName(CharSequence assetName);

  ThirdPartyAssetItemBindingModelBuilder author(CharSequence author);

  ThirdPartyAssetItemBindingModelBuilder license(CharSequence license);

  ThirdPartyAssetItemBindingModelBuilder source(CharSequence source);

  ThirdPartyAssetItemBindingModelBuilder layout(int layoutRes);

  /**
   * The callback decides how many grid spans the row covers.
   */
  ThirdPartyAssetItemBindingModelBuilder spanSizeOverride(
      SpanSizeOverrideCallback spanSizeCallback);
}
