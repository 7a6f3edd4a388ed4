/*
 * Supplies a no-argument function that inflates the acquisition layout's view binding with the
 * given activity's layout inflater.
 */
package vet.inpulse.incardio.acquisition

import androidx.activity.ComponentActivity

import androidx.viewbinding.ViewBinding

import vet.inpulse.incardio.databinding.AcquisitionActivityBinding

class AcquisitionBindingFactory(private val activity: ComponentActivity): () -> ViewBinding {
    /**
     * Each call inflates a new binding.
     */
    operator override fun invoke(): ViewBinding = AcquisitionActivityBinding.inflate(activity.layoutInflater)
}
