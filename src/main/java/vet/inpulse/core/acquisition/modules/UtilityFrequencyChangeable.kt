/*
 * Lets the ECG, NIBP and PPG modules be given a new utility frequency.
 */
package vet.inpulse.core.acquisition.modules

import vet.inpulse.core.models.utils.UtilityFrequency

interface UtilityFrequencyChangeable {
    fun changeUtilityFrequency(newFrequency: UtilityFrequency)
}
