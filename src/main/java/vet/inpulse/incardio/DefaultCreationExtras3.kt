/*
 * Supplies the creation extras for a view model lookup tied to the given activity.
 */
package vet.inpulse.incardio

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultCreationExtras3(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity) : () -> CreationExtras {
    /**
     * A missing producer, or one that returns null, falls back to the activity's defaults.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
