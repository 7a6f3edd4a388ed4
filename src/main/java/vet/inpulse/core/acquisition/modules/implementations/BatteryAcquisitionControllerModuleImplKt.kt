/*
 * Maps a Normal battery reading to the model; a negative duration marks it charging even when the
 * flag is null or false.
 */
package vet.inpulse.core.acquisition.modules.implementations

import vet.inpulse.core.models.model.BatteryInfoModel
import vet.inpulse.libcomm.core.device.data.BatteryInfo

fun BatteryInfo.Normal.toModel(): BatteryInfoModel = BatteryInfoModel(
    charge = charge,
    isCharging = (isCharging ?: false) || (durationInMinutes < 0),
    durationInMinutes = durationInMinutes,
    tempKelvinTimes10 = tempKelvinTimes10
)
