/*
 * Casts the producer's result to ViewModelStoreOwner, throwing ClassCastException if it is not
 * one.
 */
package vet.inpulse.incardio.exams

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelOwnerSupplier(private val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
