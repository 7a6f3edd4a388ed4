/*
 * Gives typed access to three views of one data-bound layout (an EpoxyRecyclerView, a
 * MaterialButton and a TextView) and provides the static factories that produce it. Each
 * non-deprecated factory first reads DataBindingUtil.sMapper and then delegates to a deprecated
 * overload with a null binding component. That overload calls ViewDataBinding.bind or
 * inflateInternal with the same layout id and casts the concrete binding the library returns.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.button.MaterialButton;

public abstract class OrganizationChooserBinding extends ViewDataBinding {
    public final EpoxyRecyclerView recyclerView;
    public final MaterialButton selectOrganization;
    public final TextView title;

    /**
     * Subclasses pass in views they have already located; the fields are final, so they stay fixed
     * for the binding's lifetime.
     */
    public OrganizationChooserBinding(Object bindingComponent, View view, int localFieldCount, EpoxyRecyclerView recyclerView, MaterialButton selectOrganization, TextView title) {
        super(bindingComponent, view, localFieldCount);
        this.recyclerView = recyclerView;
        this.selectOrganization = selectOrganization;
        this.title = title;
    }

    /**
     * Passing a null component means the library's default binding component is used.
     */
    public static OrganizationChooserBinding bind(View view) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return bind(view, null);
    }

    public static OrganizationChooserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static OrganizationChooserBinding bind(View view, Object bindingComponent) {
        // The cast holds only if the view belongs to the layout this id names; every factory here
        // must use the same id, or bind and inflate would disagree about which layout they
        // produce.
        return (OrganizationChooserBinding) ViewDataBinding.bind(bindingComponent, view, 2131558568);
    }

    @Deprecated
    public static OrganizationChooserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Unlike the bind path, this inflates a fresh view tree and binds it in one step;
        // attachToRoot decides whether the inflated root is added to root.
        return (OrganizationChooserBinding) ViewDataBinding.inflateInternal(inflater, 2131558568, root, attachToRoot, bindingComponent);
    }

    public static OrganizationChooserBinding inflate(LayoutInflater inflater) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return inflate(inflater, null);
    }

    @Deprecated
    public static OrganizationChooserBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // With no parent, the layout is inflated detached, so the caller must add getRoot() to a
        // hierarchy itself.
        return (OrganizationChooserBinding) ViewDataBinding.inflateInternal(inflater, 2131558568, null, false, bindingComponent);
    }
}
