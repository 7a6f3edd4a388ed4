/*
 * Builds the navigation action from the device picker to the acquisition activity, carrying a
 * required species id and an optional simulated flag. The action puts both values in a Bundle
 * under the keys "speciesId" and "simulated". No exam JSON is passed along.
 */
package vet.inpulse.incardio.devicepicker

import android.os.Bundle
import androidx.navigation.NavDirections
import vet.inpulse.incardio.R

/**
 * The private constructor leaves the companion factory as the only way to obtain the action.
 */
class DevicePickerInCardioFragmentDirections private constructor() {
    data class ActionDevicePickerFragmentToAcquisitionActivity(
        public val speciesId: Int,
        public val simulated: Boolean = false
    ) : NavDirections {
        public override val actionId: Int =
                R.id.action_devicePickerFragment_to_acquisitionActivity

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("speciesId", this.speciesId)
                result.putBoolean("simulated", this.simulated)
                return result
            }
    }

    companion object {
        public fun actionDevicePickerFragmentToAcquisitionActivity(speciesId: Int,
                simulated: Boolean = false): NavDirections =
                ActionDevicePickerFragmentToAcquisitionActivity(speciesId, simulated)
    }
}
