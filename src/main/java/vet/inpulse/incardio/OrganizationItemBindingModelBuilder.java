/*
 * Declares the chained setters for an organization row model: the shared id, layout, span and
 * lifecycle-listener options, plus an organization name, a click listener and a selected value.
 * Every method returns the builder, so calls can be strung together before the model is added to a
 * controller.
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

/**
 * A Builder interface for this Epoxy model that allows its properties to be set with a fluent DSL
 * before it being added to an EpoxyController.
 */
public interface OrganizationItemBindingModelBuilder {
  OrganizationItemBindingModelBuilder id(long id);

  OrganizationItemBindingModelBuilder id(long id1, long id2);

  OrganizationItemBindingModelBuilder id(CharSequence key);

  /**
   * The id overloads accept numbers, a key, or a key combined with more keys or a number, letting
   * callers build one id from several parts.
   */
  OrganizationItemBindingModelBuilder id(CharSequence key1, long id2);

  OrganizationItemBindingModelBuilder id(CharSequence key1, CharSequence... key2);

  OrganizationItemBindingModelBuilder id(Number... ids);

  OrganizationItemBindingModelBuilder layout(int layoutRes);

  OrganizationItemBindingModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  OrganizationItemBindingModelBuilder onBind(
      OnModelBoundListener<OrganizationItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  OrganizationItemBindingModelBuilder onUnbind(
      OnModelUnboundListener<OrganizationItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  OrganizationItemBindingModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<OrganizationItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  OrganizationItemBindingModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<OrganizationItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener);

  OrganizationItemBindingModelBuilder organizationName(String organizationName);

  OrganizationItemBindingModelBuilder itemClickListener(
      View.OnClickListener itemClickListener);

  /**
   * Overload taking a listener that receives the model and its holder rather than only the clicked
   * View.
   */
  OrganizationItemBindingModelBuilder itemClickListener(
      OnModelClickListener<OrganizationItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> itemClickListener);

  /**
   * Takes a boxed Integer, so null can be passed as well as a number.
   */
  OrganizationItemBindingModelBuilder selected(Integer selected);
}
