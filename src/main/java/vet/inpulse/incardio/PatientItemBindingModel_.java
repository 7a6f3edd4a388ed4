/*
 * Describes one patient row for an Epoxy RecyclerView list, built by a controller through chained
 * setters for name, breed name, owner name and a click listener, and handed to a data-binding
 * layout when a holder is bound. Each field and listener setter calls onMutation before storing
 * its value and returns the model itself, so calls chain and the base model is told of every
 * change. equals and hashCode decide whether a row must be rebound, and the two-argument
 * setDataBindingVariables then pushes only the values that differ from the previous model.
 * handlePostBind and unbind call the optional bound and unbound listeners around the base
 * behavior.
 */
package vet.inpulse.incardio;

import android.view.View;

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

public class PatientItemBindingModel_ extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder>, PatientItemBindingModelBuilder {
  /**
   * Called from handlePostBind after each bind; equals and hashCode look only at whether it is
   * set, not at which listener it is.
   */
  private OnModelBoundListener<PatientItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<PatientItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<PatientItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<PatientItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * May be null; compared with equals, so two models with equal text count as the same row.
   */
  private CharSequence name;

  private CharSequence breedName;

  private CharSequence ownerName;

  /**
   * Holds either a plain View.OnClickListener or a wrapped model click listener, whichever setter
   * ran last.
   */
  private View.OnClickListener clickListener;

  @Override
  public int getDefaultLayout() {
    // Layout the model uses unless layout(int) sets another.
    return 2131558574;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PatientItemBindingModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    PatientItemBindingModel_ that = (PatientItemBindingModel_) o;
    // Listeners count only by presence, so replacing one non-null listener with a new instance
    // leaves the models equal and causes no rebind.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Null-safe comparison: two nulls are equal, one null against a value is not.
    if (name != null ? !name.equals(that.name) : that.name != null) {
      return false;
    }
    if (breedName != null ? !breedName.equals(that.breedName) : that.breedName != null) {
      return false;
    }
    if (ownerName != null ? !ownerName.equals(that.ownerName) : that.ownerName != null) {
      return false;
    }
    if ((clickListener == null) != (that.clickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each step multiplies the running value by 31 and adds one field's hash, or 1/0 for a
    // listener's presence; int overflow wraps silently, e.g. with a base hash of 0 and only the
    // bound listener set, result is 1 here and 31^7 wraps to 1742810335 at the end.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (breedName != null ? breedName.hashCode() : 0);
    result = 31 * result + (ownerName != null ? ownerName.hashCode() : 0);
    result = 31 * result + (clickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Listeners print through their own toString, and the base model's text is appended after the
    // closing brace.
    return "PatientItemBindingModel_{"
        + "name=" + name
        + ", breedName=" + breedName
        + ", ownerName=" + ownerName
        + ", clickListener=" + clickListener
        + "}"
        + super.toString();
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
    // The base unbind runs first, so the unbound listener sees the holder after the model's own
    // cleanup.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public PatientItemBindingModel_ onBind(
      OnModelBoundListener<PatientItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    // onMutation comes before the assignment so the base model learns of the change before state
    // differs.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public PatientItemBindingModel_ onUnbind(
      OnModelUnboundListener<PatientItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public PatientItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<PatientItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    return this;
  }

  @Override
  public PatientItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<PatientItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    return this;
  }

  @Override
  public void handlePostBind(final DataBindingHolder holder, int position) {
    // The bound listener runs before the check below, so a listener that changes this model makes
    // that check fail with the given message.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      DataBindingHolder dataBindingHolder) {
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight,
      int visibleWidth, DataBindingHolder dataBindingHolder) {
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder,
      DataBindingHolder dataBindingHolder, int position) {
    // Runs before binding and fails if any field changed after the model was added to the
    // controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public PatientItemBindingModel_ name(CharSequence name) {
    onMutation();
    this.name = name;
    return this;
  }

  public CharSequence name() {
    return name;
  }

  @Override
  public PatientItemBindingModel_ breedName(CharSequence breedName) {
    onMutation();
    this.breedName = breedName;
    return this;
  }

  public CharSequence breedName() {
    return breedName;
  }

  @Override
  public PatientItemBindingModel_ ownerName(CharSequence ownerName) {
    onMutation();
    this.ownerName = ownerName;
    return this;
  }

  public CharSequence ownerName() {
    return ownerName;
  }

  @Override
  public PatientItemBindingModel_ clickListener(View.OnClickListener clickListener) {
    onMutation();
    this.clickListener = clickListener;
    return this;
  }

  public View.OnClickListener clickListener() {
    return clickListener;
  }

  @Override
  public PatientItemBindingModel_ clickListener(
      OnModelClickListener<PatientItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> clickListener) {
    onMutation();
    // Null clears the listener; otherwise the model listener is wrapped into a
    // View.OnClickListener so one field serves both setter forms.
    if (clickListener == null) {
      this.clickListener = null;
    } else {
      this.clickListener = new WrappedEpoxyModelClickListener(clickListener);
    }
    return this;
  }

  @Override
  public PatientItemBindingModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    return this;
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding) {
    // Full bind: setVariable returns false when the layout has no such variable, so every one of
    // the four values must exist in the layout or this throws; the variable ids must match those
    // in the overload below.
    if (!binding.setVariable(24, name)) {
      throw new IllegalStateException("The attribute name was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(4, breedName)) {
      throw new IllegalStateException("The attribute breedName was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(29, ownerName)) {
      throw new IllegalStateException("The attribute ownerName was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(10, clickListener)) {
      throw new IllegalStateException("The attribute clickListener was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding,
      EpoxyModel previousModel) {
    // A null previous model also fails instanceof, so first binds and binds after a different
    // model type get the full set of variables.
    if (!(previousModel instanceof PatientItemBindingModel_)) {
      setDataBindingVariables(binding);
      return;
    }
    PatientItemBindingModel_ that = (PatientItemBindingModel_) previousModel;
    // Sets only changed values, and unlike the full bind it ignores setVariable's result; e.g.
    // same name but new breed name sets only the breed variable.
    if (name != null ? !name.equals(that.name) : that.name != null) {
      binding.setVariable(24, this.name);
    }
    if (breedName != null ? !breedName.equals(that.breedName) : that.breedName != null) {
      binding.setVariable(4, this.breedName);
    }
    if (ownerName != null ? !ownerName.equals(that.ownerName) : that.ownerName != null) {
      binding.setVariable(29, this.ownerName);
    }
    // Only a change in presence is pushed, so a different non-null listener leaves the already
    // bound listener in place.
    if ((clickListener == null) != (that.clickListener == null)) {
      binding.setVariable(10, clickListener);
    }
  }

  @Override
  public PatientItemBindingModel_ reset() {
    // Clears fields before the base reset so the model can be refilled from scratch.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    name = null;
    breedName = null;
    ownerName = null;
    clickListener = null;
    super.reset();
    return this;
  }

  /**
   * show, hide, id and layout overloads only delegate to the base model and narrow the return type
   * so chained calls keep this class.
   */
  @Override
  public PatientItemBindingModel_ show() {
    super.show();
    return this;
  }

  @Override
  public PatientItemBindingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public PatientItemBindingModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public PatientItemBindingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public PatientItemBindingModel_ id(Number... arg0) {
    super.id(arg0);
    return this;
  }

  @Override
  public PatientItemBindingModel_ id(long arg0, long arg1) {
    super.id(arg0, arg1);
    return this;
  }

  @Override
  public PatientItemBindingModel_ id(CharSequence arg0) {
    super.id(arg0);
    return this;
  }

  @Override
  public PatientItemBindingModel_ id(CharSequence arg0, CharSequence... arg1) {
    super.id(arg0, arg1);
    return this;
  }

  @Override
  public PatientItemBindingModel_ id(CharSequence arg0, long arg1) {
    super.id(arg0, arg1);
    return this;
  }

  @Override
  public PatientItemBindingModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }
}
