/*
 * A chained-setter interface for building an exam list-item model: ids, layout, bind and
 * visibility listeners, span size, and the displayed patient name, reference code, owner name,
 * date, status drawable and click handling. Every method returns the builder, so calls can be
 * chained in one expression.
 */
package vet.inpulse.incardio;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface ExamItemBindingModelBuilder {

  /**
   * The id overloads take numbers, strings or a mix; each returns the builder for chaining.
   */
  ExamItemBindingModelBuilder id(@Nullable Number... ids);

  ExamItemBindingModelBuilder id(long id);

  ExamItemBindingModelBuilder id(long id1, long id2);

  ExamItemBindingModelBuilder id(@Nullable CharSequence key);

  ExamItemBindingModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  ExamItemBindingModelBuilder id(@Nullable CharSequence key, long id);

  ExamItemBindingModelBuilder layout(@LayoutRes int layoutRes);

  /**
   * Listener parameters are typed to ExamItemBindingModel_ and its DataBindingHolder, so callbacks
   * receive the concrete model.
   */
  ExamItemBindingModelBuilder onBind(OnModelBoundListener<ExamItemBindingModel_, com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder> listener);

  ExamItemBindingModelBuilder onUnbind(OnModelUnboundListener<ExamItemBindingModel_, com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder> listener);

  ExamItemBindingModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ExamItemBindingModel_, com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder> listener);

  ExamItemBindingModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ExamItemBindingModel_, com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder> listener);

  ExamItemBindingModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  ExamItemBindingModelBuilder patientName(CharSequence patientName);

  ExamItemBindingModelBuilder refCode(CharSequence refCode);

  ExamItemBindingModelBuilder ownerName(CharSequence ownerName);

  ExamItemBindingModelBuilder date(CharSequence date);

  /**
   * Expects a drawable resource id, as the annotation marks.
   */
  ExamItemBindingModelBuilder statusDrawable(@DrawableRes int statusDrawable);

  /**
   * Two clickListener overloads: one receives the model and holder, the other is a plain view
   * listener.
   */
  ExamItemBindingModelBuilder clickListener(OnModelClickListener<ExamItemBindingModel_, com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder> clickListener);

  ExamItemBindingModelBuilder clickListener(View.OnClickListener clickListener);
}
