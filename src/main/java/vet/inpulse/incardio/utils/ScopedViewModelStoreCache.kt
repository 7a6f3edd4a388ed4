package vet.inpulse.incardio.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore

/** One cache per activity, dropped when that activity is destroyed. */
val storeForOwner: MutableMap<LifecycleOwner, ScopedViewModelStoreCache> = mutableMapOf()

/**
 * A view model shared by the fragments of one activity that name the same scope; with no scope it is
 * the activity's own view model.
 */
inline fun <reified VM : ViewModel> Fragment.activityScopedViewModel(noinline scope: () -> String?): Lazy<VM> =
    createViewModelLazy(VM::class, {
        val key = scope()
        if (key == null) requireActivity().viewModelStore
        else storeForOwner.getOrPut(requireActivity()) { ScopedViewModelStoreCache(requireActivity()) }.getOrPut(key)
    }, { requireActivity().defaultViewModelCreationExtras }, { requireActivity().defaultViewModelProviderFactory })

class ScopedViewModelStoreCache(private val lifecycleOwner: LifecycleOwner) : DefaultLifecycleObserver {

    private val viewModelStoreCache: MutableMap<String, ViewModelStore> = mutableMapOf()

    init {
        // Registers itself on the owner's lifecycle at construction.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * One store per scope key, created on first request and reused afterwards.
     */
    fun getOrPut(scope: String): ViewModelStore {
        return viewModelStoreCache.getOrPut(scope) { ViewModelStore() }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        viewModelStoreCache.clear()

        storeForOwner.remove(lifecycleOwner)
    }
}
