package vet.inpulse.incardio.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

/** One scope cache per activity; a cache removes itself when its activity is destroyed. */
val storeForOwner = mutableMapOf<LifecycleOwner, ScopedViewModelStoreCache>()

/**
 * A view model kept in the activity under the key [scope] gives, so screens that share a scope share
 * it; a null scope uses the activity's own store, like activityViewModels.
 */
inline fun <reified VM : ViewModel> Fragment.activityScopedViewModel(noinline scope: () -> String?): Lazy<VM> =
    createViewModelLazy(VM::class, {
        val activity = requireActivity()
        scope()?.let { storeForOwner.getOrPut(activity) { ScopedViewModelStoreCache(activity) }.getOrPut(it) }
            ?: activity.viewModelStore
    }, { requireActivity().defaultViewModelCreationExtras }, { requireActivity().defaultViewModelProviderFactory })
