/*
 * Declares the binding contract for an owner list item with four bindable values (a click listener
 * and the name, email and phone text) and no view fields. Subclasses store each value in its
 * protected field and implement the abstract setters to trigger a rebind, and the getters return
 * the last stored value. The static factories touch DataBindingUtil.sMapper, then bind or inflate
 * with one fixed layout id and cast the concrete binding.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class OwnerItemBinding extends ViewDataBinding {
    /**
     * Null until setClickListener is called; the getter returns that last value.
     */
    protected View.OnClickListener mClickListener;
    public abstract void setClickListener(View.OnClickListener listener);
    public View.OnClickListener getClickListener() { return mClickListener; }

    /**
     * CharSequence rather than String, so styled text can be passed in.
     */
    protected CharSequence mEmail;
    public abstract void setEmail(CharSequence email);
    public CharSequence getEmail() { return mEmail; }

    protected CharSequence mName;
    public abstract void setName(CharSequence name);
    public CharSequence getName() { return mName; }

    protected CharSequence mPhone;
    public abstract void setPhone(CharSequence phone);
    public CharSequence getPhone() { return mPhone; }

    /**
     * Unlike the other bindings here, no views are passed in, since this contract exposes only
     * bindable values.
     */
    public OwnerItemBinding(Object component, View view, int localFieldCount) {
        super(component, view, localFieldCount);
    }

    public static OwnerItemBinding bind(View view) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return bind(view, null);
    }

    public static OwnerItemBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return inflate(inflater, viewGroup, attachToRoot, null);
    }

    @Deprecated
    public static OwnerItemBinding bind(View view, Object object) {
        // The cast succeeds only for a view from this class's layout, identified by the same id
        // the inflate overloads use.
        return (OwnerItemBinding) ViewDataBinding.bind(object, view, 2131558572);
    }

    @Deprecated
    public static OwnerItemBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot, Object object) {
        return (OwnerItemBinding) ViewDataBinding.inflateInternal(inflater, 2131558572, viewGroup, attachToRoot, object);
    }

    public static OwnerItemBinding inflate(LayoutInflater inflater) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return inflate(inflater, null);
    }

    @Deprecated
    public static OwnerItemBinding inflate(LayoutInflater inflater, Object object) {
        // Inflates detached with no parent; the caller must attach getRoot() to a hierarchy.
        return (OwnerItemBinding) ViewDataBinding.inflateInternal(inflater, 2131558572, null, false, object);
    }
}
