/*
 * Describes one list row for a canceled report in an Epoxy list. Chained setters store three
 * strings and an Integer and call onMutation first, and addTo puts the model into an
 * EpoxyController. On bind, setDataBindingVariables writes the stored values into the layout's
 * ViewDataBinding: all of them, or only those that differ from the previously bound model. The
 * bind hooks check that the model did not change after it was added or during the bind, and they
 * call the optional bound and unbound listeners. equals and hashCode cover the four values and
 * whether each of those two listeners is set.
 */
package vet.inpulse.incardio;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;

public class ReportCanceledItemBindingModel_ extends DataBindingEpoxyModel
    implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder>, ReportCanceledItemBindingModelBuilder {
  private OnModelBoundListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private String telemedicineCenter;

  private String cancelReason;

  private String cancelComments;

  /**
   * A boxed Integer, so null is allowed; in equals and in the partial rebind, null matches only
   * another null.
   */
  private Integer cancelCommentsVisibility;

  public ReportCanceledItemBindingModel_() {
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The superclass add runs first, then addWithDebugValidation; the
    // validateStateHasNotChangedSinceAdded calls in the bind hooks check against the model as it
    // was when added.
    addWithDebugValidation(controller);
  }

  /**
   * Epoxy uses this resource id unless layout(int) has set a different one.
   */
  @Override
  public int getDefaultLayout() {
    // layout resource id
    return 2131558595;
  }

  /**
   * This variable should be referenced in the layout using data binding
   * (e.g. @{telemedicineCenter})
   */
  @Override
  public ReportCanceledItemBindingModel_ telemedicineCenter(String telemedicineCenter) {
    // Like every value and listener setter here, it calls onMutation before the field changes,
    // then returns this so calls can be chained.
    onMutation();
    this.telemedicineCenter = telemedicineCenter;
    return this;
  }

  public String telemedicineCenter() {
    return telemedicineCenter;
  }

  /**
   * This variable should be referenced in the layout using data binding
   * (e.g. @{cancelReason})
   */
  @Override
  public ReportCanceledItemBindingModel_ cancelReason(String cancelReason) {
    onMutation();
    this.cancelReason = cancelReason;
    return this;
  }

  public String cancelReason() {
    return cancelReason;
  }

  /**
   * This variable should be referenced in the layout using data binding
   * (e.g. @{cancelComments})
   */
  @Override
  public ReportCanceledItemBindingModel_ cancelComments(String cancelComments) {
    onMutation();
    this.cancelComments = cancelComments;
    return this;
  }

  public String cancelComments() {
    return cancelComments;
  }

  /**
   * This variable should be referenced in the layout using data binding
   * (e.g. @{cancelCommentsVisibility})
   */
  @Override
  public ReportCanceledItemBindingModel_ cancelCommentsVisibility(Integer cancelCommentsVisibility) {
    onMutation();
    this.cancelCommentsVisibility = cancelCommentsVisibility;
    return this;
  }

  public Integer cancelCommentsVisibility() {
    return cancelCommentsVisibility;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final DataBindingEpoxyModel.DataBindingHolder object, final int position) {
    // Runs before binding; a model changed between addTo and this bind fails here with the given
    // message and position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final DataBindingEpoxyModel.DataBindingHolder object, int position) {
    // The bound listener runs before the check below, so a listener that changes the model during
    // the bind is caught by it.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);

  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder object) {
    // The superclass unbind runs first, then the unbound listener, if one is set.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ( !(o instanceof ReportCanceledItemBindingModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ReportCanceledItemBindingModel_ that = (ReportCanceledItemBindingModel_) o;
    // Listeners are compared only by whether they are present, so two models that hold different
    // non-null bound listeners still count as equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Null-safe comparison: two nulls match, null against a value does not, and otherwise
    // String.equals decides; the next three checks use the same pattern.
    if (telemedicineCenter != null ? !telemedicineCenter.equals(that.telemedicineCenter) : that.telemedicineCenter != null) {
      return false;
    }
    if (cancelReason != null ? !cancelReason.equals(that.cancelReason) : that.cancelReason != null) {
      return false;
    }
    if (cancelComments != null ? !cancelComments.equals(that.cancelComments) : that.cancelComments != null) {
      return false;
    }
    if (cancelCommentsVisibility != null ? !cancelCommentsVisibility.equals(that.cancelCommentsVisibility) : that.cancelCommentsVisibility != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Listener presence adds 1 or 0, as in equals, so equal models give the same hash.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 29791 * result + (telemedicineCenter != null ? telemedicineCenter.hashCode() : 0);
    result = 31 * result + (cancelReason != null ? cancelReason.hashCode() : 0);
    result = 31 * result + (cancelComments != null ? cancelComments.hashCode() : 0);
    result = 31 * result + (cancelCommentsVisibility != null ? cancelCommentsVisibility.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the four bound values and appends the superclass's own text.
    return "ReportCanceledItemBindingModel_{"
        + "telemedicineCenter=" + telemedicineCenter
        + ", cancelReason=" + cancelReason
        + ", cancelComments=" + cancelComments
        + ", cancelCommentsVisibility=" + cancelCommentsVisibility
        + "}"
        + super.toString();
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding) {
    // setVariable returns false when the layout declares no variable with this id. Each of the
    // four values is required, so the first missing one throws IllegalStateException, and the
    // values after it are not set.
    if (!binding.setVariable(37, telemedicineCenter)) {
      throw new IllegalStateException("The attribute telemedicineCenter was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(8, cancelReason)) {
      throw new IllegalStateException("The attribute cancelReason was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(5, cancelComments)) {
      throw new IllegalStateException("The attribute cancelComments was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(6, cancelCommentsVisibility)) {
      throw new IllegalStateException("The attribute cancelCommentsVisibility was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
    // A null or differently typed previous model fails instanceof, so every variable is written
    // through the full path, with its checks.
    if (!(previousModel instanceof ReportCanceledItemBindingModel_)) {
      setDataBindingVariables(binding);
      return;
    }
    ReportCanceledItemBindingModel_ that = (ReportCanceledItemBindingModel_) previousModel;
    // Writes only the values that differ from the previous model, and ignores setVariable's
    // result. For example, a previous cancelReason "A" with current "A" skips the write, while a
    // current null after "A" calls setVariable with null.
    if (telemedicineCenter != null ? !telemedicineCenter.equals(that.telemedicineCenter) : that.telemedicineCenter != null) {
      binding.setVariable(37, telemedicineCenter);
    }
    if (cancelReason != null ? !cancelReason.equals(that.cancelReason) : that.cancelReason != null) {
      binding.setVariable(8, cancelReason);
    }
    if (cancelComments != null ? !cancelComments.equals(that.cancelComments) : that.cancelComments != null) {
      binding.setVariable(5, cancelComments);
    }
    if (cancelCommentsVisibility != null ? !cancelCommentsVisibility.equals(that.cancelCommentsVisibility) : that.cancelCommentsVisibility != null) {
      binding.setVariable(6, cancelCommentsVisibility);
    }
  }

  @Override
  public ReportCanceledItemBindingModel_ reset() {
    // Clears both stored listeners and all four values, then lets the superclass reset its own
    // state, and returns this for chaining.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    telemedicineCenter = null;
    cancelReason = null;
    cancelComments = null;
    cancelCommentsVisibility = null;
    super.reset();
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ show() {
    // show() and hide() both go through show(boolean), which sets the flag in the superclass and
    // returns this typed as this model.
    show(true);
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ hide() {
    show(false);
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ onBind(
      OnModelBoundListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    // Stored for handlePostBind, which calls it after each bind. It also counts toward equals and
    // hashCode, but only by whether it is set.
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ onUnbind(
      OnModelUnboundListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    // Stored for unbind, which calls it after the superclass unbind.
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ReportCanceledItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingEpoxyModel.DataBindingHolder object) {
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DataBindingEpoxyModel.DataBindingHolder object) {
  }

  @Override
  public ReportCanceledItemBindingModel_ layout(int layoutRes) {
    // Passes the resource to the superclass, replacing getDefaultLayout's value for this model.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ id(long id) {
    // Each id overload forwards to the matching superclass method and returns this typed as this
    // model, so chains keep the concrete type.
    super.id(id);
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ id(Number... attributes) {
    super.id(attributes);
    return this;
  }

  @Override
  public ReportCanceledItemBindingModel_ spanSizeOverride(
      SpanSizeOverrideCallback spanSizeOverride) {
    return this;
  }
}
