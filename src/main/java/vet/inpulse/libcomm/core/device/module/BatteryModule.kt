/*
 * Contract for battery readings, initialized with a scope: a stream that may emit null, plus a
 * one-shot query.
 */
package vet.inpulse.libcomm.core.device.module

import kotlinx.coroutines.flow.Flow

import vet.inpulse.libcomm.core.device.data.BatteryInfo

interface BatteryModule : InitializableDeviceModule {

    fun batteryStream(): Flow<BatteryInfo?>

    /**
     * Unless an implementation overrides it, this always fails with UnsupportedOperationException.
     */
    @Deprecated(message = "Access directly the relative MCU")
    suspend fun getRawBatteryInfo(): Result<ShortArray> = Result.failure(UnsupportedOperationException())

    suspend fun getBatteryInfo(): Result<BatteryInfo>

}
