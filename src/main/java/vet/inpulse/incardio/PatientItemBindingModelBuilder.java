/*
 * Declares the fluent setter contract for a patient list row, where every method returns the
 * builder so calls can be chained. It covers identity, layout, three text values, bind and
 * visibility callbacks, clicks and span sizing.
 */
package vet.inpulse.incardio;

import android.view.View;

import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Listener parameters are typed on PatientItemBindingModel_ and DataBindingHolder, which ties this
 * builder to a data-binding model of that class.
 */
public interface PatientItemBindingModelBuilder {
    /**
     * The id overloads key the row by one number, two numbers, a string, several strings, a string
     * plus a number, or a varargs list of numbers.
     */
    PatientItemBindingModelBuilder id(long id);

    PatientItemBindingModelBuilder id(long id1, long id2);

    PatientItemBindingModelBuilder id(CharSequence key);

    PatientItemBindingModelBuilder id(CharSequence key, CharSequence... otherKeys);

    PatientItemBindingModelBuilder id(CharSequence key, long id1);

    PatientItemBindingModelBuilder id(Number... ids);

    PatientItemBindingModelBuilder layout(@androidx.annotation.LayoutRes int layoutRes);

    PatientItemBindingModelBuilder breedName(CharSequence breedName);

    PatientItemBindingModelBuilder name(CharSequence name);

    PatientItemBindingModelBuilder onBind(OnModelBoundListener<PatientItemBindingModel_, DataBindingHolder> listener);

    PatientItemBindingModelBuilder onUnbind(OnModelUnboundListener<PatientItemBindingModel_, DataBindingHolder> listener);

    PatientItemBindingModelBuilder ownerName(CharSequence ownerName);

    PatientItemBindingModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<PatientItemBindingModel_, DataBindingHolder> listener);

    PatientItemBindingModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<PatientItemBindingModel_, DataBindingHolder> listener);

    /**
     * The View.OnClickListener form receives only the view; the other overload's listener also
     * gets the model and holder.
     */
    PatientItemBindingModelBuilder clickListener(View.OnClickListener clickListener);

    PatientItemBindingModelBuilder clickListener(OnModelClickListener<PatientItemBindingModel_, DataBindingHolder> clickListener);

    PatientItemBindingModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
