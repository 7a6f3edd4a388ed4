/*
 * Describes one clickable row of an Epoxy-managed RecyclerView list that shows a text through the
 * simple_text_item data binding layout. Chained setters call onMutation and then store the text or
 * a click listener. A model-aware OnModelClickListener is wrapped so that the layout always
 * receives a plain View.OnClickListener. At bind time setDataBindingVariables writes the text and
 * listener to the binding, either all at once or only where they differ from the previously bound
 * model. handlePreBind and handlePostBind check that the state recorded at addTo has not changed,
 * and hashCode folds in the text plus whether the click listener and each other listener are set.
 */
package vet.inpulse.incardio;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

public class SimpleTextItemBindingModel_ extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder>, SimpleTextItemBindingModelBuilder {
  /**
   * Called from handlePostBind with this model, the holder and the adapter position; null means no
   * callback is made.
   */
  private OnModelBoundListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called from unbind after the base class has run its own unbind; null means no callback is
   * made.
   */
  private OnModelUnboundListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Sent to the layout's text variable; null is allowed and is handled by the null-aware checks in
   * equals, hashCode and the diff bind.
   */
  private CharSequence text;

  /**
   * Sent to the layout's onItemClickListener variable. It holds either the plain listener given to
   * onItemClickListener(View.OnClickListener) or a wrapper around an OnModelClickListener.
   */
  private View.OnClickListener onItemClickListener;

  @Override
  public void addTo(EpoxyController controller) {
    // The base class adds the model to the controller first, and the library's add-time validation
    // runs only after that.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "NonFinalFieldReferenceInEquals"})
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof SimpleTextItemBindingModel_)) {
      return false;
    }
    // Base-class state is compared before the fields of this class, so models that differ there
    // are unequal whatever their text or listeners.
    if (!super.equals(o)) {
      return false;
    }
    SimpleTextItemBindingModel_ that = (SimpleTextItemBindingModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Null-safe, using the left side's equals: a String "ok" and a StringBuilder holding "ok" are
    // not equal, because String.equals matches only another String.
    if (text != null ? !text.equals(that.text) : that.text != null) {
      return false;
    }
    // The click listener counts only by whether it is set, so two models that carry different
    // listener objects with the same text are equal.
    if ((onItemClickListener == null) != (that.onItemClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 if set and 0 if not, the same presence test equals uses; with super
    // hash h and only a bound listener set, this step gives 31*h + 1.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (text != null ? text.hashCode() : 0);
    result = 31 * result + (onItemClickListener != null ? 1 : 0);
    return result;
  }

  @SuppressWarnings("UnnecessaryLocalVariable")
  @Override
  public void setDataBindingVariables(ViewDataBinding binding) {
    // data variable ids of the layout: 38 is text, 25 is onItemClickListener
    int dataIndex;
    dataIndex = 38;
    // Full bind: setVariable returns false when the layout has no variable with that id, and that
    // becomes an IllegalStateException naming the attribute.
    if (!binding.setVariable(dataIndex, text)) {      throw new IllegalStateException("The attribute text was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    dataIndex = 25;
    if (!binding.setVariable(dataIndex, onItemClickListener)) {      throw new IllegalStateException("The attribute onItemClickListener was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public SimpleTextItemBindingModel_ spanSizeOverride(
      SpanSizeOverrideCallback spanSizeCallback) {
    return this;
  }

  @Override
  public String toString() {
    return "SimpleTextItemBindingModel_{text=" + text
        + ", onItemClickListener=" + onItemClickListener
        + "}"
        + super.toString();
  }

  @Override
  public void handlePostBind(final DataBindingHolder object, int position) {
    // The bound listener runs before the post-bind check, so if the listener changes this model
    // the check fails with the message below.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final DataBindingHolder object,
      final int position) {
    // Any setter called between addTo and binding makes this check fail, instead of letting the
    // view bind values that differ from the recorded state.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public SimpleTextItemBindingModel_ hide() {
    super.show(false);
    return this;
  }

  public SimpleTextItemBindingModel_ show() {
    super.show(true);
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ onBind(
      OnModelBoundListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ onUnbind(
      OnModelUnboundListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ reset() {
    // Both click-listener forms share one field, so clearing it here removes whichever form was
    // set; super.reset then clears the base-class state.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.text = null;
    this.onItemClickListener = null;
    super.reset();
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingHolder dataBindingHolder) {
  }

  @Override
  public SimpleTextItemBindingModel_ text(CharSequence text) {
    onMutation();
    this.text = text;
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ onItemClickListener(
      OnModelClickListener<SimpleTextItemBindingModel_, DataBindingHolder> object) {
    // onMutation comes before the write, so changing a model that was already added to a
    // controller is caught before its state changes.
    onMutation();
    // A null listener clears the field. Otherwise the listener is wrapped, and since the field's
    // type is View.OnClickListener the layout receives the same kind of object as with the other
    // overload.
    if (object == null) {
      this.onItemClickListener = null;
    } else {
      this.onItemClickListener = new WrappedEpoxyModelClickListener(object);
    }
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public void unbind(DataBindingHolder object) {
    // The base class unbinds first, and the unbound listener is then given the same holder.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public SimpleTextItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelVisibilityChanged) {
    // the listener is not kept
    onMutation();
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SimpleTextItemBindingModel_, DataBindingHolder> onModelVisibilityStateChanged) {
    // the listener is not kept
    onMutation();
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                  int visibleHeight, int visibleWidth,
                                  DataBindingHolder dataBindingHolder) {
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
    // If the previous model has a different type its fields cannot be compared, so every variable
    // is set through the full-bind path, including its missing-variable checks.
    if (!(previousModel instanceof SimpleTextItemBindingModel_)) {
      setDataBindingVariables(binding);
      return;
    }
    SimpleTextItemBindingModel_ that = (SimpleTextItemBindingModel_) previousModel;
    int dataIndex;
    // Only a changed text is written, and the setVariable result is not checked here.
    if (text != null ? !text.equals(that.text) : that.text != null) {
      dataIndex = 38;
      binding.setVariable(dataIndex, text);
    }
    
    // The click listener is rewritten only when it goes from set to unset or back. If the previous
    // and new listeners are both non-null, variable 25 keeps the one bound earlier even when they
    // are different objects.
    if ((onItemClickListener == null) != (that.onItemClickListener == null)) {
      dataIndex = 25;
      binding.setVariable(dataIndex, onItemClickListener);
    }
  }

  @Override
  public SimpleTextItemBindingModel_ onItemClickListener(View.OnClickListener onItemClickListener) {
    // The plain listener is stored as given, replacing any wrapped model listener set before;
    // passing null clears it.
    onMutation();
    this.onItemClickListener = onItemClickListener;
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public SimpleTextItemBindingModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * The getters do not call onMutation, so values can still be read after the model has been
   * added.
   */
  public View.OnClickListener onItemClickListener() {
    return onItemClickListener;
  }

  public CharSequence text() {
    return text;
  }

  @Override
  public int getDefaultLayout() {
    // This layout is used when layout(int) has not been called with another one.
    return R.layout.simple_text_item;
  }
}
