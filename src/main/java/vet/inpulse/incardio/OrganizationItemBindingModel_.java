/*
 * Holds the values of one organization row in an Epoxy list (a name, a click listener and an
 * Integer selection marker) and pushes them into a data-binding layout. Chained setters call
 * onMutation before storing a value, then return this. addTo registers the model with a
 * controller, and handlePreBind and handlePostBind ask the base class to check that nothing
 * changed since then. Binding writes all three layout variables, or, when given a previous model
 * of this class, only those that differ. equals and hashCode compare the name and selected by
 * value but listeners only by whether they are set.
 */
package vet.inpulse.incardio;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

public class OrganizationItemBindingModel_ extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder>, OrganizationItemBindingModelBuilder {
  private OnModelBoundListener<OrganizationItemBindingModel_, DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<OrganizationItemBindingModel_, DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<OrganizationItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<OrganizationItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private String organizationName;

  private View.OnClickListener itemClickListener;

  private Integer selected;

  /**
   * Adds the model to the controller through the base class first, then runs the debug validation
   * for this model.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Two models are equal when the base fields, organizationName and selected match by value, and
   * the bound, unbound and click listeners are either both set or both null; which listener
   * instance is held never matters.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof OrganizationItemBindingModel_)) return false;
    if (!super.equals(o)) return false;
    OrganizationItemBindingModel_ that = (OrganizationItemBindingModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (organizationName != null ? !organizationName.equals(that.organizationName) : that.organizationName != null) {
      return false;
    }
    if ((itemClickListener == null) != (that.itemClickListener == null)) {
      return false;
    }
    if (selected != null ? !selected.equals(that.selected) : that.selected != null) {
      return false;
    }
    return true;
  }

  /**
   * Follows the same rule as equals: the name and selected add their own hashes, while each
   * listener field adds 1 if set and 0 if null, so models that differ only in listener instances
   * hash alike.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (organizationName != null ? organizationName.hashCode() : 0);
    result = 31 * result + (itemClickListener != null ? 1 : 0);
    result = 31 * result + (selected != null ? selected.hashCode() : 0);
    return result;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DataBindingHolder object) {
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingHolder object) {
  }

  // The first argument of setVariable is the data binding variable id.
  @Override
  public void setDataBindingVariables(ViewDataBinding binding) {
    // setVariable returns false when the layout declares no variable with that id, and that is
    // turned into an exception naming the attribute; ids 28, 20 and 34 must match the ones used in
    // the diffing overload below.
    if(!binding.setVariable(28, organizationName)) {
      throw new IllegalStateException("The attribute organizationName was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if(!binding.setVariable(20, itemClickListener)) {
      throw new IllegalStateException("The attribute itemClickListener was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if(!binding.setVariable(34, selected)) {
      throw new IllegalStateException("The attribute selected was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public OrganizationItemBindingModel_ spanSizeOverride(
      SpanSizeOverrideCallback spanSizeOverrideCallback) {
    return this;
  }

  @Override
  public String toString() {
    return "OrganizationItemBindingModel_{"
        + "organizationName=" + organizationName
        + ", itemClickListener=" + itemClickListener
        + ", selected=" + selected
        + "}"
        + super.toString();
  }

  /**
   * Runs after the view is bound: the bound listener receives the model, holder and position
   * first, then the base class checks whether the bind changed this model.
   */
  public void handlePostBind(DataBindingHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Runs before binding; the base class check catches edits made between addTo and this bind.
   */
  public void handlePreBind(EpoxyViewHolder holder, DataBindingHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public OrganizationItemBindingModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public OrganizationItemBindingModel_ onBind(
      OnModelBoundListener<OrganizationItemBindingModel_, DataBindingHolder> onModelBoundListener) {
    // Each setter calls onMutation before writing, so the base class sees edits made to the model
    // after it was added.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public OrganizationItemBindingModel_ onUnbind(
      OnModelUnboundListener<OrganizationItemBindingModel_, DataBindingHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public OrganizationItemBindingModel_ organizationName(String organizationName) {
    onMutation();
    this.organizationName = organizationName;
    return this;
  }

  @Override
  public OrganizationItemBindingModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    organizationName = null;
    itemClickListener = null;
    selected = null;
    super.reset();
    return this;
  }

  @Override
  public OrganizationItemBindingModel_ selected(Integer selected) {
    onMutation();
    this.selected = selected;
    return this;
  }

  public String organizationName() {
    return organizationName;
  }

  /**
   * A null argument clears the listener. Otherwise the model-aware listener is wrapped in a
   * WrappedEpoxyModelClickListener and stored as the plain View.OnClickListener that the layout
   * variable receives.
   */
  public OrganizationItemBindingModel_ itemClickListener(OnModelClickListener view) {
    onMutation();
    if (view == null) {
      this.itemClickListener = null;
    } else {
      this.itemClickListener = new WrappedEpoxyModelClickListener(view);
    }
    return this;
  }

  public Integer selected() {
    return selected;
  }

  // Layout resource id.
  @Override
  public int getDefaultLayout() {
    return 2131558569;
  }

  /**
   * Sets a layout that takes the place of the one returned by getDefaultLayout.
   */
  public OrganizationItemBindingModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public void unbind(DataBindingHolder object) {
    super.unbind(object);
    // The unbind listener is called only after the base unbind.
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  public OrganizationItemBindingModel_ show() {
    super.show();
    return this;
  }

  public OrganizationItemBindingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  // The listener is not kept.
  @Override
  public OrganizationItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<OrganizationItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener) {
    onMutation();
    return this;
  }

  // The listener is not kept.
  @Override
  public OrganizationItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<OrganizationItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    return this;
  }

  @Override
  public void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
    // Without a previous model of this class there is nothing to diff against, so all three
    // variables are set and checked by the full overload.
    if (!(previousModel instanceof OrganizationItemBindingModel_)) {
      setDataBindingVariables(binding);
      return;
    }
    OrganizationItemBindingModel_ that = (OrganizationItemBindingModel_) previousModel;
    // Only values that differ from the previous model are pushed, and here the result of
    // setVariable is not checked.
    if (organizationName != null ? !organizationName.equals(that.organizationName) : that.organizationName != null) {
      binding.setVariable(28, this.organizationName);
    }
    // The click listener is rebound only when it changes between null and set, for example from an
    // old null to a new listener.
    if ((itemClickListener == null) != (that.itemClickListener == null)) {
      binding.setVariable(20, itemClickListener);
    }
    if (selected != null ? !selected.equals(that.selected) : that.selected != null) {
      binding.setVariable(34, this.selected);
    }
  }

  /**
   * Stores the listener as given, unlike the overload above, which wraps a model click listener.
   */
  public OrganizationItemBindingModel_ itemClickListener(View.OnClickListener itemClickListener) {
    onMutation();
    this.itemClickListener = itemClickListener;
    return this;
  }

  public View.OnClickListener itemClickListener() {
    return this.itemClickListener;
  }

  /**
   * Each id overload hands the key to the base class and returns this, so it can be chained with
   * the setters.
   */
  @Override
  public OrganizationItemBindingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public OrganizationItemBindingModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public OrganizationItemBindingModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public OrganizationItemBindingModel_ id(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  public OrganizationItemBindingModel_ id(CharSequence id1, CharSequence... ids) {
    super.id(id1, ids);
    return this;
  }

  @Override
  public OrganizationItemBindingModel_ id(CharSequence id, long id2) {
    super.id(id, id2);
    return this;
  }
}
