package vet.inpulse.incardio.acquisition

import androidx.activity.ComponentActivity

import c2.a_2

import vet.inpulse.incardio.databinding.AcquisitionActivityBinding

class AcquisitionBindingFactory(private val activity: ComponentActivity): () -> a_2 {
    /**
     * Inflates a new binding from the activity's layoutInflater on every call; nothing is cached.
     */
    operator override fun invoke(): a_2 = AcquisitionActivityBinding.inflate(activity.layoutInflater)
}
