/*
 * Supplies the activity's view model store, reading it from the activity on each call.
 */
package vet.inpulse.incardio

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DefaultViewModelStore2(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
