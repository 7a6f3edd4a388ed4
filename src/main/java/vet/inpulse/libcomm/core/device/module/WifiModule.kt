package vet.inpulse.libcomm.core.device.module

import kotlinx.coroutines.flow.Flow

import vet.inpulse.libcomm.core.device.data.AccessPoint
import vet.inpulse.libcomm.core.device.data.WifiConfiguration
import vet.inpulse.libcomm.core.device.data.WifiConnectResult
import vet.inpulse.libcomm.core.device.data.WifiConnectionInfo
import vet.inpulse.libcomm.core.device.data.WifiEvent
import vet.inpulse.libcomm.core.device.data.WifiStatus

interface WifiModule : InitializableDeviceModule {
    /**
     * Initialize with a scope before collecting wifiEvents.
     */
    fun wifiEvents(): Flow<WifiEvent>

    suspend fun getCurrentWifiConfiguration(): Result<WifiConfiguration>

    suspend fun getCurrentWifiStatus(): Result<WifiStatus>

    suspend fun wifiDisconnect(): Result<Boolean>

    /**
     * Unlike the other calls, this returns a nullable value instead of Result, so null must be
     * handled.
     */
    suspend fun waitForWifiConnection(
        timeoutMillis: Long,
        maxDisconnects: Int
    ): WifiConnectResult?

    suspend fun configureWifiNetwork(connectionInfo: WifiConnectionInfo): Result<Boolean>

    suspend fun scanWifiNetworks(): Result<List<AccessPoint>>

}

/**
 * Waits for the outcome of a network configuration with the library's defaults: 30 s, and at most
 * three disconnect events before giving up. Never null: a timeout is a TIMEOUT failure.
 */
suspend fun WifiModule.waitForWifiConnection(): WifiConnectResult =
    waitForWifiConnection(timeoutMillis = 30_000, maxDisconnects = 3)
        ?: WifiConnectResult.Failed(WifiConnectResult.Failed.Reason.TIMEOUT)

/**
 * Same as [waitForWifiConnection], under the name the device picker uses.
 */
suspend fun WifiModule.awaitConnectResult(): WifiConnectResult = waitForWifiConnection()
