/*
 * Returns the lazily resolved owner's store; the first call runs the Lazy's initializer.
 */
package vet.inpulse.incardio.exams

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class OwnerStoreSupplier(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
