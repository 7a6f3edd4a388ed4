/*
 * These are extension entry points for view bindings. Activities inflate once, on the first read,
 * without locking, while fragments get a FragmentViewBindingDelegate that binds their existing
 * view.
 */
@file:JvmName("FragmentViewBindingDelegateKt")

package vet.inpulse.incardio.utils

import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

fun <T : ViewBinding> ComponentActivity.viewBinding(
    bindingInflater: (LayoutInflater) -> T,
) = lazy(LazyThreadSafetyMode.NONE) {
    bindingInflater.invoke(layoutInflater)
}

fun <T : ViewBinding> Fragment.viewBinding(
    viewBindingFactory: (View) -> T,
) = FragmentViewBindingDelegate(this, viewBindingFactory)
