/*
 * Contract for a scope-initialized module that streams temperature readings as a flow.
 */
package vet.inpulse.libcomm.core.device.module

import kotlinx.coroutines.flow.Flow

import vet.inpulse.libcomm.core.device.data.TemperatureData

interface TemperatureModule : InitializableDeviceModule{

    fun temperatureStream(): Flow<TemperatureData>
}
