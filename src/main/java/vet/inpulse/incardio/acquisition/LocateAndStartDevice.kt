package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.first
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.types.Device

// Prefers the previously connected device, then any device of the given type, then any device.
internal suspend fun AcquisitionService.locateAndStartDevice(
  macOfConnectedDevice: String?,
  deviceType: DeviceType?,
) {
  // Each search waits indefinitely for its first match. A later search runs only when the earlier
  // argument is null or its search yields null.
  val device =
    macOfConnectedDevice?.let {
      locatorService.locateDevicesIndefinitely().filterByMac(it).first()
    } ?: deviceType?.let {
      locatorService.locateDevicesIndefinitely().filterByType(it).first()
    } ?: locatorService.locateDevicesIndefinitely().filterAny().first()
  logger.d(DeviceFoundMessage(device))
  // The selection is published before startAcquisition() runs.
  selectedDevice.value = device
  startAcquisition()
}
