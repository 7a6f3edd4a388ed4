/*
 * Holds the five views of the web-view activity layout and creates them through static factories
 * that inflate activity_web_view or bind to an existing tree. The three overloads without a
 * component pass null to their deprecated counterparts. Those counterparts call ViewDataBinding
 * with the layout ID, and the runtime creates the concrete binding, which fills the fields through
 * the constructor.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import vet.inpulse.incardio.R;

/**
 * Abstract so the runtime can supply the concrete subclass. The five view fields are final and set
 * only in the constructor.
 */
public abstract class ActivityWebViewBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final CoordinatorLayout coordinatorLayout;
    public final MaterialToolbar toolbar;
    public final WebView webView;

    /**
     * The view arguments arrive in the same order as the fields. ActivityWebViewBindingImpl passes
     * 0 as _localFieldCount.
     */
    public ActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, CoordinatorLayout coordinatorLayout, MaterialToolbar toolbar, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.coordinatorLayout = coordinatorLayout;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    /**
     * With attachToRoot false, root is not given the inflated view, and the caller must add the
     * root view itself.
     */
    public static ActivityWebViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBinderMapperImpl dataBinderMapperImpl = DataBindingUtil.sMapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static ActivityWebViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ActivityWebViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_web_view, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view is left detached.
     */
    public static ActivityWebViewBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl dataBinderMapperImpl = DataBindingUtil.sMapper;
        return inflate(inflater, null);
    }

    @Deprecated
    public static ActivityWebViewBinding inflate(LayoutInflater inflater, Object component) {
        return (ActivityWebViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_web_view, null, false, component);
    }

    /**
     * The view must be the root of an activity_web_view tree that is already inflated. The
     * existing views are mapped into the fields, and nothing new is created.
     */
    public static ActivityWebViewBinding bind(View view) {
        DataBinderMapperImpl dataBinderMapperImpl = DataBindingUtil.sMapper;
        return bind(view, null);
    }

    @Deprecated
    public static ActivityWebViewBinding bind(View view, Object component) {
        // The component argument is forwarded unchanged; bind(View) always passes null here.
        return (ActivityWebViewBinding) ViewDataBinding.bind(component, view, R.layout.activity_web_view);
    }
}
