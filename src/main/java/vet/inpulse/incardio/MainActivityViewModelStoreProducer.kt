/*
 * Function object that returns the given activity's ViewModelStore each time it is invoked.
 */
package vet.inpulse.incardio

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MainActivityViewModelStoreProducer(private val owner: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke() = owner.viewModelStore
}
