/*
 * Describes one list row built with Epoxy: a fluent model that holds five report strings and two
 * click listeners and pushes them into the report_success_item data-binding layout. A controller
 * adds the model through addTo, and Epoxy later runs handlePreBind, setDataBindingVariables,
 * handlePostBind and, when the row leaves, unbind. Each of the model's own property and listener
 * setters calls onMutation before assigning, so changes made after the model was added can be
 * caught. equals and hashCode compare the strings by value and the listeners only by whether they
 * are set, and the two-argument setDataBindingVariables uses the same rules to decide what to
 * rebind.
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

public class ReportSuccessItemBindingModel_ extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder>, ReportSuccessItemBindingModelBuilder {
  /**
   * The bound listener is called from handlePostBind after the row is bound, and the unbound
   * listener from unbind after the base unbind.
   */
  private OnModelBoundListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * The report text fields may be null; null and non-null are told apart in equals, hashCode and
   * the partial rebind.
   */
  private String telemedicineCenter;

  private String reportDate;

  private String analystName;

  private String comments;

  private String conclusion;

  /**
   * Click listeners count only by whether they are set: equals, hashCode and the partial rebind
   * never compare two non-null listeners with each other.
   */
  private View.OnClickListener openChatListener;

  private View.OnClickListener openReportListener;

  @Override
  public int getDefaultLayout() {
    // Used when no other layout is set through layout(int).
    return R.layout.report_success_item;
  }

  @Override
  public void addTo(EpoxyController controller) {
    // The base add runs first, and addWithDebugValidation then keeps the state at add time so that
    // the later validateStateHasNotChangedSinceAdded calls have something to compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding dataBinding) {
    // setVariable returns false when the layout has no variable with that BR id, so a missing
    // layout variable throws here on first bind instead of leaving the view blank; all seven
    // variables are checked in this fixed order.
    if (!dataBinding.setVariable(BR.telemedicineCenter, telemedicineCenter)) {
      throw new IllegalStateException("The attribute telemedicineCenter was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(BR.reportDate, reportDate)) {
      throw new IllegalStateException("The attribute reportDate was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(BR.analystName, analystName)) {
      throw new IllegalStateException("The attribute analystName was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(BR.comments, comments)) {
      throw new IllegalStateException("The attribute comments was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(BR.conclusion, conclusion)) {
      throw new IllegalStateException("The attribute conclusion was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(BR.openChatListener, openChatListener)) {
      throw new IllegalStateException("The attribute openChatListener was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!dataBinding.setVariable(BR.openReportListener, openReportListener)) {
      throw new IllegalStateException("The attribute openReportListener was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding dataBinding, EpoxyModel previousModel) {
    // Any previous model that is not this type, including null, gets a full bind of all seven
    // variables.
    if (!(previousModel instanceof ReportSuccessItemBindingModel_)) {
      setDataBindingVariables(dataBinding);
      return;
    }
    ReportSuccessItemBindingModel_ that = (ReportSuccessItemBindingModel_) previousModel;
    // Only strings that differ from the previous model are pushed: if only conclusion went from
    // "A" to "B", only BR.conclusion is set and the other six bindings keep their values.
    if (telemedicineCenter != null ? !telemedicineCenter.equals(that.telemedicineCenter) : that.telemedicineCenter != null) {
      dataBinding.setVariable(BR.telemedicineCenter, telemedicineCenter);
    }
    if (reportDate != null ? !reportDate.equals(that.reportDate) : that.reportDate != null) {
      dataBinding.setVariable(BR.reportDate, reportDate);
    }
    if (analystName != null ? !analystName.equals(that.analystName) : that.analystName != null) {
      dataBinding.setVariable(BR.analystName, analystName);
    }
    if (comments != null ? !comments.equals(that.comments) : that.comments != null) {
      dataBinding.setVariable(BR.comments, comments);
    }
    if (conclusion != null ? !conclusion.equals(that.conclusion) : that.conclusion != null) {
      dataBinding.setVariable(BR.conclusion, conclusion);
    }
    // A listener is pushed only when one side is null and the other is not, so replacing one
    // non-null listener with another leaves the bound listener unchanged.
    if ((openChatListener == null) != (that.openChatListener == null)) {
      dataBinding.setVariable(BR.openChatListener, openChatListener);
    }
    if ((openReportListener == null) != (that.openReportListener == null)) {
      dataBinding.setVariable(BR.openReportListener, openReportListener);
    }
  }

  /**
   * hide and show return the base model type; hideModel and showModel return this type so calls
   * can keep chaining.
   */
  public EpoxyModel<DataBindingEpoxyModel.DataBindingHolder> hide() {
    return hideModel();
  }

  public ReportSuccessItemBindingModel_ hideModel() {
    show(false);
    return this;
  }

  public EpoxyModel<DataBindingEpoxyModel.DataBindingHolder> show() {
    return showModel();
  }

  public ReportSuccessItemBindingModel_ showModel() {
    show(true);
    return this;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, DataBindingEpoxyModel.DataBindingHolder object, int position) {
    // Throws if the model changed between being added to the controller and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder object, int position) {
    // The listener runs before the second check, so a listener that changes this model makes that
    // check throw.
    if (onModelBoundListener_epoxyGeneratedModel != null) { onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position); }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder object) {
    // The base unbind runs first, so the listener sees the row after its own unbind work is done.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public ReportSuccessItemBindingModel_ onBind(
      OnModelBoundListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ onUnbind(
      OnModelUnboundListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
    onMutation();
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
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

  /**
   * onMutation runs before the field changes, so a change made after the model was added is caught
   * before it takes effect.
   */
  public ReportSuccessItemBindingModel_ telemedicineCenter(String telemedicineCenter) {
    onMutation();
    this.telemedicineCenter = telemedicineCenter;
    return this;
  }

  public String telemedicineCenter() {
    return telemedicineCenter;
  }

  public ReportSuccessItemBindingModel_ reportDate(String reportDate) {
    onMutation();
    this.reportDate = reportDate;
    return this;
  }

  public String reportDate() {
    return reportDate;
  }

  public ReportSuccessItemBindingModel_ analystName(String analystName) {
    onMutation();
    this.analystName = analystName;
    return this;
  }

  public String analystName() {
    return analystName;
  }

  public ReportSuccessItemBindingModel_ comments(String comments) {
    onMutation();
    this.comments = comments;
    return this;
  }

  public String comments() {
    return comments;
  }

  public ReportSuccessItemBindingModel_ conclusion(String conclusion) {
    onMutation();
    this.conclusion = conclusion;
    return this;
  }

  public String conclusion() {
    return conclusion;
  }

  public ReportSuccessItemBindingModel_ openChatListener(View.OnClickListener openChatListener) {
    onMutation();
    this.openChatListener = openChatListener;
    return this;
  }

  public View.OnClickListener openChatListener() {
    return openChatListener;
  }

  @Override
  public ReportSuccessItemBindingModel_ openChatListener(OnModelClickListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> openChatListener) {
    onMutation();
    // Wraps the model-aware listener in a View.OnClickListener that the layout can use; passing
    // null clears the listener rather than wrapping null.
    if (openChatListener == null) { this.openChatListener = null; } else { this.openChatListener = new com.airbnb.epoxy.WrappedEpoxyModelClickListener(openChatListener); }
    return this;
  }

  public ReportSuccessItemBindingModel_ openReportListener(View.OnClickListener openReportListener) {
    onMutation();
    this.openReportListener = openReportListener;
    return this;
  }

  public View.OnClickListener openReportListener() {
    return openReportListener;
  }

  @Override
  public ReportSuccessItemBindingModel_ openReportListener(OnModelClickListener<ReportSuccessItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> openReportListener) {
    onMutation();
    // Same wrapping as for the chat listener: null clears it and any other value is wrapped.
    if (openReportListener == null) { this.openReportListener = null; } else { this.openReportListener = new com.airbnb.epoxy.WrappedEpoxyModelClickListener(openReportListener); }
    return this;
  }

  /**
   * Each id, layout and show override calls the base method and returns this type, so the fluent
   * chain keeps the report setters in reach.
   */
  @Override
  public ReportSuccessItemBindingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ id(CharSequence key1, long id) {
    super.id(key1, id);
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ReportSuccessItemBindingModel_ reset() {
    // Clears the bound and unbound listeners and all seven properties before the base reset, so a
    // reused model starts with none of them set.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    telemedicineCenter = null;
    reportDate = null;
    analystName = null;
    comments = null;
    conclusion = null;
    openChatListener = null;
    openReportListener = null;
    super.reset();
    return this;
  }

  @Override
  public String toString() {
    // Listeners print through their own toString, and the base model's text follows the closing
    // brace.
    return "ReportSuccessItemBindingModel_{"
        + "telemedicineCenter=" + telemedicineCenter
        + ", reportDate=" + reportDate
        + ", analystName=" + analystName
        + ", comments=" + comments
        + ", conclusion=" + conclusion
        + ", openChatListener=" + openChatListener
        + ", openReportListener=" + openReportListener
        + "}"
        + super.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ReportSuccessItemBindingModel_)) {
      return false;
    }
    // Base model state must match before any field here is compared.
    if (!super.equals(o)) {
      return false;
    }
    ReportSuccessItemBindingModel_ that = (ReportSuccessItemBindingModel_) o;
    // Listener fields match when both are set or both are null, so swapping one listener for
    // another does not make two models unequal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Strings use null-safe equals: two nulls match, and null never matches a non-null value.
    if (telemedicineCenter != null ? !telemedicineCenter.equals(that.telemedicineCenter) : that.telemedicineCenter != null) {
      return false;
    }
    if (reportDate != null ? !reportDate.equals(that.reportDate) : that.reportDate != null) {
      return false;
    }
    if (analystName != null ? !analystName.equals(that.analystName) : that.analystName != null) {
      return false;
    }
    if (comments != null ? !comments.equals(that.comments) : that.comments != null) {
      return false;
    }
    if (conclusion != null ? !conclusion.equals(that.conclusion) : that.conclusion != null) {
      return false;
    }
    if ((openChatListener == null) != (that.openChatListener == null)) {
      return false;
    }
    if ((openReportListener == null) != (that.openReportListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each of the eleven steps multiplies by 31 and adds the field's share; listeners add only 1
    // or 0. With every field and listener null the result is super.hashCode() times 31 to the 11th
    // power, wrapping on int overflow.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (telemedicineCenter != null ? telemedicineCenter.hashCode() : 0);
    result = 31 * result + (reportDate != null ? reportDate.hashCode() : 0);
    result = 31 * result + (analystName != null ? analystName.hashCode() : 0);
    result = 31 * result + (comments != null ? comments.hashCode() : 0);
    result = 31 * result + (conclusion != null ? conclusion.hashCode() : 0);
    result = 31 * result + (openChatListener != null ? 1 : 0);
    result = 31 * result + (openReportListener != null ? 1 : 0);
    return result;
  }
}
