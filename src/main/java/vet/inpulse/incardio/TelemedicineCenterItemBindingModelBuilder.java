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
public interface TelemedicineCenterItemBindingModelBuilder {

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param id Models must have unique ids within the whole data set, so it is recommended to use
   *           ids that are assured to be unique. This will cause an exception if a model with the
   *           same id has already been
   *           added.
   */
  TelemedicineCenterItemBindingModelBuilder id(long id);

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param ids Models must have unique ids within the whole data set, so it is recommended to use
   *            ids that are assured to be unique. If two models are added with the same id, you'll
   *            get an
   *            exception.
   */
  TelemedicineCenterItemBindingModelBuilder id(Number... ids);

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param key    The key and offset combine to form the id of the model.
   *               Should all be unique within a set of models
   * @param offset An offset used to determine the id of the model. Should be unique among models in
   *               this set.
   */
  TelemedicineCenterItemBindingModelBuilder id(long key, long offset);

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param key The key forms the id of the model. Should be unique within a set of models
   */
  TelemedicineCenterItemBindingModelBuilder id(CharSequence key);

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param key       The key and the other keys combine to form the id of the model.
   *                  Should all be unique within a set of models
   * @param otherKeys Further keys used to determine the id of the model.
   */
  TelemedicineCenterItemBindingModelBuilder id(CharSequence key, CharSequence... otherKeys);

  /**
   * Add a model to this builder by manually specifying an unique id.
   *
   * @param key    The key and offset combine to form the id of the model.
   *               Should all be unique within a set of models
   * @param offset An offset used to determine the id of the model. Should be unique among models
   *               in this set.
   */
  TelemedicineCenterItemBindingModelBuilder id(CharSequence key, long offset);

  /**
   * Set a listener that will be called when this model is bound to a view
   *
   * @param onModelBoundListener A callback that will be called with the model, view, and the
   *                             position of the model in the adapter once the model is bound to the view.
   */
  TelemedicineCenterItemBindingModelBuilder onBind(
      OnModelBoundListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelBoundListener);

  /**
   * Set a listener that will be called when this model is unbound from a view
   *
   * @param onModelUnboundListener A callback that will be called with the model and the view once
   *                               the model is unbound from the view.
   */
  TelemedicineCenterItemBindingModelBuilder onUnbind(
      OnModelUnboundListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelUnboundListener);

  /**
   * Set a listener that will be called when the visibily of this model changes
   *
   * @param onModelVisibilityStateChangedListener A callback that will be called with the model,
   *                                              the view, and the new visibility state.
   */
  TelemedicineCenterItemBindingModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener);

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
  TelemedicineCenterItemBindingModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener);

  /**
   * Every setter returns the builder so a model can be configured in one chain.
   */
  TelemedicineCenterItemBindingModelBuilder spanSizeOverride(
      SpanSizeOverrideCallback spanSizeOverrideCallback);

  /**
   * Name shown for the item.
   */
  TelemedicineCenterItemBindingModelBuilder name(String name);

  /**
   * Boxed Integer, so null can be passed as well as a value.
   */
  TelemedicineCenterItemBindingModelBuilder checkVisibility(Integer checkVisibility);

  /**
   * Boxed Boolean, so null is possible besides true and false.
   */
  TelemedicineCenterItemBindingModelBuilder isClickable(Boolean isClickable);

  /**
   * Set the layout for this model.
   *
   * @param layoutRes The layout must include a valid data variable id for your data binding
   *                  generated view binding
   */
  TelemedicineCenterItemBindingModelBuilder layout(@LayoutRes int layoutRes);

  /**
   * Takes a plain View listener. The overload below takes a model-aware listener, and both set the
   * same click listener.
   */
  TelemedicineCenterItemBindingModelBuilder clickListener(
      View.OnClickListener clickListener);

  /**
   * Model-aware listener: the callback also receives the model and its holder, not just the
   * clicked view.
   */
  TelemedicineCenterItemBindingModelBuilder clickListener(
      OnModelClickListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> clickListener);
}
