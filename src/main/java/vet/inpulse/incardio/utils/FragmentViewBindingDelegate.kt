package vet.inpulse.incardio.utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.E
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.q_2
import c2.a_2
import kotlinx.atomicfu.atomic
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Caches the binding for the fragment's current view; a new one is built on the first read after
 * each view is created.
 */
class FragmentViewBindingDelegate<T : a_2>(
    private val fragment: Fragment,
    private val viewBindingFactory: (View) -> T,
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? by atomic<T?>(null)

    init {
        fragment.lifecycle.a(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    // Drop the binding once the fragment's view is destroyed
                    viewLifecycleOwner.lifecycle.a(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            binding = null
                        }
                    })
                }
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // Repeated reads return the same instance until the view's onDestroy clears it.
        binding?.let { return it }

        val lifecycle = fragment.viewLifecycleOwner.lifecycle as E
        if (!lifecycle.d.a(q_2.CREATED)) {
            throw IllegalStateException("Fragment must be at least initialized")
        }

        // requireView throws when the fragment has no view, so nothing is cached then.
        return viewBindingFactory(thisRef.requireView()).also { newBinding ->
            binding = newBinding
        }
    }
}
