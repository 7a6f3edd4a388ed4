/*
 * Declares the binding contract for an organization list item: two image views plus three bindable
 * values (a click listener, a name and a selected value). Subclasses store each value in a
 * protected field and implement the abstract setters so that a rebind is triggered. The plain
 * getters return whatever the last setter stored. The static factories follow the data-binding
 * pattern: touch DataBindingUtil.sMapper, then bind or inflate with one fixed layout id and cast
 * the concrete result.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class OrganizationItemBinding extends ViewDataBinding {
    public final ImageView organizationAvatar;
    public final ImageView selectedIcon;

    /**
     * Listener for taps on the whole item; it stays null until setItemClickListener is called.
     */
    protected View.OnClickListener mItemClickListener;
    public abstract void setItemClickListener(View.OnClickListener listener);
    public View.OnClickListener getItemClickListener() { return mItemClickListener; }

    /**
     * Text for the item's name label; null until set.
     */
    protected String mOrganizationName;
    public abstract void setOrganizationName(String organizationName);
    public String getOrganizationName() { return mOrganizationName; }

    /**
     * Boxed so it can be null; the concrete binding unboxes it and passes it to setVisibility, so
     * it is meant to hold a View visibility constant.
     */
    protected Integer mSelected;
    public abstract void setSelected(Integer selected);
    public Integer getSelected() { return mSelected; }

    /**
     * Only the two image views become fields; other views that the layout binds are held privately
     * by the subclass.
     */
    public OrganizationItemBinding(Object component, View view, int localFieldCount, ImageView organizationAvatar, ImageView selectedIcon) {
        super(component, view, localFieldCount);
        this.organizationAvatar = organizationAvatar;
        this.selectedIcon = selectedIcon;
    }

    /**
     * Resolves the concrete subclass through the library using the item layout id shared by every
     * factory in this class.
     */
    public static OrganizationItemBinding bind(View view) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return bind(view, null);
    }

    public static OrganizationItemBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return inflate(inflater, viewGroup, attachToRoot, null);
    }

    @Deprecated
    public static OrganizationItemBinding bind(View view, Object object) {
        return (OrganizationItemBinding) ViewDataBinding.bind(object, view, 2131558569);
    }

    @Deprecated
    public static OrganizationItemBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot, Object object) {
        // Inflating and binding happen together; when attachToRoot is true, viewGroup becomes the
        // parent of the inflated root.
        return (OrganizationItemBinding) ViewDataBinding.inflateInternal(inflater, 2131558569, viewGroup, attachToRoot, object);
    }

    public static OrganizationItemBinding inflate(LayoutInflater inflater) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return inflate(inflater, null);
    }

    @Deprecated
    public static OrganizationItemBinding inflate(LayoutInflater inflater, Object object) {
        // Inflates without a parent and never attaches, so layout params from a parent are not
        // applied.
        return (OrganizationItemBinding) ViewDataBinding.inflateInternal(inflater, 2131558569, null, false, object);
    }
}
