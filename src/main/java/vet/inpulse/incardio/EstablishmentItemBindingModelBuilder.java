/*
 * Describes a fluent builder for an Epoxy data-binding model of an establishment item. Every
 * method returns the builder, so calls chain. The methods cover the model id, layout, span size,
 * the invalidationToken and establishmentName values, click handling, and bind, unbind and
 * visibility callbacks. The names establishmentName, invalidationToken and clickListener match ids
 * in BR.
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

public interface EstablishmentItemBindingModelBuilder {

  /**
   * The id overloads let a model be keyed by numbers or strings, which Epoxy reduces to a single
   * long id; two items given the same keys therefore share an id.
   */
  public EstablishmentItemBindingModelBuilder id(long id);

  public EstablishmentItemBindingModelBuilder id(long id1, long id2);

  public EstablishmentItemBindingModelBuilder id(CharSequence key);

  public EstablishmentItemBindingModelBuilder id(CharSequence key, long id);

  public EstablishmentItemBindingModelBuilder id(CharSequence key, CharSequence... otherKeys);

  public EstablishmentItemBindingModelBuilder id(Number... ids);

  /**
   * Overrides the layout resource the model inflates.
   */
  public EstablishmentItemBindingModelBuilder layout(int layoutRes);

  public EstablishmentItemBindingModelBuilder spanSizeOverride(SpanSizeOverrideCallback spanSizeOverride);

  public EstablishmentItemBindingModelBuilder invalidationToken(int invalidationToken);

  /**
   * This form receives the model, its holder and the clicked view, whereas the
   * View.OnClickListener form below gets only the view.
   */
  public EstablishmentItemBindingModelBuilder clickListener(OnModelClickListener clickListener);

  public EstablishmentItemBindingModelBuilder clickListener(View.OnClickListener clickListener);

  /**
   * Bind listeners receive the generated EstablishmentItemBindingModel_ and its DataBindingHolder,
   * so a callback can reach the binding.
   */
  public EstablishmentItemBindingModelBuilder onBind(OnModelBoundListener<EstablishmentItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  public EstablishmentItemBindingModelBuilder onUnbind(OnModelUnboundListener<EstablishmentItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  /**
   * The state listener gets visibility changes as int state codes, while onVisibilityChanged
   * receives visible percentages and pixel sizes.
   */
  public EstablishmentItemBindingModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener listener);

  public EstablishmentItemBindingModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener listener);

  /**
   * Takes a CharSequence under the same name as BR.establishmentName.
   */
  public EstablishmentItemBindingModelBuilder establishmentName(CharSequence establishmentName);
}
