/*
 * Holds the three text values of one list row (library name, license, link) as an Epoxy
 * data-binding model and pushes them into the row layout's variables when the row is bound.
 * Callers fill it through chained setters, each of which calls onMutation before writing, and
 * addTo then registers it with the controller. When a view is rebound, the overload that takes the
 * previous model rewrites only the values that differ. The same three values, plus the presence of
 * the bind and unbind listeners, drive equals and hashCode, which is how Epoxy tells a changed row
 * from an unchanged one.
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


public class ThirdPartyLibraryItemBindingModel_ extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder>, ThirdPartyLibraryItemBindingModelBuilder {
    /**
     * Optional lifecycle callbacks; a null listener is simply skipped when its event fires.
     */
    private OnModelBoundListener<ThirdPartyLibraryItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onBindListener_epoxyGeneratedModel;
    private OnModelUnboundListener<ThirdPartyLibraryItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onUnbindListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ThirdPartyLibraryItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onVisibilityChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ThirdPartyLibraryItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onVisibilityStateChangedListener_epoxyGeneratedModel;
    /**
     * Text values written into the layout; null is allowed and counts as equal only to another
     * null.
     */
    private CharSequence libraryName;
    private CharSequence license;
    private CharSequence link;

    @Override
    public void addTo(EpoxyController epoxyController) {
        // The parent registers the model first, and the debug step then enables the checks made
        // later by validateStateHasNotChangedSinceAdded in the bind hooks.
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ThirdPartyLibraryItemBindingModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ThirdPartyLibraryItemBindingModel_ that = (ThirdPartyLibraryItemBindingModel_) o;
        // Listeners are compared only by whether they are set, not by identity, so a new lambda
        // instance on each rebuild does not by itself make two models unequal.
        if ((onBindListener_epoxyGeneratedModel == null) != (that.onBindListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // Null-safe comparison that relies on the runtime type's equals, so a String and a
        // StringBuilder holding the same text are not equal.
        if (libraryName != null ? !libraryName.equals(that.libraryName) : that.libraryName != null) {
            return false;
        }
        if (license != null ? !license.equals(that.license) : that.license != null) {
            return false;
        }
        if (link != null ? !link.equals(that.link) : that.link != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next part, with int overflow wrapping; a
        // listener adds 1 when set and 0 when null, and a null text adds 0.
        int result = super.hashCode();
        result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (libraryName != null ? libraryName.hashCode() : 0);
        result = 31 * result + (license != null ? license.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        return result;
    }

    @Override
    public int getDefaultLayout() {
        // Layout resource used when no other layout has been set through layout(int).
        return 2131558609;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, DataBindingEpoxyModel.DataBindingHolder holder) {
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, DataBindingEpoxyModel.DataBindingHolder holder) {
    }

    @Override
    public void setDataBindingVariables(ViewDataBinding binding) {
        // setVariable returns false when the layout declares no variable with this id, and that is
        // turned into an exception naming the attribute instead of leaving the view blank.
        if(!binding.setVariable(21, libraryName)) {
            throw new IllegalStateException("The attribute libraryName was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        if(!binding.setVariable(22, license)) {
            throw new IllegalStateException("The attribute license was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        if(!binding.setVariable(23, link)) {
            throw new IllegalStateException("The attribute link was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        return this;
    }

    @Override
    public String toString() {
        return "ThirdPartyLibraryItemBindingModel_{" +
                "libraryName=" + libraryName +
                ", license=" + license +
                ", link=" + link +
                "}" + super.toString();
    }

    @Override
    public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder holder, int position) {
        // The bind listener runs before the check, so a listener that alters a bound value causes
        // the check to fail for this position.
        if (onBindListener_epoxyGeneratedModel != null) {
            onBindListener_epoxyGeneratedModel.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder eachBinding, DataBindingEpoxyModel.DataBindingHolder holder, int position) {
        // Runs before any binding so that changes made after the model was added to the controller
        // are caught early.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ hide() {
        ((EpoxyModel) this).show(false);
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ libraryName(CharSequence libraryName) {
        // onMutation is called before the field changes, so it sees the model while its state
        // still matches what was added.
        onMutation();
        this.libraryName = libraryName;
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ license(CharSequence license) {
        onMutation();
        this.license = license;
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ link(CharSequence link) {
        onMutation();
        this.link = link;
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ onBind(OnModelBoundListener<ThirdPartyLibraryItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
        onMutation();
        this.onBindListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ onUnbind(OnModelUnboundListener<ThirdPartyLibraryItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
        onMutation();
        this.onUnbindListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ reset() {
        // Nulls the two bind listeners and the three text values set by this class, then lets the
        // parent reset its own state.
        this.onBindListener_epoxyGeneratedModel = null;
        this.onUnbindListener_epoxyGeneratedModel = null;
        this.libraryName = null;
        this.license = null;
        this.link = null;
        super.reset();
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ layout(int layout) {
        super.layout(layout);
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
        // The parent unbinds first; only after that is the unbind listener given the same holder.
        super.unbind(holder);
        if (onUnbindListener_epoxyGeneratedModel != null) {
            onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }

    public CharSequence libraryName() {
        return libraryName;
    }

    public CharSequence license() {
        return license;
    }

    public CharSequence link() {
        return link;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ show() {
        ((EpoxyModel) this).show(true);
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ onVisibilityChanged(OnModelVisibilityChangedListener<ThirdPartyLibraryItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
        onMutation();
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ThirdPartyLibraryItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> listener) {
        onMutation();
        return this;
    }

    @Override
    public void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
        // With no previous model of this type there is nothing to compare against, so every
        // variable is set and checked as on a first bind.
        if (!(previousModel instanceof ThirdPartyLibraryItemBindingModel_)) {
            setDataBindingVariables(binding);
            return;
        }
        ThirdPartyLibraryItemBindingModel_ that = (ThirdPartyLibraryItemBindingModel_) previousModel;
        // Only changed values are rewritten; for example, if the license stays "MIT" but the link
        // changes, only the link variable is set.
        if (libraryName != null ? !libraryName.equals(that.libraryName) : that.libraryName != null) {
            binding.setVariable(21, libraryName);
        }
        if (license != null ? !license.equals(that.license) : that.license != null) {
            binding.setVariable(22, license);
        }
        if (link != null ? !link.equals(that.link) : that.link != null) {
            binding.setVariable(23, link);
        }
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ id(long id) {
        // Each id overload passes its arguments to the parent and returns this, so a chain keeps
        // this class's type.
        super.id(id);
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ id(CharSequence key1, CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public ThirdPartyLibraryItemBindingModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }
}
