package vet.inpulse.android.devicepicker.vm

import vet.inpulse.android.devicepicker.LocatorStatus

/** Combines four flags into a [LocatorStatus] snapshot. */
internal suspend fun combineLocatorStatus(
    bluetoothAvailable: Boolean,
    bluetoothHasPermissions: Boolean,
    locationHasPermission: Boolean,
    wifiAvailable: Boolean,
): LocatorStatus = LocatorStatus(
    bluetoothAvailable,
    bluetoothHasPermissions,
    locationHasPermission,
    wifiAvailable,
)
