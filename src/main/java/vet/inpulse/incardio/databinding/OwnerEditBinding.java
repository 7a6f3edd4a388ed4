/*
 * Declares the binding for an owner edit form: name, email and phone inputs, each paired with its
 * TextInputLayout, plus a signature button and a signature image view. Subclasses hand the located
 * views to the constructor, which stores them in final fields. The static factories touch
 * DataBindingUtil.sMapper, then bind or inflate with one fixed layout id and cast the concrete
 * binding the library returns.
 */
package vet.inpulse.incardio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class OwnerEditBinding extends ViewDataBinding {
    public final Button addSignatureButton;
    public final TextInputEditText email;
    public final TextInputLayout emailLayout;
    public final TextInputEditText name;
    public final TextInputLayout nameLayout;
    public final TextInputEditText phone;
    public final TextInputLayout phoneLayout;
    public final ImageView signature;

    /**
     * Each edit text is passed directly after its wrapping layout's sibling argument; argument
     * order must match the casts in the concrete constructor, because they are all positional.
     */
    public OwnerEditBinding(Object component, View view, int localFieldCount, Button addSignatureButton, TextInputEditText email, TextInputLayout emailLayout, TextInputEditText name, TextInputLayout nameLayout, TextInputEditText phone, TextInputLayout phoneLayout, ImageView signature) {
        super(component, view, localFieldCount);
        this.addSignatureButton = addSignatureButton;
        this.email = email;
        this.emailLayout = emailLayout;
        this.name = name;
        this.nameLayout = nameLayout;
        this.phone = phone;
        this.phoneLayout = phoneLayout;
        this.signature = signature;
    }

    /**
     * Binds an existing view with the default component; the view must come from this class's
     * layout for the cast to succeed.
     */
    public static OwnerEditBinding bind(View view) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return bind(view, null);
    }

    public static OwnerEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static OwnerEditBinding bind(View view, Object component) {
        // The layout id here must match the one used by the inflate overloads, so that both routes
        // yield the same binding type.
        return (OwnerEditBinding) ViewDataBinding.bind(component, view, 2131558571);
    }

    @Deprecated
    public static OwnerEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Inflation and binding happen in one library call; root is used as the parent only when
        // attachToRoot is true.
        return (OwnerEditBinding) ViewDataBinding.inflateInternal(inflater, 2131558571, root, attachToRoot, component);
    }

    public static OwnerEditBinding inflate(LayoutInflater inflater) {
        // Ensures DataBindingUtil is initialized
        DataBinderMapperImpl mapper = DataBindingUtil.sMapper;
        return inflate(inflater, null);
    }

    @Deprecated
    public static OwnerEditBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with no parent and never attaches, so the caller must place the returned root
        // itself.
        return (OwnerEditBinding) ViewDataBinding.inflateInternal(inflater, 2131558571, null, false, component);
    }
}
