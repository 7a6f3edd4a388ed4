/*
 * Declares the chainable setters a caller uses to fill a vet list row model: three String values
 * (phone, email, crmv), a name, a click handler, an id, a layout and lifecycle listeners. Every
 * method returns the builder itself so that calls can be chained. The listener types are
 * parameterized on VetItemBindingModel_, so each callback receives that model and its data-binding
 * holder.
 */
package vet.inpulse.incardio;

import android.view.View;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Interface documenting the methods on a model builder to set data on VetItemBindingModel_
 */
public interface VetItemBindingModelBuilder {

    VetItemBindingModelBuilder phone(String phone);

    VetItemBindingModelBuilder email(String email);

    VetItemBindingModelBuilder crmv(String crmv);

    VetItemBindingModelBuilder name(CharSequence name);

    /**
     * There are two overloads: a plain view listener, or a model-aware listener that also receives
     * the model along with the click.
     */
    VetItemBindingModelBuilder clickListener(View.OnClickListener clickListener);

    VetItemBindingModelBuilder clickListener(OnModelClickListener<VetItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> clickListener);

    /**
     * The id overloads offer several ways to form the row's identity: a number, a pair of numbers,
     * text, or text combined with further keys or a number.
     */
    VetItemBindingModelBuilder id(long id);

    VetItemBindingModelBuilder id(long id1, long id2);

    VetItemBindingModelBuilder id(CharSequence key);

    VetItemBindingModelBuilder id(CharSequence key1, CharSequence... key2s);

    VetItemBindingModelBuilder id(CharSequence key, long id);

    /**
     * @param ids id to set for this model
     */
    VetItemBindingModelBuilder id(Number... ids);

    /**
     * @param layoutRes model layout resource
     */
    VetItemBindingModelBuilder layout(int layoutRes);

    VetItemBindingModelBuilder onBind(OnModelBoundListener<VetItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onBind);

    VetItemBindingModelBuilder onUnbind(OnModelUnboundListener<VetItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onUnbind);

    VetItemBindingModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<VetItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onVisibilityStateChanged);

    VetItemBindingModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<VetItemBindingModel_, DataBindingEpoxyModel.DataBindingHolder> onVisibilityChanged);

    VetItemBindingModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
