package vet.inpulse.incardio;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface to ease constructing models in a chain
 */
@SuppressWarnings("unchecked")
public interface SimpleTextItemBindingModelBuilder {

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param id Models must have unique ids within the whole data set, so it is recommended to use
   *           ids that are assured to be unique. This will cause an exception if a model with the
   *           same id has already been
   *           added.
   */
  SimpleTextItemBindingModelBuilder id(long id);

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param ids Models must have unique ids within the whole data set, so it is recommended to use
   *            ids that are assured to be unique. If two models are added with the same id, you'll
   *            get an
   *            exception.
   */
  SimpleTextItemBindingModelBuilder id(Number... ids);

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param key    The key and offset combine to form the id of the model.
   *               Should all be unique within a set of models
   * @param offset An offset used to determine the id of the model. Should be unique among models in
   *               this set.
   */
  SimpleTextItemBindingModelBuilder id(long key, long offset);

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param key The key forms the id of the model. Should be unique within a set of models
   */
  SimpleTextItemBindingModelBuilder id(CharSequence key);

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param key       The key and the other keys combine to form the id of the model.
   *                  Should all be unique within a set of models
   * @param otherKeys Further keys used to determine the id of the model.
   */
  SimpleTextItemBindingModelBuilder id(CharSequence key, CharSequence... otherKeys);

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param key    The key and offset combine to form the id of the model.
   *               Should all be unique within a set of models
   * @param offset An offset used to determine the id of the model. Should be unique among models
   *               in this set.
   */
  SimpleTextItemBindingModelBuilder id(CharSequence key, long offset);

  /**
   * Set a listener that will be called when this model is bound to a view
   *
   * @param onModelBoundListener A callback that will be called with the model, view, and the
   *                             position of the model in the adapter once the model is bound to the view.
   */
  SimpleTextItemBindingModelBuilder onBind(
      OnModelBoundListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelBoundListener);

  /**
   * Set a listener that will be called when this model is unbound from a view
   *
   * @param onModelUnboundListener A callback that will be called with the model and the view once
   *                               the model is unbound from the view.
   */
  SimpleTextItemBindingModelBuilder onUnbind(
      OnModelUnboundListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelUnboundListener);

  /**
   * Set a listener that will be called when the visibily of this model changes
   *
   * @param onModelVisibilityStateChangedListener A callback that will be called with the model,
   *                                              the view, and the new visibility state.
   */
  SimpleTextItemBindingModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener);

  /**
   * Set a listener that will be called when the visibility changes.
   *
   * @param onModelVisibilityChangedListener A callback that will be called with the model, the
   *                                         view, the amount visible on the percent height and width axis, and the actual number of
   *                                         visible
   *                                         pixels on the height and width axis. This could be used to implement an alpha
   *                                         fade-out or fade-in,
   *                                         as well as other visibility dependent effects.
   */
  SimpleTextItemBindingModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener);

  /**
   * Every method returns the builder so calls can chain. The model class narrows the return type,
   * so a chain can continue with its own methods.
   */
  SimpleTextItemBindingModelBuilder spanSizeOverride(
      SpanSizeOverrideCallback spanSizeOverrideCallback);

  /**
   * Becomes the layout's text variable. The model decides on a rebind with CharSequence.equals, so
   * equal characters in different CharSequence classes still count as a change.
   */
  SimpleTextItemBindingModelBuilder text(CharSequence text);

  /**
   * Set the layout for this model.
   *
   * @param layoutRes The layout must include a valid data variable id for your data binding
   *                  generated view binding
   */
  SimpleTextItemBindingModelBuilder layout(@LayoutRes int layoutRes);

  /**
   * Stored exactly as given. Only its nullness takes part in equality, so replacing one non-null
   * listener with another does not by itself rebind the view.
   */
  SimpleTextItemBindingModelBuilder onItemClickListener(
      View.OnClickListener onItemClickListener);

  /**
   * Wrapped so the callback also receives the model and the bound holder; null clears it. This
   * overload and the View.OnClickListener one write the same field, so whichever is called last
   * wins.
   */
  SimpleTextItemBindingModelBuilder onItemClickListener(
      OnModelClickListener<SimpleTextItemBindingModel_, DataBindingHolder> onItemClickListener);
}
