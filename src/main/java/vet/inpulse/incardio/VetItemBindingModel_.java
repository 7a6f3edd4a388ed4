/*
 * An Epoxy data-binding model for one list row that holds name, crmv, email, phone and a click
 * listener. Builder-style setters call onMutation before changing a field and return this, so
 * calls chain and a change made after addTo can be caught by the
 * validateStateHasNotChangedSinceAdded checks around binding. Binding writes every field into its
 * layout variable on a fresh bind, or only the changed fields when a previous model of this type
 * is given. equals and hashCode compare data fields by value and listeners only by whether they
 * are set.
 */
package vet.inpulse.incardio;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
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
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;


public class VetItemBindingModel_ extends DataBindingEpoxyModel
    implements GeneratedModel<DataBindingHolder>, VetItemBindingModelBuilder {
  /**
   * Called from handlePostBind once the row is bound; only its presence counts in equals and
   * hashCode.
   */
  private OnModelBoundListener<VetItemBindingModel_, DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;
  /**
   * Called from unbind after the superclass unbind has run.
   */
  private OnModelUnboundListener<VetItemBindingModel_, DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<VetItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<VetItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private CharSequence name_CharSequence;
  private String crmv_String;
  private String email_String;
  private String phone_String;
  /**
   * Holds either a plain listener or a WrappedEpoxyModelClickListener; equals, hashCode and the
   * partial rebind look only at whether it is null.
   */
  private View.OnClickListener clickListener_OnClickListener;

  /**
   * super.addTo registers the model first, then addWithDebugValidation records the state that
   * later validateStateHasNotChangedSinceAdded calls compare against.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public int getDefaultLayout() {
    // Used when layout(int) is never called; the layout must declare all five binding variables or
    // setDataBindingVariables throws.
    return 2131558618;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final DataBindingHolder dataBindingHolder,
                            final int position) {
    // Runs before binding, so a setter called after addTo is caught here, with the position
    // reported alongside the failure.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final DataBindingHolder object, int position) {
    // The bound listener runs before the second check, so a listener that calls a setter on this
    // model fails that check.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);

  }

  @Override
  public void setDataBindingVariables(final ViewDataBinding binding) {
    // setVariable returns false when the layout has no variable with that id, which becomes an
    // IllegalStateException naming the attribute; fields are written in a fixed order, so the
    // first missing variable stops the rest from being set.
    if (!binding.setVariable(24, name_CharSequence)) {
      throw new IllegalStateException("The attribute name was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(14, crmv_String)) {
      throw new IllegalStateException("The attribute crmv was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(16, email_String)) {
      throw new IllegalStateException("The attribute email was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(31, phone_String)) {
      throw new IllegalStateException("The attribute phone was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(10, clickListener_OnClickListener)) {
      throw new IllegalStateException("The attribute clickListener was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public void setDataBindingVariables(final ViewDataBinding binding,
                                      final EpoxyModel previousModel) {
    // Without a previous model of the same type there is nothing to diff against, so every
    // variable is written as on a first bind.
    if (!(previousModel instanceof VetItemBindingModel_)) {
      setDataBindingVariables(binding);
      return;
    }
    VetItemBindingModel_ that = (VetItemBindingModel_) previousModel;
    // Each data field is rewritten only when it differs from the previous model, with null equal
    // only to null; for example previous email null and new null skips, while previous null and
    // new "a" rewrites. Unlike the full bind, setVariable's result is not checked here.
    if (name_CharSequence != null ? !name_CharSequence.equals(that.name_CharSequence) : that.name_CharSequence != null) {
      binding.setVariable(24, name_CharSequence);
    }
    if (crmv_String != null ? !crmv_String.equals(that.crmv_String) : that.crmv_String != null) {
      binding.setVariable(14, crmv_String);
    }
    if (email_String != null ? !email_String.equals(that.email_String) : that.email_String != null) {
      binding.setVariable(16, email_String);
    }
    if (phone_String != null ? !phone_String.equals(that.phone_String) : that.phone_String != null) {
      binding.setVariable(31, phone_String);
    }
    // Listeners are compared by presence only, as in equals, so the variable is rewritten only
    // when one side is null and the other is not.
    if ((clickListener_OnClickListener == null) != (that.clickListener_OnClickListener == null)) {
      binding.setVariable(10, clickListener_OnClickListener);
    }
  }

  @Override
  public void unbind(DataBindingHolder holder) {
    // The superclass unbind runs first, then the unbound listener receives the holder.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  /**
   * Each id overload delegates to EpoxyModel and returns this class, so a chain can go on to the
   * row setters without a cast.
   */
  @Override
  public VetItemBindingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public VetItemBindingModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public VetItemBindingModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public VetItemBindingModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public VetItemBindingModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public VetItemBindingModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * Overrides getDefaultLayout for this model; the chosen layout must still declare every binding
   * variable.
   */
  @Override
  public VetItemBindingModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  /**
   * Listener setters call onMutation just like the data setters, so replacing a listener after
   * addTo also fails validation.
   */
  @Override
  public VetItemBindingModel_ onBind(
      OnModelBoundListener<VetItemBindingModel_, DataBindingHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public VetItemBindingModel_ onUnbind(
      OnModelUnboundListener<VetItemBindingModel_, DataBindingHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public VetItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<VetItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener) {
    onMutation();
    return this;
  }

  @Override
  public VetItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<VetItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                  int visibleHeight, int visibleWidth, DataBindingHolder holder) {
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingHolder holder) {
  }

  /**
   * equals and the partial rebind use the CharSequence's own equals, so two different CharSequence
   * types holding the same text can still count as changed.
   */
  @Override
  public VetItemBindingModel_ name(CharSequence name) {
    onMutation();
    this.name_CharSequence = name;
    return this;
  }

  public CharSequence name() {
    return name_CharSequence;
  }

  @Override
  public VetItemBindingModel_ crmv(String crmv) {
    onMutation();
    this.crmv_String = crmv;
    return this;
  }

  public String crmv() {
    return crmv_String;
  }

  @Override
  public VetItemBindingModel_ email(String email) {
    onMutation();
    this.email_String = email;
    return this;
  }

  public String email() {
    return email_String;
  }

  @Override
  public VetItemBindingModel_ phone(String phone) {
    onMutation();
    this.phone_String = phone;
    return this;
  }

  public String phone() {
    return phone_String;
  }

  @Override
  public VetItemBindingModel_ clickListener(@Nullable View.OnClickListener clickListener) {
    onMutation();
    this.clickListener_OnClickListener = clickListener;
    return this;
  }

  public View.OnClickListener clickListener() {
    return clickListener_OnClickListener;
  }

  /**
   * A model-aware listener is wrapped into a View.OnClickListener so both clickListener overloads
   * fill the same field; passing null clears it.
   */
  @Override
  public VetItemBindingModel_ clickListener(
      @Nullable OnModelClickListener<VetItemBindingModel_, DataBindingHolder> clickListener) {
    onMutation();
    if (clickListener == null) {
      clickListener_OnClickListener = null;
    } else {
      clickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(clickListener);
    }
    return this;
  }

  /**
   * Visibility calls delegate to EpoxyModel and return this for chaining; they still change state
   * the superclass compares.
   */
  @Override
  public VetItemBindingModel_ show() {
    super.show();
    return this;
  }

  @Override
  public VetItemBindingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public VetItemBindingModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public VetItemBindingModel_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    return this;
  }

  /**
   * Clears the bound and unbound listeners and every data field before the superclass resets its
   * own state, leaving the model as if newly built.
   */
  @Override
  public VetItemBindingModel_ reset() {
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    name_CharSequence = null;
    crmv_String = null;
    email_String = null;
    phone_String = null;
    clickListener_OnClickListener = null;
    super.reset();
    return this;
  }

  /**
   * super.equals runs after the type check, so ids and shared EpoxyModel state are compared before
   * the row fields; listeners count only by whether they are set, data fields by equals with null
   * equal only to null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof VetItemBindingModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    VetItemBindingModel_ that = (VetItemBindingModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (name_CharSequence != null ? !name_CharSequence.equals(that.name_CharSequence) : that.name_CharSequence != null) {
      return false;
    }
    if (crmv_String != null ? !crmv_String.equals(that.crmv_String) : that.crmv_String != null) {
      return false;
    }
    if (email_String != null ? !email_String.equals(that.email_String) : that.email_String != null) {
      return false;
    }
    if (phone_String != null ? !phone_String.equals(that.phone_String) : that.phone_String != null) {
      return false;
    }
    return (clickListener_OnClickListener == null) == (that.clickListener_OnClickListener == null);
  }

  @Override
  public int hashCode() {
    // Listeners add 1 or 0 for presence, matching equals, so equal models hash alike; for example
    // with super 1 and no listeners the steps give 31, then 961, then 961 times 29791, which is
    // 28629151, plus the name hash, and int overflow simply wraps.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    // 29791 == 31 * 31 * 31
    result = 29791 * result + (name_CharSequence != null ? name_CharSequence.hashCode() : 0);
    result = 31 * result + (crmv_String != null ? crmv_String.hashCode() : 0);
    result = 31 * result + (email_String != null ? email_String.hashCode() : 0);
    result = 31 * result + (phone_String != null ? phone_String.hashCode() : 0);
    result = 31 * result + (clickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints every data field and the click listener's own string, then appends the EpoxyModel
    // string; the bound and unbound listeners are left out.
    return "VetItemBindingModel_{"
        + "name=" + name_CharSequence
        + ", crmv=" + crmv_String
        + ", email=" + email_String
        + ", phone=" + phone_String
        + ", clickListener=" + clickListener_OnClickListener
        + "}"
        + super.toString();
  }

}
