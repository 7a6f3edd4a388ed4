/*
 * Wraps the device's temperature stream so that negative t1 and t2 readings are clamped to zero,
 * and keeps the latest sample in a StateFlow that starts collecting in the given scope at once.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import vet.inpulse.core.acquisition.modules.TemperatureAcquisitionControllerModule
import vet.inpulse.libcomm.core.device.data.TemperatureData
import vet.inpulse.libcomm.core.device.module.TemperatureModule

class TemperatureAcquisitionControllerModuleImpl(
    scope: CoroutineScope,
    device: TemperatureModule
) : TemperatureAcquisitionControllerModule {
    /**
     * Null channel values stay null, and a reading of -2.5 becomes 0.0; until the device emits,
     * collectors see TemperatureData.empty().
     */
    override val temperatureSampleStream: StateFlow<TemperatureData> = device.temperatureStream()
        .map { data ->
            data.copy(
                t1 = data.t1?.coerceAtLeast(0f),
                t2 = data.t2?.coerceAtLeast(0f)
            )
        }.stateIn(scope, SharingStarted.Eagerly, TemperatureData.empty())
}
