/*
 * Supplies the activity's default view model factory, reading it from the activity on each call
 * rather than at construction.
 */
package vet.inpulse.incardio

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactory4(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
