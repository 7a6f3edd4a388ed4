/*
 * Describes one row of an Epoxy-managed RecyclerView list that shows a text and an int color
 * through the simple_log_item data binding layout. Chained setters call onMutation before storing
 * a value, and addTo registers the model with an EpoxyController. At bind time
 * setDataBindingVariables writes the values to the layout's binding: all of them on a fresh bind,
 * or only those that differ from the previously bound model. handlePreBind and handlePostBind
 * check that the state recorded when the model was added has not changed, and that check reads the
 * same fields that hashCode folds in: text, color and whether each listener is set.
 */
package vet.inpulse.incardio;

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
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class SimpleLogItemBindingModel_ extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder>, SimpleLogItemBindingModelBuilder {
  /**
   * Called from handlePostBind with this model, the holder and the adapter position; null means no
   * callback is made.
   */
  private OnModelBoundListener<SimpleLogItemBindingModel_, DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called from unbind after the base class has run its own unbind; null means no callback is
   * made.
   */
  private OnModelUnboundListener<SimpleLogItemBindingModel_, DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<SimpleLogItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<SimpleLogItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Sent to the layout's text variable; null is allowed and is handled by the null-aware checks in
   * equals, hashCode and the diff bind.
   */
  private CharSequence text;

  /**
   * Sent to the layout's color variable; reset returns it to 0.
   */
  private int color;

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
    if (!(o instanceof SimpleLogItemBindingModel_)) {
      return false;
    }
    // Base-class state is compared before the fields of this class, so models that differ there
    // are unequal whatever their text or color.
    if (!super.equals(o)) {
      return false;
    }
    SimpleLogItemBindingModel_ that = (SimpleLogItemBindingModel_) o;
    // Listeners are compared only by whether they are set, so two models holding different
    // non-null bound listeners still count as equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Null-safe, using the left side's equals: a String "log" and a StringBuilder holding "log"
    // are not equal, because String.equals matches only another String.
    if (text != null ? !text.equals(that.text) : that.text != null) {
      return false;
    }
    if (color != that.color) {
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
    result = 31 * result + color;
    return result;
  }

  @SuppressWarnings("UnnecessaryLocalVariable")
  @Override
  public void setDataBindingVariables(ViewDataBinding binding) {
    // data variable ids of the layout: 38 is text, 11 is color
    int dataIndex;
    dataIndex = 38;
    // Full bind: setVariable returns false when the layout has no variable with that id, and that
    // becomes an IllegalStateException naming the attribute.
    if (!binding.setVariable(dataIndex, text)) {      throw new IllegalStateException("The attribute text was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    dataIndex = 11;
    if (!binding.setVariable(dataIndex, color)) {      throw new IllegalStateException("The attribute color was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public SimpleLogItemBindingModel_ spanSizeOverride(
      SpanSizeOverrideCallback spanSizeCallback) {
    return this;
  }

  @Override
  public String toString() {
    return "SimpleLogItemBindingModel_{text=" + text
        + ", color=" + color
        + "}"
        + super.toString();
  }

  @Override
  public SimpleLogItemBindingModel_ color(int color) {
    // onMutation comes before the write, so changing a model that was already added to a
    // controller is caught before its state changes.
    onMutation();
    this.color = color;
    return this;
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

  public SimpleLogItemBindingModel_ hide() {
    super.show(false);
    return this;
  }

  public SimpleLogItemBindingModel_ show() {
    super.show(true);
    return this;
  }

  @Override
  public SimpleLogItemBindingModel_ onBind(
      OnModelBoundListener<SimpleLogItemBindingModel_, DataBindingHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public SimpleLogItemBindingModel_ onUnbind(
      OnModelUnboundListener<SimpleLogItemBindingModel_, DataBindingHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public SimpleLogItemBindingModel_ reset() {
    // Fields of this class are cleared before super.reset clears the base-class state; afterwards
    // text is null and color is 0, as on a new model.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.text = null;
    this.color = 0;
    super.reset();
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingHolder dataBindingHolder) {
  }

  @Override
  public SimpleLogItemBindingModel_ text(CharSequence text) {
    onMutation();
    this.text = text;
    return this;
  }

  @Override
  public SimpleLogItemBindingModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SimpleLogItemBindingModel_ show(boolean show) {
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
  public SimpleLogItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<SimpleLogItemBindingModel_, DataBindingHolder> onModelVisibilityChanged) {
    // the listener is not kept
    onMutation();
    return this;
  }

  @Override
  public SimpleLogItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SimpleLogItemBindingModel_, DataBindingHolder> onModelVisibilityStateChanged) {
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
    if (!(previousModel instanceof SimpleLogItemBindingModel_)) {
      setDataBindingVariables(binding);
      return;
    }
    SimpleLogItemBindingModel_ that = (SimpleLogItemBindingModel_) previousModel;
    int dataIndex;
    // Only values that changed are written, and the setVariable results are not checked; with
    // previous text "a" and color 5 and new text "a" and color 7, only variable 11 is set.
    if (text != null ? !text.equals(that.text) : that.text != null) {
      dataIndex = 38;
      binding.setVariable(dataIndex, text);
    }
    
    if (color != that.color) {
      dataIndex = 11;
      binding.setVariable(dataIndex, color);
    }
  }

  @Override
  public SimpleLogItemBindingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SimpleLogItemBindingModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SimpleLogItemBindingModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SimpleLogItemBindingModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SimpleLogItemBindingModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public SimpleLogItemBindingModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * The getters do not call onMutation, so values can still be read after the model has been
   * added.
   */
  public int color() {
    return color;
  }

  public CharSequence text() {
    return text;
  }

  @Override
  public int getDefaultLayout() {
    // This layout is used when layout(int) has not been called with another one.
    return R.layout.simple_log_item;
  }
}
