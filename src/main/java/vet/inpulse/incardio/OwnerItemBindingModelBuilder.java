/*
 * Declares the chainable setters for an owner row model, covering ids, layout, bind, unbind and
 * visibility listeners, the click listener, email, name, phone and span size. Each method takes
 * one value and returns the builder, so a row can be configured in a single chain.
 */
package vet.inpulse.incardio;

import android.view.View;

import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;

public interface OwnerItemBindingModelBuilder {
  OwnerItemBindingModelBuilder id(long id);

  OwnerItemBindingModelBuilder id(long id1, long id2);

  OwnerItemBindingModelBuilder id(CharSequence key);

  OwnerItemBindingModelBuilder id(CharSequence key, long id);

  OwnerItemBindingModelBuilder id(CharSequence key1, CharSequence... key2);

  OwnerItemBindingModelBuilder id(Number... ids);

  OwnerItemBindingModelBuilder layout(int layoutRes);

  OwnerItemBindingModelBuilder onBind(
      OnModelBoundListener<OwnerItemBindingModel_, DataBindingHolder> listener);

  OwnerItemBindingModelBuilder onUnbind(
      OnModelUnboundListener<OwnerItemBindingModel_, DataBindingHolder> listener);

  OwnerItemBindingModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<OwnerItemBindingModel_, DataBindingHolder> listener);

  OwnerItemBindingModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<OwnerItemBindingModel_, DataBindingHolder> listener);

  /**
   * The two click-listener overloads take either a plain view listener or one that also receives
   * the OwnerItemBindingModel_ and its DataBindingHolder.
   */
  OwnerItemBindingModelBuilder clickListener(View.OnClickListener clickListener);

  OwnerItemBindingModelBuilder clickListener(
      OnModelClickListener<OwnerItemBindingModel_, DataBindingHolder> clickListener);

  /**
   * The text fields take CharSequence, so styled text can be passed as well as a String.
   */
  OwnerItemBindingModelBuilder email(CharSequence email);

  OwnerItemBindingModelBuilder name(CharSequence name);

  OwnerItemBindingModelBuilder phone(CharSequence phone);

  OwnerItemBindingModelBuilder spanSizeOverride(SpanSizeOverrideCallback spanSizeCallback);
}
