/*
 * Describes one exam row for an Epoxy list backed by Android data binding. Four text values, a
 * click listener and a status drawable id are set through chained setters, pushed into the
 * layout's binding variables on bind, and compared in equals and hashCode so Epoxy can tell when
 * the row changed. Each setter calls onMutation first, and the bind hooks check that no field
 * changed between being added to a controller and being bound. When a view is rebound from an
 * earlier ExamItemBindingModel_, only the variables whose values differ are set again.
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

public class ExamItemBindingModel_ extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder>, ExamItemBindingModelBuilder {
  private OnModelBoundListener<ExamItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<ExamItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<ExamItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<ExamItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private CharSequence refCode;
  private CharSequence date;
  private CharSequence patientName;
  private CharSequence ownerName;
  /**
   * Holds either a plain listener or one wrapped from a model click listener; equality, hashing
   * and diff binding look only at whether it is null.
   */
  private View.OnClickListener clickListener;
  /**
   * Passed to the layout as an int variable; reset() returns it to 0, the same value a fresh model
   * has.
   */
  private int statusDrawable;

  @Override
  public void addTo(EpoxyController controller) {
    // The superclass adds the model first; addWithDebugValidation then records it for the checks
    // made later in handlePreBind and handlePostBind.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding dataBinding) {
    // setVariable returns false when the layout declares no variable with that id, so a layout
    // missing any of the six variables fails here on the first full bind instead of leaving part
    // of the row blank.
    if (!dataBinding.setVariable(BR.refCode, refCode)) {
      throw new IllegalStateException("The attribute refCode was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(BR.date, date)) {
      throw new IllegalStateException("The attribute date was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(BR.patientName, patientName)) {
      throw new IllegalStateException("The attribute patientName was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(BR.ownerName, ownerName)) {
      throw new IllegalStateException("The attribute ownerName was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(BR.clickListener, clickListener)) {
      throw new IllegalStateException("The attribute clickListener was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(BR.statusDrawable, statusDrawable)) {
      throw new IllegalStateException("The attribute statusDrawable was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public int getDefaultLayout() {
    // Layout resource used unless layout(int) sets another one.
    return 2131558464;
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding dataBinding, EpoxyModel previousModel) {
    // A previous model of another type, or null, gives no values to compare, so every variable is
    // set through the full overload.
    if (!(previousModel instanceof ExamItemBindingModel_)) {
      setDataBindingVariables(dataBinding);
      return;
    }
    ExamItemBindingModel_ that = (ExamItemBindingModel_) previousModel;
    // Null-safe comparison: old "A1" and new "A1" skips the call, while old null and new "A1", or
    // the reverse, sets the variable.
    if ((refCode != null ? !refCode.equals(that.refCode) : that.refCode != null)) {
      dataBinding.setVariable(BR.refCode, this.refCode);
    }
    if ((date != null ? !date.equals(that.date) : that.date != null)) {
      dataBinding.setVariable(BR.date, this.date);
    }
    if ((patientName != null ? !patientName.equals(that.patientName) : that.patientName != null)) {
      dataBinding.setVariable(BR.patientName, this.patientName);
    }
    if ((ownerName != null ? !ownerName.equals(that.ownerName) : that.ownerName != null)) {
      dataBinding.setVariable(BR.ownerName, this.ownerName);
    }
    // Listeners are compared by presence only, matching equals(), so only a switch between null
    // and non-null is pushed here.
    if ((clickListener == null) != (that.clickListener == null)) {
      dataBinding.setVariable(BR.clickListener, this.clickListener);
    }
    // Plain int compare: going from 0 to a drawable id sets the variable, while the same id on
    // both models does not.
    if (statusDrawable != that.statusDrawable) {
      dataBinding.setVariable(BR.statusDrawable, this.statusDrawable);
    }
  }

  @Override
  public ExamItemBindingModel_ date(CharSequence date) {
    // onMutation runs before the field changes so Epoxy can report edits to a model that is
    // already part of a controller's list.
    onMutation();
    this.date = date;
    return this;
  }

  public CharSequence date() {
    return date;
  }

  @Override
  public ExamItemBindingModel_ ownerName(CharSequence ownerName) {
    onMutation();
    this.ownerName = ownerName;
    return this;
  }

  public CharSequence ownerName() {
    return ownerName;
  }

  @Override
  public ExamItemBindingModel_ patientName(CharSequence patientName) {
    onMutation();
    this.patientName = patientName;
    return this;
  }

  public CharSequence patientName() {
    return patientName;
  }

  @Override
  public ExamItemBindingModel_ refCode(CharSequence refCode) {
    onMutation();
    this.refCode = refCode;
    return this;
  }

  public CharSequence refCode() {
    return refCode;
  }

  @Override
  public ExamItemBindingModel_ statusDrawable(int statusDrawable) {
    onMutation();
    this.statusDrawable = statusDrawable;
    return this;
  }

  public int statusDrawable() {
    return statusDrawable;
  }

  @Override
  public ExamItemBindingModel_ clickListener(
      OnModelClickListener<ExamItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> clickListener) {
    onMutation();
    // Null clears the listener; otherwise the model listener is wrapped so it fits the
    // View.OnClickListener field that the layout receives.
    if (clickListener == null) {
      this.clickListener = null;
    } else {
      this.clickListener = new WrappedEpoxyModelClickListener<>(clickListener);
    }
    return this;
  }

  @Override
  public ExamItemBindingModel_ clickListener(View.OnClickListener clickListener) {
    onMutation();
    this.clickListener = clickListener;
    return this;
  }

  public View.OnClickListener clickListener() {
    return clickListener;
  }

  @Override
  public ExamItemBindingModel_ onBind(
      OnModelBoundListener<ExamItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener) {
    onMutation();
    // Kept until reset() and called from handlePostBind after each bind.
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public ExamItemBindingModel_ onUnbind(
      OnModelUnboundListener<ExamItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelUnboundListener) {
    onMutation();
    // Called from unbind() once the superclass has finished unbinding the holder.
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public ExamItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ExamItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    return this;
  }

  @Override
  public ExamItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ExamItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityChangedListener) {
    onMutation();
    return this;
  }

  @Override
  public ExamItemBindingModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    return this;
  }

  @Override
  public void handlePostBind(final DataBindingEpoxyModel.DataBindingHolder holder, final int position) {
    // The bound listener runs before the check, so a listener that changes the model during bind
    // is caught by the validation that follows.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final DataBindingEpoxyModel.DataBindingHolder contractionPattern, final int position) {
    // Fails if any compared field changed after addTo, since the bound view would then not match
    // the model Epoxy diffed.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder contractionPattern) {
    // The superclass unbinds first, so the unbound listener sees the holder after that step.
    super.unbind(contractionPattern);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, contractionPattern);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      DataBindingEpoxyModel.DataBindingHolder contractionPattern) {
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int totalHeightVisible, int totalWidthVisible, DataBindingEpoxyModel.DataBindingHolder contractionPattern) {
  }

  @Override
  public ExamItemBindingModel_ reset() {
    // Clears every field set through this model's setters to its default, then lets the superclass
    // reset its own state; returns this for chaining.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    refCode = null;
    date = null;
    patientName = null;
    ownerName = null;
    clickListener = null;
    statusDrawable = 0;
    super.reset();
    return this;
  }

  @Override
  public ExamItemBindingModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ExamItemBindingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ExamItemBindingModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ExamItemBindingModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ExamItemBindingModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ExamItemBindingModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ExamItemBindingModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ExamItemBindingModel_ show() {
    // show() and hide() both go through show(boolean), so the superclass keeps a single visibility
    // flag.
    show(true);
    return this;
  }

  @Override
  public ExamItemBindingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ExamItemBindingModel_ hide() {
    show(false);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ExamItemBindingModel_)) return false;
    // Base state from the superclass must match before this model's own fields are compared.
    if (!super.equals(o)) return false;
    ExamItemBindingModel_ that = (ExamItemBindingModel_) o;
    // Bound and unbound listeners count only by presence, so two models holding different non-null
    // listeners still compare equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (refCode != null ? !refCode.equals(that.refCode) : that.refCode != null) {
      return false;
    }
    if (date != null ? !date.equals(that.date) : that.date != null) {
      return false;
    }
    if (patientName != null ? !patientName.equals(that.patientName) : that.patientName != null) {
      return false;
    }
    if (ownerName != null ? !ownerName.equals(that.ownerName) : that.ownerName != null) {
      return false;
    }
    if ((clickListener == null) != (that.clickListener == null)) {
      return false;
    }
    if (statusDrawable != that.statusDrawable) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each step is result = 31 * result + term: a listener adds 1 when set and 0 when null, a text
    // field adds its hash or 0, and statusDrawable adds its value. Two models that differ only in
    // which non-null clickListener they hold therefore get the same hash.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (refCode != null ? refCode.hashCode() : 0);
    result = 31 * result + (date != null ? date.hashCode() : 0);
    result = 31 * result + (patientName != null ? patientName.hashCode() : 0);
    result = 31 * result + (ownerName != null ? ownerName.hashCode() : 0);
    result = 31 * result + (clickListener != null ? 1 : 0);
    result = 31 * result + statusDrawable;
    return result;
  }

  @Override
  public String toString() {
    // The superclass text is appended after the closing brace.
    return "ExamItemBindingModel_{"
        + "refCode=" + refCode
        + ", date=" + date
        + ", patientName=" + patientName
        + ", ownerName=" + ownerName
        + ", clickListener=" + clickListener
        + ", statusDrawable=" + statusDrawable
        + "}"
        + super.toString();
  }
}
