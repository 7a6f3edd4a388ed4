/*
 * Contract for finding devices: locateDevices streams each Device found over the given interfaces
 * and types, connectAddress tries one remote address, over native Bluetooth by default, and
 * detectedIssues publishes scanner events grouped by interface.
 */
package vet.inpulse.libcomm.core.locator

import kotlinx.coroutines.flow.Flow

import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.io.IOOperator.Interface
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress

interface DeviceLocator {

    fun locateDevices(
        targetInterfaces: List<Interface>,
        targetDevices: List<DeviceType>,
    ): Flow<Device>

    suspend fun connectAddress(
        remoteAddress: RemoteAddress,
        operatorInterface: Interface = Interface.BLUETOOTH_NATIVE,
    ): Result<Device>

    val detectedIssues: Flow<Map<Interface, Set<InterfaceScannerEvent>>>
}
