/*
 * Describes one Epoxy data-binding row that holds a telemedicine center string and a cancel click
 * handler, and pushes both into the row layout's binding variables. Every setter calls onMutation
 * before it writes. addTo registers the model with debug validation, so a change made after the
 * model was added is reported by the checks in handlePreBind and handlePostBind. Binding either
 * sets every variable, or, when it is given a previous model of this class, resends only the
 * values that differ. Listeners take part in equals, hashCode and the partial bind only through
 * whether they are null.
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


public class ReportRequestedItemBindingModel_ extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder>, ReportRequestedItemBindingModelBuilder {
  /**
   * Called from handlePostBind once the view holds its variables; only its presence counts toward
   * equals and hashCode.
   */
  private OnModelBoundListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Compared by value in equals, hashCode and the partial bind, so any change to this text causes
   * the row to be rebound.
   */
  private String telemedicineCenter;

  /**
   * Compared by presence only: replacing one non-null handler with another leaves equals true, and
   * the partial bind resends it only when it goes from null to non-null or back.
   */
  private View.OnClickListener cancelListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The model is recorded through addWithDebugValidation, which lets the later bind checks
    // detect a setter called after this point.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ReportRequestedItemBindingModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ReportRequestedItemBindingModel_ that = (ReportRequestedItemBindingModel_) o;
    // Listeners are compared by null-ness rather than identity, so two models holding different
    // lambdas still count as equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (telemedicineCenter != null ? !telemedicineCenter.equals(that.telemedicineCenter) : that.telemedicineCenter != null) {
      return false;
    }
    if ((cancelListener == null) != (that.cancelListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, DataBindingEpoxyModel.DataBindingHolder object,
      int position) {
    // Runs before the variables are set and fails with this message if any setter was called after
    // addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder object, int position) {
    // The listener runs before the second check, so the check that follows catches a change it
    // makes to the model.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Listener fields add 1 when set and 0 when null, matching the presence-only comparison in
    // equals; two models that differ only in which non-null cancelListener they hold hash the
    // same.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (telemedicineCenter != null ? telemedicineCenter.hashCode() : 0);
    result = 31 * result + (cancelListener != null ? 1 : 0);
    return result;
  }

  @Override
  public ReportRequestedItemBindingModel_ hide() {
    show(false);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, DataBindingEpoxyModel.DataBindingHolder object) {

  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingEpoxyModel.DataBindingHolder object) {

  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding) {
    // setVariable returns false when the layout declares no such variable, so a mismatch between
    // layout and model fails at the first bind instead of leaving the row blank.
    if (!binding.setVariable(37, telemedicineCenter)) {
      throw new IllegalStateException("The attribute telemedicineCenter was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    // The ids passed here must match those used in the partial bind below, or the two bind paths
    // would write different variables.
    if (!binding.setVariable(7, cancelListener)) {
      throw new IllegalStateException("The attribute cancelListener was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public ReportRequestedItemBindingModel_ show() {
    show(true);
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    return this;
  }

  @Override
  public String toString() {
    return "ReportRequestedItemBindingModel_{" +
        "telemedicineCenter=" + telemedicineCenter +
        ", cancelListener=" + cancelListener +
        "}" + super.toString();
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public ReportRequestedItemBindingModel_ onBind(
      OnModelBoundListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ onUnbind(
      OnModelUnboundListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ReportRequestedItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    return this;
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
    // With no previous model, or one of another class, there is nothing to diff against, so the
    // full bind runs.
    if (!(previousModel instanceof ReportRequestedItemBindingModel_)) {
      setDataBindingVariables(binding);
      return;
    }
    ReportRequestedItemBindingModel_ that = (ReportRequestedItemBindingModel_) previousModel;
    // Only values that changed are resent. For example, a center changing from "A" to "B" calls
    // setVariable, while "A" to "A" leaves the binding untouched.
    if (telemedicineCenter != null ? !telemedicineCenter.equals(that.telemedicineCenter) : that.telemedicineCenter != null) {
      binding.setVariable(37, telemedicineCenter);
    }
    if ((cancelListener == null) != (that.cancelListener == null)) {
      binding.setVariable(7, cancelListener);
    }
  }

  @Override
  public ReportRequestedItemBindingModel_ reset() {
    // Fields are cleared before super.reset so that a reused model starts with no text, no handler
    // and no bind callbacks.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    telemedicineCenter = null;
    cancelListener = null;
    super.reset();
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ telemedicineCenter(String telemedicineCenter) {
    onMutation();
    this.telemedicineCenter = telemedicineCenter;
    return this;
  }

  public String telemedicineCenter() {
    return telemedicineCenter;
  }

  @Override
  public ReportRequestedItemBindingModel_ cancelListener(OnModelClickListener cancelListener) {
    onMutation();
    // A null argument clears the handler. Otherwise the model-aware listener is wrapped into a
    // View.OnClickListener, which is the type the field and the layout variable hold.
    if (cancelListener == null) {
      this.cancelListener = null;
    } else {
      this.cancelListener = new WrappedEpoxyModelClickListener(cancelListener);
    }
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ cancelListener(View.OnClickListener cancelListener) {
    onMutation();
    this.cancelListener = cancelListener;
    return this;
  }

  public View.OnClickListener cancelListener() {
    return cancelListener;
  }

  @Override
  public ReportRequestedItemBindingModel_ id(long id) {
    // Each id overload only delegates to the base class and returns this class, so chained calls
    // keep access to the row-specific setters.
    super.id(id);
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ id(Number... id) {
    super.id(id);
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ id(CharSequence key1, CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ReportRequestedItemBindingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public int getDefaultLayout() {
    // The layout resource is used when layout() has not been called with another one.
    return 2131558596;
  }
}
