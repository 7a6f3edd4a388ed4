/*
 * View binding for leads_layout: a LinearLayout root holding nine TextViews, one each for leads
 * LA, LL, RA and V1 through V6. inflate always inflates detached, adds the view to the parent only
 * on request, and then calls bind. bind looks up the nine views in a fixed order and builds the
 * binding only if every one is found. Otherwise it throws with the resource name of the first id
 * it could not find.
 */
package vet.inpulse.incardio.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import vet.inpulse.incardio.R;

public final class LeadsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acquisitionLeadLA;

  @NonNull
  public final TextView acquisitionLeadLL;

  @NonNull
  public final TextView acquisitionLeadRA;

  @NonNull
  public final TextView acquisitionLeadV1;

  @NonNull
  public final TextView acquisitionLeadV2;

  @NonNull
  public final TextView acquisitionLeadV3;

  @NonNull
  public final TextView acquisitionLeadV4;

  @NonNull
  public final TextView acquisitionLeadV5;

  @NonNull
  public final TextView acquisitionLeadV6;

  /**
   * Private, so bind is the only way to create an instance, and bind passes non-null views only.
   */
  private LeadsLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView acquisitionLeadLA,
      @NonNull TextView acquisitionLeadLL, @NonNull TextView acquisitionLeadRA,
      @NonNull TextView acquisitionLeadV1, @NonNull TextView acquisitionLeadV2,
      @NonNull TextView acquisitionLeadV3, @NonNull TextView acquisitionLeadV4,
      @NonNull TextView acquisitionLeadV5, @NonNull TextView acquisitionLeadV6) {
    this.rootView = rootView;
    this.acquisitionLeadLA = acquisitionLeadLA;
    this.acquisitionLeadLL = acquisitionLeadLL;
    this.acquisitionLeadRA = acquisitionLeadRA;
    this.acquisitionLeadV1 = acquisitionLeadV1;
    this.acquisitionLeadV2 = acquisitionLeadV2;
    this.acquisitionLeadV3 = acquisitionLeadV3;
    this.acquisitionLeadV4 = acquisitionLeadV4;
    this.acquisitionLeadV5 = acquisitionLeadV5;
    this.acquisitionLeadV6 = acquisitionLeadV6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeadsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeadsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that attachment is governed by attachToParent alone. When that
    // flag is true, parent must be non-null.
    View root = inflater.inflate(R.layout.leads_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeadsLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each step assigns id before searching, so when a break leaves this block, id still holds the
    // view that was not found. For example, if V3 is absent, LA through V2 succeed, id equals
    // R.id.acquisition_lead_V3, and the exception reports that id.
    missingId: {
      id = R.id.acquisition_lead_LA;
      // findChildViewById searches the children of rootView rather than matching rootView itself.
      TextView acquisitionLeadLA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (acquisitionLeadLA == null) {
        break missingId;
      }

      id = R.id.acquisition_lead_LL;
      TextView acquisitionLeadLL = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (acquisitionLeadLL == null) {
        break missingId;
      }

      id = R.id.acquisition_lead_RA;
      TextView acquisitionLeadRA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (acquisitionLeadRA == null) {
        break missingId;
      }

      id = R.id.acquisition_lead_V1;
      TextView acquisitionLeadV1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (acquisitionLeadV1 == null) {
        break missingId;
      }

      id = R.id.acquisition_lead_V2;
      TextView acquisitionLeadV2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (acquisitionLeadV2 == null) {
        break missingId;
      }

      id = R.id.acquisition_lead_V3;
      TextView acquisitionLeadV3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (acquisitionLeadV3 == null) {
        break missingId;
      }

      id = R.id.acquisition_lead_V4;
      TextView acquisitionLeadV4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (acquisitionLeadV4 == null) {
        break missingId;
      }

      id = R.id.acquisition_lead_V5;
      TextView acquisitionLeadV5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (acquisitionLeadV5 == null) {
        break missingId;
      }

      id = R.id.acquisition_lead_V6;
      TextView acquisitionLeadV6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (acquisitionLeadV6 == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The root is cast to LinearLayout, which throws
      // ClassCastException if the root is another type.
      return new LeadsLayoutBinding((LinearLayout) rootView, acquisitionLeadLA, acquisitionLeadLL,
          acquisitionLeadRA, acquisitionLeadV1, acquisitionLeadV2, acquisitionLeadV3,
          acquisitionLeadV4, acquisitionLeadV5, acquisitionLeadV6);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
