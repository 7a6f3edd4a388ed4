/*
 * Keeps one ViewModelStore per scope string for a lifecycle owner and registers itself as that
 * owner's observer when built. When the owner is destroyed, it clears every store, empties the map
 * and removes the owner from storeForOwner.
 */
package vet.inpulse.incardio.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore

class ScopedViewModelStoreCache(private val lifecycleOwner: LifecycleOwner) : DefaultLifecycleObserver {

    private val viewModelStoreCache: MutableMap<String, ViewModelStore> = mutableMapOf()

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Calls with the same scope return the same store until the owner is destroyed.
     */
    fun getOrPut(scope: String): ViewModelStore {
        return viewModelStoreCache.getOrPut(scope) { ViewModelStore() }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        viewModelStoreCache.values.forEach { it.clear() }
        viewModelStoreCache.clear()

        storeForOwner.remove(lifecycleOwner)
    }
}
