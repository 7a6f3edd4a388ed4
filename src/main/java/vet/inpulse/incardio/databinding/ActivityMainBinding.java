/*
 * Holds direct references to the twelve views of the main activity layout. It also offers static
 * factories that either inflate that layout or attach to a view tree that is already inflated.
 * Each factory without a component argument passes a null component to its deprecated overload.
 * That overload hands the activity_main resource ID to the ViewDataBinding runtime, which creates
 * the concrete binding and passes the views into the constructor. Callers then reach each view
 * through a public final field instead of looking it up by ID.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;

import vet.inpulse.incardio.R;
import vet.inpulse.incardio.utils.MySwipeRefreshLayout;

/**
 * Abstract so the runtime can supply the concrete subclass; every view field is assigned once in
 * the constructor and never reassigned.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final CoordinatorLayout coordinatorLayout;
    public final DrawerLayout drawerLayout;
    public final FragmentContainerView fragmentContainer;
    public final NavigationView navigationView;
    public final SpeedDialOverlayLayout overlay;
    public final SpeedDialView speedDial;
    public final MySwipeRefreshLayout swipeRefresh;
    public final LinearProgressIndicator syncProgress;
    public final TextView syncStatus;
    public final MaterialToolbar toolbar;

    /**
     * The view arguments arrive in the same order as the fields. _localFieldCount sizes the base
     * class's tracking of observable fields, and ActivityMainBindingImpl passes 0 for it.
     */
    public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, CoordinatorLayout coordinatorLayout, DrawerLayout drawerLayout, FragmentContainerView fragmentContainer, NavigationView navigationView, SpeedDialOverlayLayout overlay, SpeedDialView speedDial, MySwipeRefreshLayout swipeRefresh, LinearProgressIndicator syncProgress, TextView syncStatus, MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.coordinatorLayout = coordinatorLayout;
        this.drawerLayout = drawerLayout;
        this.fragmentContainer = fragmentContainer;
        this.navigationView = navigationView;
        this.overlay = overlay;
        this.speedDial = speedDial;
        this.swipeRefresh = swipeRefresh;
        this.syncProgress = syncProgress;
        this.syncStatus = syncStatus;
        this.toolbar = toolbar;
    }

    /**
     * Inflates activity_main with root as its parent. When attachToRoot is false, the returned
     * binding's root view is not added to root, and the caller must add it.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBinderMapperImpl dataBinderMapperImpl = DataBindingUtil.sMapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    /**
     * The component argument is forwarded unchanged to the runtime. The non-deprecated overloads
     * always pass null here.
     */
    @Deprecated
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view is not attached to any container.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl dataBinderMapperImpl = DataBindingUtil.sMapper;
        return inflate(inflater, null);
    }

    @Deprecated
    public static ActivityMainBinding inflate(LayoutInflater inflater, Object component) {
        return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false, component);
    }

    /**
     * The view must be the root of an activity_main tree that is already inflated. No new views
     * are created; the existing ones are mapped into the fields.
     */
    public static ActivityMainBinding bind(View view) {
        DataBinderMapperImpl dataBinderMapperImpl = DataBindingUtil.sMapper;
        return bind(view, null);
    }

    @Deprecated
    public static ActivityMainBinding bind(View view, Object component) {
        // The runtime is given the activity_main layout ID so it can resolve which binding class
        // to return for this view.
        return (ActivityMainBinding) ViewDataBinding.bind(component, view, R.layout.activity_main);
    }
}
