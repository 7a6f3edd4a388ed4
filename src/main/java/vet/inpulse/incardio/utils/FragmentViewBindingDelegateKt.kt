@file:JvmName("FragmentViewBindingDelegateKt")

package vet.inpulse.incardio.utils

import android.view.LayoutInflater
import android.view.View
import androidx.activity.n_2
import androidx.fragment.app.Fragment
import c2.a_2

/**
 * The binding is inflated on first read and then reused for the activity's life.
 */
fun <T : a_2> n_2.viewBinding(
    bindingInflater: (LayoutInflater) -> T,
) = lazy(LazyThreadSafetyMode.NONE) {
    bindingInflater.invoke(layoutInflater)
}

fun <T : a_2> Fragment.viewBinding(
    viewBindingFactory: (View) -> T,
) = FragmentViewBindingDelegate(this, viewBindingFactory)
