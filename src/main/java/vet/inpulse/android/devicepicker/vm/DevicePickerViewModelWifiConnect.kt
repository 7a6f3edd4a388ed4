/*
 * Connects a device to a chosen access point and drives the Wi-Fi popup through it. It builds
 * connection info from the password and stops any running scan. It then has the device, as a
 * WifiModule, configure the network, and only on success shows Connecting, waits for the result
 * and shows Success or Error. Finally it restarts the scan if the scanner is still showing.
 */
package vet.inpulse.android.devicepicker.vm

import android.util.Log
import kotlinx.coroutines.launch
import vet.inpulse.android.devicepicker.WifiPopupState
import vet.inpulse.libcomm.core.device.data.AccessPoint
import vet.inpulse.libcomm.core.device.data.WifiAuth
import vet.inpulse.libcomm.core.device.data.WifiConnectResult
import vet.inpulse.libcomm.core.device.data.WifiConnectionInfo
import vet.inpulse.libcomm.core.device.module.WifiModule
import vet.inpulse.libcomm.core.device.module.awaitConnectResult
import vet.inpulse.libcomm.core.device.types.Device

internal suspend fun DevicePickerViewModel.onWifiConnect(
    password: String?,
    ap: AccessPoint,
    device: Device,
) {
    // remember, null means no password is required
    val info = if (password != null)
        WifiConnectionInfo(
            ap.ssid,
            WifiAuth.PreSharedKey(ap.authMode, password)
        )
    else
        WifiConnectionInfo(ap.ssid, WifiAuth.Open)

    Log.d("vm", "connecting wifi to info: $info")
    // Stops any scan first; the end of this function relaunches one only if the scanner is still
    // showing, so a success, which hides the scanner, leaves scanning stopped.
    wifiScanJob?.cancel()

    // Use WifiModule interface for Wi-Fi operations
    val wifiModule = device as WifiModule

    // If configureWifiNetwork fails, the onSuccess block is skipped, the popup state is left
    // untouched and control goes straight to the scan restart.
    wifiModule
        .configureWifiNetwork(info)
        .onSuccess {
            wifiConnectPopupState.value = WifiPopupState.Connecting(
                ap.ssid,
                WifiConnectJobCanceller(this)
            )

            // Wait for connection result
            val connectResult = wifiModule.awaitConnectResult()

            when (connectResult) {
                is WifiConnectResult.Success -> {
                    wifiHasConfiguration.value = true
                    wifiText.value = ap.ssid
                    wifiConnectPopupState.value = WifiPopupState.Success(
                        ap.ssid,
                        WifiConnectSuccessDismiss(this)
                    )
                    wifiScannerShowing.value = false
                }

                is WifiConnectResult.Failed -> {
                    // Only EXCEEDED_NUMBER_OF_DISCONNECT_EVENTS is shown as a wrong password;
                    // every other reason is reported as a timeout.
                    val error = when (connectResult.reason) {
                        WifiConnectResult.Failed.Reason.EXCEEDED_NUMBER_OF_DISCONNECT_EVENTS,
                        -> WifiPopupState.Error.ErrorType.WrongPassword

                        else -> WifiPopupState.Error.ErrorType.Timeout
                    }
                    wifiConnectPopupState.value = WifiPopupState.Error(
                        ap.ssid,
                        error,
                        WifiConnectErrorDismiss(this)
                    )
                    onWifiDisconnect()
                }
            }
        }

    if (wifiScannerShowing.value == true)
        wifiScanJob = configScope?.launch { wifiScannerJob(device) }
}
