/*
 * Creates a fragment's view binding the first time the property is read and caches it until the
 * fragment's view is destroyed, so each new view gets a fresh binding. The init block must run
 * before the fragment's own onCreate, because that is where it starts watching each view lifecycle
 * owner.
 */
package vet.inpulse.incardio.utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlinx.atomicfu.atomic
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T : ViewBinding>(
    private val fragment: Fragment,
    private val viewBindingFactory: (View) -> T,
) : ReadOnlyProperty<Fragment, T> {

    /**
     * The atomicfu atomic holds the single field that both getValue and the view-destroy observer
     * write.
     */
    private var binding: T? by atomic<T?>(null)

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                // Each new view lifecycle owner gets its own destroy observer, so the cache clears
                // after every view teardown, not only the first.
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    // Drop the binding once the fragment's view is destroyed
                    viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            binding = null
                        }
                    })
                }
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // This is the fast path while a binding is cached; otherwise a binding is built from the
        // fragment's current view below.
        binding?.let { return it }

        val lifecycle = fragment.viewLifecycleOwner.lifecycle
        // The view lifecycle must have reached at least CREATED before a binding may be made and
        // cached.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            throw IllegalStateException("Fragment must be at least initialized")
        }

        return viewBindingFactory(thisRef.requireView()).also { newBinding ->
            binding = newBinding
        }
    }
}
