package vet.inpulse.android.devicepicker

import android.Manifest
import android.os.Build

val requiredBtPermissionsCommon = arrayOf(
    Manifest.permission.BLUETOOTH,
    Manifest.permission.BLUETOOTH_ADMIN,
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION,
)

/**
 * From Android 12 (S) onward, the scan and connect runtime permissions are added ahead of the
 * common ones.
 */
val requiredBtPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    arrayOf(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT,
    ) + requiredBtPermissionsCommon
} else {
    requiredBtPermissionsCommon
}
