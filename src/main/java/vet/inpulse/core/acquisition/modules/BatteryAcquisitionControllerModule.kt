/*
 * Declares an acquisition controller module whose one member publishes the latest device battery
 * reading, or null.
 */
package vet.inpulse.core.acquisition.modules

import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.core.models.model.BatteryInfoModel

interface BatteryAcquisitionControllerModule : AcquisitionControllerModule {
    val deviceBatteryStream: StateFlow<BatteryInfoModel?>
}
