/*
 * Describes one owner row in an Epoxy list that is drawn from a data-binding layout. Callers set
 * the name, email, phone and click listener through chained setters. The controller then adds the
 * model, and at bind time each value is pushed into the layout's binding variables. Every setter
 * calls onMutation before it writes, and handlePreBind and handlePostBind check that the state has
 * not changed since the model was added. equals and hashCode compare the text values by content
 * but listeners only by whether they are set, and the two-argument setDataBindingVariables uses
 * the same comparisons to rebind only the fields that changed.
 */
package vet.inpulse.incardio;

import android.view.View;

import androidx.annotation.LayoutRes;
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

public class OwnerItemBindingModel_ extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder>, OwnerItemBindingModelBuilder {
    /**
     * Called from handlePostBind with the holder and adapter position; only whether it is set
     * counts in equals and hashCode.
     */
    private OnModelBoundListener<OwnerItemBindingModel_, DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;
    /**
     * Called at the end of unbind, after the base class has unbound the holder.
     */
    private OnModelUnboundListener<OwnerItemBindingModel_, DataBindingHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<OwnerItemBindingModel_, DataBindingHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<OwnerItemBindingModel_, DataBindingHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * The three text values are compared with equals, so two models holding equal strings count as
     * the same content.
     */
    private CharSequence name;
    private CharSequence email;
    private CharSequence phone;
    /**
     * Holds either a plain listener or a WrappedEpoxyModelClickListener from the model-aware
     * overload; only null versus non-null matters in equals, hashCode and partial rebinding.
     */
    private View.OnClickListener clickListener;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Registers the model with the controller through Epoxy's debug-validation path, which the
        // later state checks in handlePreBind and handlePostBind rely on.
        addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OwnerItemBindingModel_)) return false;
        if (!super.equals(o)) return false;
        OwnerItemBindingModel_ that = (OwnerItemBindingModel_) o;
        // Listeners compare only by presence, so swapping one lambda for another does not make two
        // models differ.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // Two nulls are equal; null against non-null is not; otherwise the stored CharSequence's
        // own equals decides.
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (email != null ? !email.equals(that.email) : that.email != null) {
            return false;
        }
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) {
            return false;
        }
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field; listeners add 1 when set and 0 when
        // null, so a super hash h with a bound listener set gives 31*h+1 after this first fold.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    public void onVisibilityStateChanged(int visibilityState, DataBindingHolder dataBindingHolder) {
    }

    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, DataBindingHolder dataBindingHolder) {
    }

    @Override
    public void setDataBindingVariables(ViewDataBinding binding) {
        if (!binding.setVariable(24, name)) {
            throw new IllegalStateException("The attribute name was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        if (!binding.setVariable(16, email)) {
            throw new IllegalStateException("The attribute email was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        if (!binding.setVariable(31, phone)) {
            throw new IllegalStateException("The attribute phone was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        if (!binding.setVariable(10, clickListener)) {
            throw new IllegalStateException("The attribute clickListener was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
    }

    @Override
    public int getDefaultLayout() {
        return 2131558572;
    }

    @Override
    public String toString() {
        return "OwnerItemBindingModel_{" +
                "name=" + name +
                ", email=" + email +
                ", phone=" + phone +
                ", clickListener=" + clickListener +
                "}" + super.toString();
    }

    @Override
    public OwnerItemBindingModel_ email(CharSequence email) {
        // onMutation runs before the write so Epoxy can detect a change to a model that was
        // already added.
        onMutation();
        this.email = email;
        return this;
    }

    /**
     * Plain getter; unlike the setter it does not call onMutation.
     */
    public CharSequence email() {
        return email;
    }

    @Override
    public OwnerItemBindingModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public OwnerItemBindingModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public OwnerItemBindingModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public OwnerItemBindingModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public OwnerItemBindingModel_ id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public OwnerItemBindingModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public void handlePostBind(DataBindingHolder object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, DataBindingHolder object, int position) {
        // Catches a setter call made after addTo but before this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public OwnerItemBindingModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    public OwnerItemBindingModel_ name(CharSequence name) {
        onMutation();
        this.name = name;
        return this;
    }

    public CharSequence name() {
        return name;
    }

    @Override
    public OwnerItemBindingModel_ onBind(OnModelBoundListener<OwnerItemBindingModel_, DataBindingHolder> onModelBoundListener) {
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public OwnerItemBindingModel_ onUnbind(OnModelUnboundListener<OwnerItemBindingModel_, DataBindingHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public OwnerItemBindingModel_ phone(CharSequence phone) {
        onMutation();
        this.phone = phone;
        return this;
    }

    public CharSequence phone() {
        return phone;
    }

    @Override
    public void unbind(DataBindingHolder dataBindingHolder) {
        // Base unbind runs first, then the unbound listener receives this model and the holder.
        super.unbind(dataBindingHolder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, dataBindingHolder);
        }
    }

    @Override
    public OwnerItemBindingModel_ reset() {
        // Nulls the listeners and values before super.reset, so a reused model starts empty;
        // returns this for chaining.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        name = null;
        email = null;
        phone = null;
        clickListener = null;
        super.reset();
        return this;
    }

    @Override
    public OwnerItemBindingModel_ show() {
        super.show();
        return this;
    }

    @Override
    public OwnerItemBindingModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public OwnerItemBindingModel_ clickListener(OnModelClickListener<OwnerItemBindingModel_, DataBindingHolder> clickListener) {
        onMutation();
        // Null clears the listener; otherwise the model-aware callback is wrapped as a
        // View.OnClickListener, so both overloads share one field and one binding variable.
        if (clickListener == null) {
            this.clickListener = null;
        } else {
            this.clickListener = new WrappedEpoxyModelClickListener<>(clickListener);
        }
        return this;
    }

    @Override
    public OwnerItemBindingModel_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public OwnerItemBindingModel_ onVisibilityChanged(OnModelVisibilityChangedListener<OwnerItemBindingModel_, DataBindingHolder> onVisibilityChanged) {
        onMutation();
        return this;
    }

    @Override
    public OwnerItemBindingModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<OwnerItemBindingModel_, DataBindingHolder> onVisibilityStateChanged) {
        onMutation();
        return this;
    }

    @Override
    public OwnerItemBindingModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        return this;
    }

    @Override
    public OwnerItemBindingModel_ clickListener(View.OnClickListener clickListener) {
        onMutation();
        // Replaces whatever listener the other overload stored.
        this.clickListener = clickListener;
        return this;
    }

    public View.OnClickListener clickListener() {
        return clickListener;
    }

    @Override
    public void setDataBindingVariables(ViewDataBinding binding,
            EpoxyModel previouslyBoundModel) {
        // With no previous model of this class, including null, all four variables are set by the
        // one-argument form, which throws on a missing variable; below, setVariable results are
        // ignored.
        if (!(previouslyBoundModel instanceof OwnerItemBindingModel_)) {
            setDataBindingVariables(binding);
            return;
        }
        OwnerItemBindingModel_ that = (OwnerItemBindingModel_) previouslyBoundModel;
        // Example: old name "A" and new name "A" skips the call; new null against old "A" goes to
        // the second test, that.name != null is true, so null is pushed.
        if (name != null ? !name.equals(that.name) : that.name != null) {
            binding.setVariable(24, name);
        }
        if (email != null ? !email.equals(that.email) : that.email != null) {
            binding.setVariable(16, email);
        }
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) {
            binding.setVariable(31, phone);
        }
        // Example: old and new listeners both non-null gives false != false, so no call is made
        // and the binding keeps the earlier listener.
        if ((clickListener == null) != (that.clickListener == null)) {
            binding.setVariable(10, clickListener);
        }
    }
}
