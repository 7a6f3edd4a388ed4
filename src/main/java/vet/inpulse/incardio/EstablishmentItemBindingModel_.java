/*
 * A RecyclerView list-item model that carries an establishment name, a click listener and an
 * integer token, and writes them into a data-binding layout. Callers set values through chained
 * setters that each call onMutation first, so a change made after the model was added to a
 * controller can be caught. handlePreBind and handlePostBind then check that state did not change
 * between adding and binding, or during the bind. Binding sets all three variables or, given the
 * previously bound model of this class, only those that differ. equals and hashCode see listeners
 * only as present or absent.
 */
package vet.inpulse.incardio;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

public class EstablishmentItemBindingModel_ extends DataBindingEpoxyModel
    implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder>, EstablishmentItemBindingModelBuilder {
  private OnModelBoundListener onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener onModelVisibilityChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private CharSequence establishmentName;

  private View.OnClickListener clickListener;

  private int invalidationToken;

  @Override
  public void addTo(EpoxyController epoxyController) {
    super.addTo(epoxyController);
    // Runs after super.addTo so the state checked later by validateStateHasNotChangedSinceAdded is
    // captured once the model is actually in the controller.
    super.addWithDebugValidation(epoxyController);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, DataBindingEpoxyModel.DataBindingHolder object,
      int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The bound listener runs before the post-bind check, so a listener that changes this model
      // fails the "during the bind call" validation.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding) {
    // setVariable returns false when the layout declares no variable with that id; throwing makes
    // a layout mismatch fail on the first bind instead of leaving the row blank. The diff overload
    // below must use the same three ids.
    if (!binding.setVariable(17, establishmentName)) {
      throw new IllegalStateException("The attribute establishmentName was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(10, clickListener)) {
      throw new IllegalStateException("The attribute clickListener was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(18, invalidationToken)) {
      throw new IllegalStateException("The attribute invalidationToken was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding,
      EpoxyModel previousModel) {
    // A previous model of another class, or null (instanceof is false for null), gives no baseline
    // to diff against, so every variable is set.
    if (!(previousModel instanceof EstablishmentItemBindingModel_)) {
      setDataBindingVariables(binding);
      return;
    }
    EstablishmentItemBindingModel_ that = (EstablishmentItemBindingModel_) previousModel;
    // Null-safe compare: previous "Clinic A" and new "Clinic A" skips the write, while new null
    // against previous "Clinic A" writes null.
    if ((establishmentName != null ? !establishmentName.equals(that.establishmentName) : that.establishmentName != null)) {
      binding.setVariable(17, establishmentName);
    }
    // Only null-ness is compared, so swapping one non-null listener for another does not rebind;
    // this matches equals below.
    if ((clickListener == null) != (that.clickListener == null)) {
      binding.setVariable(10, clickListener);
    }
    if (invalidationToken != that.invalidationToken) {
      binding.setVariable(18, invalidationToken);
    }
  }

  @Override
  public int getDefaultLayout() {
    return 2131558462;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingEpoxyModel.DataBindingHolder holder) {
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DataBindingEpoxyModel.DataBindingHolder holder) {
  }

  @Override
  public EstablishmentItemBindingModel_ establishmentName(@Nullable CharSequence establishmentName) {
    // onMutation runs before the write so the check happens while the old value is still in place.
    onMutation();
    this.establishmentName = establishmentName;
    return this;
  }

  public CharSequence establishmentName() {
    return establishmentName;
  }

  @Override
  public EstablishmentItemBindingModel_ clickListener(@Nullable OnModelClickListener listener) {
    onMutation();
    // Wrapping adapts the model-aware listener to a View.OnClickListener, so both clickListener
    // overloads share one field and the later call wins.
    if (listener == null) {
      clickListener = null;
    } else {
      clickListener = new WrappedEpoxyModelClickListener(listener);
    }
    return this;
  }

  public View.OnClickListener clickListener() {
    return clickListener;
  }

  @Override
  public EstablishmentItemBindingModel_ invalidationToken(int invalidationToken) {
    onMutation();
    this.invalidationToken = invalidationToken;
    return this;
  }

  public int invalidationToken() {
    return invalidationToken;
  }

  @Override
  public EstablishmentItemBindingModel_ clickListener(@Nullable android.view.View.OnClickListener clickListener) {
    onMutation();
    this.clickListener = clickListener;
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ onBind(OnModelBoundListener<EstablishmentItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ onUnbind(OnModelUnboundListener<EstablishmentItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener listener) {
    onMutation();
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener listener) {
    onMutation();
    return this;
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
    // The base unbind runs before the unbound listener is told.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public EstablishmentItemBindingModel_ show() {
    // show() and hide() both go through show(boolean), so only one path changes visibility.
    show(true);
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ hide() {
    show(false);
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ id(@Nullable Number... _epoxyIds) {
    // Each id overload only forwards to the base class and returns this, keeping the chain typed
    // as this class.
    super.id(_epoxyIds);
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ layout(@LayoutRes int arg0) {
    super.layout(arg0);
    return this;
  }

  @Override
  public EstablishmentItemBindingModel_ reset() {
    // Clears this class's fields back to their defaults before the base class resets its own
    // state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    establishmentName = null;
    clickListener = null;
    invalidationToken = 0;
    super.reset();
    return this;
  }

  @Override
  public String toString() {
    return "EstablishmentItemBindingModel_{" +
        "establishmentName=" + establishmentName +
        ", clickListener=" + clickListener +
        ", invalidationToken=" + invalidationToken +
        "}" + super.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof EstablishmentItemBindingModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    EstablishmentItemBindingModel_ that = (EstablishmentItemBindingModel_) o;
    // Listeners are compared by presence only, because a listener recreated on each build would
    // otherwise make otherwise-equal models differ.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (establishmentName != null ? !establishmentName.equals(that.establishmentName) : that.establishmentName != null) {
      return false;
    }
    if ((clickListener == null) != (that.clickListener == null)) {
      return false;
    }
    if (invalidationToken != that.invalidationToken) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Listeners add only 1 or 0, so two models named "A" with token 3 and different non-null click
    // listeners hash alike, in line with equals.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (establishmentName != null ? establishmentName.hashCode() : 0);
    result = 31 * result + (clickListener != null ? 1 : 0);
    result = 31 * result + invalidationToken;
    return result;
  }
}
