/*
 * Holds the six views of the navigation drawer header and creates them through static factories
 * for the drawer_header layout. The overloads without a component pass null to the deprecated
 * ones. Those call ViewDataBinding with the layout ID, and the runtime builds the concrete
 * binding, which stores the views in the public final fields.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import vet.inpulse.incardio.R;

/**
 * Abstract so the runtime can supply the concrete subclass. The root LinearLayout has no field
 * here; only the six named children do.
 */
public abstract class DrawerHeaderBinding extends ViewDataBinding {
    public final LinearLayout drawerDebtBanner;
    public final TextView orgName;
    public final LottieAnimationView syncStatusDrawerImage;
    public final TextView syncStatusDrawerText;
    public final TextView userEmail;
    public final TextView userName;

    /**
     * The view arguments arrive in field order, and DrawerHeaderBindingImpl passes 0 as
     * _localFieldCount.
     */
    public DrawerHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout drawerDebtBanner, TextView orgName, LottieAnimationView syncStatusDrawerImage, TextView syncStatusDrawerText, TextView userEmail, TextView userName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerDebtBanner = drawerDebtBanner;
        this.orgName = orgName;
        this.syncStatusDrawerImage = syncStatusDrawerImage;
        this.syncStatusDrawerText = syncStatusDrawerText;
        this.userEmail = userEmail;
        this.userName = userName;
    }

    /**
     * With attachToRoot false, the inflated header is not added to root.
     */
    public static DrawerHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBinderMapperImpl dataBinderMapperImpl = DataBindingUtil.sMapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static DrawerHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (DrawerHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.drawer_header, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the header root is left detached.
     */
    public static DrawerHeaderBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl dataBinderMapperImpl = DataBindingUtil.sMapper;
        return inflate(inflater, null);
    }

    @Deprecated
    public static DrawerHeaderBinding inflate(LayoutInflater inflater, Object component) {
        return (DrawerHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.drawer_header, null, false, component);
    }

    /**
     * The view must be the root of a drawer_header tree that is already inflated. Its existing
     * children are mapped into the fields.
     */
    public static DrawerHeaderBinding bind(View view) {
        DataBinderMapperImpl dataBinderMapperImpl = DataBindingUtil.sMapper;
        return bind(view, null);
    }

    @Deprecated
    public static DrawerHeaderBinding bind(View view, Object component) {
        // The component argument is forwarded unchanged; bind(View) always passes null here.
        return (DrawerHeaderBinding) ViewDataBinding.bind(component, view, R.layout.drawer_header);
    }
}
