/*
 * Binds the oscillometry popup layout by looking up seven required child views of a FrameLayout
 * root and storing them as final fields. The lookups run in a fixed order, and the first one that
 * returns null aborts the bind with a NullPointerException that names that view's resource. The
 * inflate overloads always inflate detached, add the view to the parent themselves when asked, and
 * then pass the inflated view to bind.
 */
package vet.inpulse.incardio.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBinding;

import vet.inpulse.android.customviews.OnlineOscillometryView;
import vet.inpulse.android.customviews.OscillometryView;

public final class OscillometryPopupBinding implements ViewBinding {
    /**
     * Held privately and exposed through getRoot, so callers can reach the root but cannot replace
     * it.
     */
    private final FrameLayout rootView;
    public final TextView currentPressure;
    public final OscillometryView graph;
    public final TextView nibpPulse;
    public final OnlineOscillometryView online;
    public final FrameLayout onlineLayout;
    public final Button requestCancelNibp;
    public final Toolbar toolbar;

    private OscillometryPopupBinding(FrameLayout rootView, TextView currentPressure, OscillometryView graph, TextView nibpPulse, OnlineOscillometryView online, FrameLayout onlineLayout, Button requestCancelNibp, Toolbar toolbar) {
        this.rootView = rootView;
        this.currentPressure = currentPressure;
        this.graph = graph;
        this.nibpPulse = nibpPulse;
        this.online = online;
        this.onlineLayout = onlineLayout;
        this.requestCancelNibp = requestCancelNibp;
        this.toolbar = toolbar;
    }

    public static OscillometryPopupBinding bind(View rootView) {
        String resourceName;
        // id always holds the view that is about to be looked up, so after a failed lookup it
        // names exactly the view that was missing.
        int id = 2131362058;
        TextView currentPressure = (TextView) ViewBindings.findChildViewById(rootView, 2131362058);

        if (currentPressure != null) {
            id = 2131362198;
            OscillometryView graph = (OscillometryView) ViewBindings.findChildViewById(rootView, 2131362198);
            if (graph != null) {
                id = 2131362373;
                TextView nibpPulse = (TextView) ViewBindings.findChildViewById(rootView, 2131362373);
                if (nibpPulse != null) {
                    id = 2131362389;
                    OnlineOscillometryView online = (OnlineOscillometryView) ViewBindings.findChildViewById(rootView, 2131362389);
                    if (online != null) {
                        id = 2131362390;
                        FrameLayout onlineLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131362390);
                        if (onlineLayout != null) {
                            id = 2131362481;
                            Button requestCancelNibp = (Button) ViewBindings.findChildViewById(rootView, 2131362481);
                            if (requestCancelNibp != null) {
                                id = 2131362654;
                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, 2131362654);
                                if (toolbar != null) {
                                    // Reached only when all seven lookups found a view; the cast
                                    // requires rootView to be a FrameLayout, otherwise
                                    // ClassCastException is thrown.
                                    return new OscillometryPopupBinding((FrameLayout) rootView, currentPressure, graph, nibpPulse, online, onlineLayout, requestCancelNibp, toolbar);
                                }
                            }
                        }
                    }
                }
            }
        }
        // If the second lookup fails, id still holds the graph's id here, so the message names the
        // graph rather than the first view.
        resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static OscillometryPopupBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToParent false never reaches addView, so this overload needs no
        // container.
        return inflate(inflater, null, false);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static OscillometryPopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false so that the inflater returns the
        // layout's own root rather than parent, which is the view bind expects.
        View view = inflater.inflate(2131558570, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }
}
