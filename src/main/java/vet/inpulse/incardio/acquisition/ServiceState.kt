package vet.inpulse.incardio.acquisition

import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.types.Device

/**
 * A class to represent [AcquisitionService] state.
 */
sealed class ServiceState {
    open val error: Throwable? get() = null
    val isLocating: Boolean get() = this is Locating || this is Connecting
    val isAcquiring: Boolean get() = this is Acquiring

    /**
     * A state when the [AcquisitionService] is idle.
     */
    data object Idle : ServiceState()

    /**
     * State entered when some service functionality is
     * blocked for user.
     */
    data class Error(override val error: Throwable) : ServiceState()

    /**
     * State entered when a connection flow is initiated.
     */
    data class Connecting(val device: Device): ServiceState()

    /**
     * State entered while waiting for the device stream to start.
     */
    data object Locating : ServiceState()

    /**
     * State entered when acquisition is running, with its sampling rate and ECG data type.
     */
    data class Acquiring(val samplingRate: Int, val ecgDataType: EcgDataType) : ServiceState()
}
