/*
 * Supplies view model creation extras: the given producer's result when it exists and returns
 * non-null, otherwise the activity's default extras.
 */
package vet.inpulse.incardio

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class MainActivityViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
}
