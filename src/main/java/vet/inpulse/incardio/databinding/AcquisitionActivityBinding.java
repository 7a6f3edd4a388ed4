/*
 * Typed binding for the acquisition_activity layout, exposing twenty-nine views as public final
 * fields and offering static factories to inflate the layout or bind an existing view. Each
 * non-deprecated factory passes a null component to a deprecated overload. That overload calls
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.acquisition_activity and
 * casts the result. A concrete subclass finds the views and passes them to the constructor in
 * parameter order.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import vet.inpulse.android.customviews.EcgLeadOffView;
import vet.inpulse.incardio.R;

public abstract class AcquisitionActivityBinding extends ViewDataBinding {

  @NonNull
  public final ImageView acquisitionHeart;

  @NonNull
  public final TextView acquisitionRecTime;

  @NonNull
  public final ImageView battery;

  @NonNull
  public final ImageButton beepButton;

  @NonNull
  public final TextView bpm;

  @NonNull
  public final LinearLayout bpmLayout;

  @NonNull
  public final ImageButton config;

  @NonNull
  public final ImageView connectionInterface;

  @NonNull
  public final TextView deviceNameAndType;

  @NonNull
  public final FrameLayout ecgpanel;

  @NonNull
  public final ImageButton endAcquisition;

  @NonNull
  public final ImageButton last10Button;

  /**
   * Typed as the project's own EcgLeadOffView, so the layout must contain that class at this spot
   * for the subclass's cast to succeed.
   */
  @NonNull
  public final EcgLeadOffView leadOff;

  @NonNull
  public final ImageButton nibpRequestCancel;

  /**
   * pageDown, pageUp and touchZone are held as plain View, so only View methods can be reached on
   * them without a cast.
   */
  @NonNull
  public final View pageDown;

  @NonNull
  public final View pageUp;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final ImageButton rec;

  @NonNull
  public final FrameLayout recButtonBackground;

  @NonNull
  public final ImageView recLight;

  @NonNull
  public final TextView recText;

  @NonNull
  public final LinearLayout recTimeLayout;

  /**
   * A view field that happens to be named root; it is not the ViewGroup parameter named root in
   * the static inflate methods, and in the shown subclass it holds the layout's top view.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView samplesLost;

  @NonNull
  public final ImageView samplingRate;

  @NonNull
  public final TextView throughput;

  @NonNull
  public final ImageButton togglePads;

  @NonNull
  public final View touchZone;

  @NonNull
  public final ImageView unresponsive;

  /**
   * Assigns each view to its field; because a parameter is also named root, the field has to be
   * written as this.root, while _root goes to ViewDataBinding as the binding's root view.
   */
  public AcquisitionActivityBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull ImageView acquisitionHeart,
      @NonNull TextView acquisitionRecTime, @NonNull ImageView battery,
      @NonNull ImageButton beepButton, @NonNull TextView bpm, @NonNull LinearLayout bpmLayout,
      @NonNull ImageButton config, @NonNull ImageView connectionInterface,
      @NonNull TextView deviceNameAndType, @NonNull FrameLayout ecgpanel,
      @NonNull ImageButton endAcquisition, @NonNull ImageButton last10Button,
      @NonNull EcgLeadOffView leadOff, @NonNull ImageButton nibpRequestCancel,
      @NonNull View pageDown, @NonNull View pageUp, @NonNull ImageButton playPauseButton,
      @NonNull ImageButton rec, @NonNull FrameLayout recButtonBackground,
      @NonNull ImageView recLight, @NonNull TextView recText,
      @NonNull LinearLayout recTimeLayout, @NonNull ConstraintLayout root,
      @NonNull TextView samplesLost, @NonNull ImageView samplingRate, @NonNull TextView throughput,
      @NonNull ImageButton togglePads, @NonNull View touchZone, @NonNull ImageView unresponsive) {
    // _localFieldCount tells ViewDataBinding how many observable fields to track; the shown
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.acquisitionHeart = acquisitionHeart;
    this.acquisitionRecTime = acquisitionRecTime;
    this.battery = battery;
    this.beepButton = beepButton;
    this.bpm = bpm;
    this.bpmLayout = bpmLayout;
    this.config = config;
    this.connectionInterface = connectionInterface;
    this.deviceNameAndType = deviceNameAndType;
    this.ecgpanel = ecgpanel;
    this.endAcquisition = endAcquisition;
    this.last10Button = last10Button;
    this.leadOff = leadOff;
    this.nibpRequestCancel = nibpRequestCancel;
    this.pageDown = pageDown;
    this.pageUp = pageUp;
    this.playPauseButton = playPauseButton;
    this.rec = rec;
    this.recButtonBackground = recButtonBackground;
    this.recLight = recLight;
    this.recText = recText;
    this.recTimeLayout = recTimeLayout;
    this.root = root;
    this.samplesLost = samplesLost;
    this.samplingRate = samplingRate;
    this.throughput = throughput;
    this.togglePads = togglePads;
    this.touchZone = touchZone;
    this.unresponsive = unresponsive;
  }

  /**
   * Inflates with the given parent; when attachToRoot is false the parent only supplies layout
   * parameters, as with LayoutInflater.inflate.
   */
  @NonNull
  public static AcquisitionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // makes sure DataBindingUtil and its mapper are initialized
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * Resolves to the two-argument overload with a null component, so there is no parent and nothing
   * is attached.
   */
  @NonNull
  public static AcquisitionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // makes sure DataBindingUtil and its mapper are initialized
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return inflate(inflater, null);
  }

  /**
   * component is passed through untouched; every non-deprecated factory supplies null.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static AcquisitionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ((AcquisitionActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.acquisition_activity, root, attachToRoot, component));
  }

  /**
   * Same as the four-argument form with a null parent and attachToRoot false.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static AcquisitionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ((AcquisitionActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.acquisition_activity, null, false, component));
  }

  /**
   * Wraps a view already inflated from acquisition_activity rather than inflating a new one.
   */
  public static AcquisitionActivityBinding bind(@NonNull View view) {
    // makes sure DataBindingUtil and its mapper are initialized
    DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
    return bind(view, null);
  }

  @Deprecated
  public static AcquisitionActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (AcquisitionActivityBinding)ViewDataBinding.bind(component, view, R.layout.acquisition_activity);
  }
}
