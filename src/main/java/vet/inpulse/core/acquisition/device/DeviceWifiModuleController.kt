/*
 * Extension functions on WifiModule that connect the device to a network and stream the nearby
 * access points. Both connect paths build a WifiConnectionInfo, configure it and then wait for the
 * connection outcome, and a failed configuration becomes a Failed result with reason OTHER rather
 * than an exception. The scan flow reads the status and the stored configuration once and may
 * disconnect first. It then scans every 2 seconds, merges results into a per-SSID map with miss
 * counters, and emits a list with the connected AP first.
 */
package vet.inpulse.core.acquisition.device

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import vet.inpulse.core.acquisition.acquisitionLogModule
import vet.inpulse.libcomm.core.device.data.AccessPoint
import vet.inpulse.libcomm.core.device.data.WifiAuth
import vet.inpulse.libcomm.core.device.data.WifiAuthMode
import vet.inpulse.libcomm.core.device.data.WifiConnectResult
import vet.inpulse.libcomm.core.device.data.WifiConnectionInfo
import vet.inpulse.libcomm.core.device.data.WifiStatus
import vet.inpulse.libcomm.core.device.module.WifiModule
import vet.inpulse.libcomm.core.device.module.waitForWifiConnection
import vet.inpulse.libcomm.core.util.isSuccessAndTrue
import vet.inpulse.shared.all.log.LoggerInterface

private val logger: LoggerInterface = acquisitionLogModule.getLogger("DeviceWifi")

/**
 * waitForWifiConnection runs only after configuration succeeded; a failure or a false result
 * returns at once, using the call's own exception when there is one.
 */
private suspend fun WifiModule.configureWifiNetworkAndWait(wifiInfo: WifiConnectionInfo): WifiConnectResult {
    val result = configureWifiNetwork(wifiInfo)
    if (!result.isSuccessAndTrue()) {
        return WifiConnectResult.Failed(
            WifiConnectResult.Failed.Reason.OTHER, result.exceptionOrNull()
                ?: IllegalStateException("Failed to configure wifi")
        )
    }

    return waitForWifiConnection()
}

suspend fun WifiModule.connectAndWait(
    ssid: String,
    authMode: WifiAuthMode,
    password: String
): WifiConnectResult {
    // These modes are refused before any module call, and the exception carries the mode so
    // callers can report it.
    if (authMode == WifiAuthMode.WapiPsk || authMode == WifiAuthMode.Wpa2Enterprise || authMode == WifiAuthMode.Unsupported) {
        return WifiConnectResult.Failed(
            WifiConnectResult.Failed.Reason.OTHER, UnsupportedNetworkException(authMode)
        )
    }

    // Open ignores the password; every other accepted mode is sent as a pre-shared key with the
    // given password.
    return configureWifiNetworkAndWait(WifiConnectionInfo(ssid, when (authMode) {
        WifiAuthMode.Open -> WifiAuth.Open
        else -> {
            WifiAuth.PreSharedKey(authMode, password)
        }
    }))
}

suspend fun WifiModule.connectToOpenNetworkAndWait(ssid: String): WifiConnectResult {
    return configureWifiNetworkAndWait(
        WifiConnectionInfo(ssid, WifiAuth.Open)
    )
}

/**
 * Scans networks every 2 seconds
 */
fun WifiModule.scanNetworksForever(): Flow<List<WifiNetworkItem>> = flow {
    val ssidToAp = mutableMapOf<String, AccessPoint>()
    val consecutiveMisses = mutableMapOf<String, Int>()
    // The connected AP is captured once, so it stays pinned at the top of every emitted list even
    // if the connection changes later.
    val selectedAccessPoint = getCurrentWifiStatus().getOrNull() as? WifiStatus.Connected
    val connectedAp = selectedAccessPoint?.ap
    // Unlike the read above, a failure here throws out of the flow before any scan.
    val wifiStatus = getCurrentWifiStatus().getOrThrow()
    logger.v { "wifi status: $wifiStatus" }
    val wifiConfiguration = getCurrentWifiConfiguration().getOrNull()
    logger.v { "wifi configuration: $wifiConfiguration" }

    // A stored configuration while disconnected is dropped before scanning
    if (wifiStatus == WifiStatus.Disconnected && wifiConfiguration != null) {
        // require throws IllegalArgumentException and ends the flow if the disconnect fails or
        // returns false.
        require(wifiDisconnect().isSuccessAndTrue()) {
            "Failed to disconnect from Wifi"
        }

        logger.v { "wifi from $this was disconnected" }
        delay(300)
    }

    while (coroutineContext.isActive) {
        val result = scanWifiNetworks()
        // A failed scan emits nothing this round and leaves the map and miss counts unchanged.
        result.getOrNull()?.let { networks ->
            val network = networks
                .filter { ap -> ap.authMode != WifiAuthMode.Wpa2Enterprise && ap.authMode != WifiAuthMode.Unsupported }
            // The connected SSID is kept out of the map so it appears only once, as the pinned
            // entry.
            val networkList = network.filter {
                it.ssid != (connectedAp?.ssid)
            }
            // Weakest first, so of several entries for one SSID the strongest is the one kept.
            networkList.sortedBy { it.rssi }.forEach { ssidToAp[it.ssid] = it; consecutiveMisses.remove(it.ssid) }

            // Network was missed
            val currentNetworks = network.map { it.ssid }
            val networksMissed =
                ssidToAp.values.map { it.ssid }.filterNot { currentNetworks.contains(it) }
            // Counts are reset when an SSID reappears, so it is dropped once it has been
            // missing from 3 consecutive scans.
            networksMissed.forEach { missedSsid ->
                consecutiveMisses[missedSsid] = (consecutiveMisses[missedSsid] ?: 0) + 1

                if (consecutiveMisses.getValue(missedSsid) >= 3) {
                    consecutiveMisses.remove(missedSsid)
                    ssidToAp.remove(missedSsid)
                }
            }

            // The extra slot is for the pinned connected entry.
            val apsToEmit = ArrayList<WifiNetworkItem>(ssidToAp.size + 1)
            if (connectedAp != null) {
                apsToEmit.add(WifiNetworkItem.fromAccessPoint(connectedAp, true))
            }
            // Descending RSSI puts the strongest signal first.
            apsToEmit.addAll(
                ssidToAp.values.sortedByDescending { ap ->
                    ap.rssi
                }.map { ap -> WifiNetworkItem.fromAccessPoint(ap, false) })

            emit(apsToEmit)
        }

        // The wait follows every round, failed scans included, and delay lets cancellation end the
        // loop.
        delay(2000)
    }
}
