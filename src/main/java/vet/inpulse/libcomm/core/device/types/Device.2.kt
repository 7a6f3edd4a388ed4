package vet.inpulse.libcomm.core.device.types

import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.io.engine.ThreadedCommunicationEngine
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.DeviceLocatorUtils
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress

/**
 * Agile, AgileV2 and InCardioCs are the only types treated as lacking Bluetooth; every other
 * Device type counts as having it.
 */
fun Device.hasBluetooth(): Boolean {
    return this !is Agile && this !is AgileV2 && this !is InCardioCs
}

/**
 * Returns null unless the operator is Bluetooth, the device has Bluetooth and its engine is
 * threaded; otherwise builds a new Device instead of changing this one.
 */
fun Device.toBluetoothDeviceOrNull(op : IOOperator): Device? {
    // Check the current operator is a Bluetooth operator
    if(!op.`interface`.isBluetooth()) {
        return null
    }

    // Check the current device has a Bluetooth interface
    if(!hasBluetooth()) {
        return null
    }

    // Conversion is only possible if the engine is a threaded engine
    val convertedEngine = this.engine as? ThreadedCommunicationEngine ?: return null

    // Keeps the current engine's protocol, codec, logging and dispatcher; only the operator is
    // replaced by op.
    val newEngine = ThreadedCommunicationEngine(
        convertedEngine.protocol,
        op,
        convertedEngine.codecSpec,
        convertedEngine.logConfiguration,
        convertedEngine.dispatcherBuilder,
    )

    val btInfo = DeviceInterfaceInfo.Bluetooth(
        RemoteAddress(deviceInfo.macAddress),
        deviceInfo.friendlyName
    )

    // Create a new device with the new engine
    return DeviceLocatorUtils.buildDevice(
        deviceInfo,
        stateSnapshot,
        newEngine,
        btInfo
    )
}
