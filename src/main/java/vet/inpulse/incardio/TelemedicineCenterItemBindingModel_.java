/*
 * Holds the values of one telemedicine centre row (name, check visibility, clickability, click
 * listener) and writes them into the row's data-binding layout. Each setter calls onMutation
 * before storing its value and returns this for chaining, and after addTo the model is checked for
 * later changes by handlePreBind and handlePostBind. On a first bind all four layout variables are
 * set, while a rebind against an earlier model of this class sets only those that differ. equals
 * and hashCode read the same fields, with listeners counted only by whether they are set, so two
 * rows with different non-null click listeners compare equal.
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


/**
 * Epoxy model of a telemedicine centre row: its name, the check mark's visibility, whether the row
 * takes clicks, and its click listener.
 */
public class TelemedicineCenterItemBindingModel_ extends DataBindingEpoxyModel
    implements GeneratedModel<DataBindingHolder>, TelemedicineCenterItemBindingModelBuilder {
  /**
   * Called from handlePostBind after the view is bound; null means no callback.
   */
  private OnModelBoundListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;
  /**
   * Called from unbind after the superclass has released the holder.
   */
  private OnModelUnboundListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  /**
   * Bound to the layout's name variable; null is passed to the layout as is.
   */
  private String name_String;
  /**
   * Bound to the layout's checkVisibility variable; kept as a boxed Integer so an unset value
   * stays null rather than 0.
   */
  private Integer checkVisibility_Integer;
  private Boolean isClickable_Boolean;
  /**
   * Either a plain listener or a WrappedEpoxyModelClickListener built by the OnModelClickListener
   * overload; only its nullness takes part in equals, hashCode and rebinding.
   */
  private View.OnClickListener clickListener_OnClickListener;

  @Override
  public void addTo(EpoxyController controller) {
    // The superclass adds the model first, then addWithDebugValidation records its state so the
    // bind-time checks have something to compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public int getDefaultLayout() {
    return R.layout.telemedicine_center_item;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final DataBindingHolder dataBindingHolder,
                            final int position) {
    // Fails if a setter changed the model after addTo, since the bound view would then not match
    // the model the controller diffed.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final DataBindingHolder object, int position) {
    // The listener runs before the second check, so a listener that mutates the model is caught by
    // it.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);

  }

  @Override
  public void setDataBindingVariables(final ViewDataBinding binding) {
    // setVariable returns false when the layout declares no variable with that id, so a layout
    // missing any of the four variables fails at the first bind instead of showing stale data.
    if (!binding.setVariable(24, name_String)) {
      throw new IllegalStateException("The attribute name was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(9, checkVisibility_Integer)) {
      throw new IllegalStateException("The attribute checkVisibility was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(19, isClickable_Boolean)) {
      throw new IllegalStateException("The attribute isClickable was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(10, clickListener_OnClickListener)) {
      throw new IllegalStateException("The attribute clickListener was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  public void setDataBindingVariables(final ViewDataBinding binding,
                                      final EpoxyModel previousModel) {
    // With no previous model of this class there is nothing to diff against, so every variable is
    // written.
    if (!(previousModel instanceof TelemedicineCenterItemBindingModel_)) {
      setDataBindingVariables(binding);
      return;
    }
    TelemedicineCenterItemBindingModel_ that = (TelemedicineCenterItemBindingModel_) previousModel;
    // Null-safe comparison: a variable is rewritten when exactly one side is null or both are set
    // and differ. For example, name "A" to "B" rewrites only the name, and null to null writes
    // nothing.
    if (name_String != null ? !name_String.equals(that.name_String) : that.name_String != null) {
      binding.setVariable(24, name_String);
    }
    if (checkVisibility_Integer != null ? !checkVisibility_Integer.equals(that.checkVisibility_Integer) : that.checkVisibility_Integer != null) {
      binding.setVariable(9, checkVisibility_Integer);
    }
    if (isClickable_Boolean != null ? !isClickable_Boolean.equals(that.isClickable_Boolean) : that.isClickable_Boolean != null) {
      binding.setVariable(19, isClickable_Boolean);
    }
    // Compared only by nullness, so swapping one non-null listener for another leaves the layout
    // holding the old listener; only null to set or set to null rewrites it.
    if ((clickListener_OnClickListener == null) != (that.clickListener_OnClickListener == null)) {
      binding.setVariable(10, clickListener_OnClickListener);
    }
  }

  @Override
  public void unbind(DataBindingHolder holder) {
    // The superclass unbinds first, so the unbound listener sees the holder after release.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public TelemedicineCenterItemBindingModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ onBind(
      OnModelBoundListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelBoundListener) {
    // Registering a listener is a change of state, so it goes through onMutation like the value
    // setters.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ onUnbind(
      OnModelUnboundListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener) {
    // Only onMutation runs here; the given listener is not stored.
    onMutation();
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener) {
    // Only onMutation runs here; the given listener is not stored.
    onMutation();
    return this;
  }

  /**
   * Empty, so visibility events for this row have no effect.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                  int visibleHeight, int visibleWidth, DataBindingHolder holder) {
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingHolder holder) {
  }

  @Override
  public TelemedicineCenterItemBindingModel_ name(String name) {
    onMutation();
    this.name_String = name;
    return this;
  }

  public String name() {
    return name_String;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ checkVisibility(Integer checkVisibility) {
    onMutation();
    this.checkVisibility_Integer = checkVisibility;
    return this;
  }

  public Integer checkVisibility() {
    return checkVisibility_Integer;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ isClickable(Boolean isClickable) {
    onMutation();
    this.isClickable_Boolean = isClickable;
    return this;
  }

  public Boolean isClickable() {
    return isClickable_Boolean;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ clickListener(@Nullable View.OnClickListener clickListener) {
    onMutation();
    this.clickListener_OnClickListener = clickListener;
    return this;
  }

  public View.OnClickListener clickListener() {
    return clickListener_OnClickListener;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ clickListener(
      @Nullable OnModelClickListener<TelemedicineCenterItemBindingModel_, DataBindingHolder> clickListener) {
    onMutation();
    // Passing null clears any listener set through either clickListener overload, because both
    // write the same field.
    if (clickListener == null) {
      clickListener_OnClickListener = null;
    } else {
      // The wrapper lets the model-level listener receive the model and holder instead of only the
      // View.
      clickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(clickListener);
    }
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ show() {
    super.show();
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    // Returns this without storing the callback, so the span size stays the superclass default.
    return this;
  }

  @Override
  public TelemedicineCenterItemBindingModel_ reset() {
    // Clears the bound and unbound listeners and the four values before the superclass resets its
    // own state, so a reset model binds nulls to the layout.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    name_String = null;
    checkVisibility_Integer = null;
    isClickable_Boolean = null;
    clickListener_OnClickListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Other model types are never equal, even when their bound values match.
    if (!(o instanceof TelemedicineCenterItemBindingModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    TelemedicineCenterItemBindingModel_ that = (TelemedicineCenterItemBindingModel_) o;
    // Listeners count only by presence, matching hashCode, which adds 1 or 0 for them.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Values are compared with the same null-safe pattern used when rebinding, so equal models
    // never need a rebind of these variables.
    if (name_String != null ? !name_String.equals(that.name_String) : that.name_String != null) {
      return false;
    }
    if (checkVisibility_Integer != null ? !checkVisibility_Integer.equals(that.checkVisibility_Integer) : that.checkVisibility_Integer != null) {
      return false;
    }
    if (isClickable_Boolean != null ? !isClickable_Boolean.equals(that.isClickable_Boolean) : that.isClickable_Boolean != null) {
      return false;
    }
    return (clickListener_OnClickListener == null) == (that.clickListener_OnClickListener == null);
  }

  @Override
  public int hashCode() {
    // Folds each field in with factor 31 on top of the superclass hash. For example, with only
    // name "A" set, the result goes 31·h, 31·(31·h), then adds 65, then three more multiplications
    // by 31, where h is the superclass hash.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (name_String != null ? name_String.hashCode() : 0);
    result = 31 * result + (checkVisibility_Integer != null ? checkVisibility_Integer.hashCode() : 0);
    result = 31 * result + (isClickable_Boolean != null ? isClickable_Boolean.hashCode() : 0);
    result = 31 * result + (clickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The listener is printed with its own toString, and the superclass's text is appended after
    // the closing brace.
    return "TelemedicineCenterItemBindingModel_{"
        + "name=" + name_String
        + ", checkVisibility=" + checkVisibility_Integer
        + ", isClickable=" + isClickable_Boolean
        + ", clickListener=" + clickListener_OnClickListener
        + "}"
        + super.toString();
  }

}
