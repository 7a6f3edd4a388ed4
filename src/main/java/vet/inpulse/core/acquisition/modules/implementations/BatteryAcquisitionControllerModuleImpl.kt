/*
 * Mirrors a device battery stream into a nullable state flow, collected by a coroutine launched on
 * the given scope when the object is built. Normal readings replace the state, Unknown readings
 * are tolerated until a streak of them clears it, and any other reading kind is ignored.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import vet.inpulse.core.acquisition.modules.BatteryAcquisitionControllerModule
import vet.inpulse.core.models.model.BatteryInfoModel
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.module.BatteryModule

class BatteryAcquisitionControllerModuleImpl(
    scope: CoroutineScope,
    device: BatteryModule
) : BatteryAcquisitionControllerModule {
    /**
     * Holds null until the first Normal reading arrives.
     */
    override val deviceBatteryStream = MutableStateFlow<BatteryInfoModel?>(null)

    init {
        scope.launch {
            var consecutiveMeasurementFails = 0
            device.batteryStream()
                .collect { batteryInfo ->
                    if (batteryInfo == BatteryInfo.Unknown) {
                        // The last reading is cleared only after more than two unknown measurements in a row
                        if (++consecutiveMeasurementFails > 2) deviceBatteryStream.update { null }
                    } else if (batteryInfo is BatteryInfo.Normal) {
                        // Resetting the streak means a sequence such as Unknown, Unknown, Normal,
                        // Unknown never clears the value.
                        consecutiveMeasurementFails = 0
                        deviceBatteryStream.update { batteryInfo.toModel() }
                    }
                }
        }
    }
}
