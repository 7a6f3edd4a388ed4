/*
 * Feeds the module's battery stream to the activity, showing the battery as unknown before
 * collection and again if it throws.
 */
package vet.inpulse.incardio.acquisition

import vet.inpulse.core.acquisition.modules.BatteryAcquisitionControllerModule

internal suspend fun AcquisitionActivity.collectBattery(module: BatteryAcquisitionControllerModule) {
    try {
        setBatteryAsUnknown()
        module.deviceBatteryStream.collect(BatteryStreamCollector(this))
    } catch (e: Throwable) {
        setBatteryAsUnknown()
        throw e
    }
}
