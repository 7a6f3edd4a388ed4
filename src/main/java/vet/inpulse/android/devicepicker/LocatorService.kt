/*
 * Discovers devices over USB HID, native Bluetooth and TCP sockets by driving a DeviceLocator, and
 * merges the three searches into one Flow. Each transport runs its own loop that rescans whenever
 * a scan completes. While active, each loop raises its usbOn, btOn or wifiOn flag, so isLocating
 * can report whether any search is running. The Bluetooth loop checks the adapter, permissions and
 * adapter state first. It then tries once to reconnect to the last used address kept in
 * SharedPreferences before scanning, and stores the address of each device its scans find. Wi-Fi
 * scans hold a multicast lock for their duration.
 */
package vet.inpulse.android.devicepicker

import androidx.core.content.ContextCompat
import androidx.core.content.edit

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge

import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.locator.DeviceLocator
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Permissions the Bluetooth search needs on every API level; all must be granted or the Bluetooth
 * loop stops.
 */
val requiredBtPermissionsCommon = arrayOf(
    Manifest.permission.BLUETOOTH,
    Manifest.permission.BLUETOOTH_ADMIN,
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION,
)

/**
 * From API 31 (Android S) the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions are
 * required too, so they are prepended to the common list; older versions check only the common
 * four.
 */
val requiredBtPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    arrayOf(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT,
    ) + requiredBtPermissionsCommon
} else {
    requiredBtPermissionsCommon
}

class LocatorService(
    val context: Context,
    val locator: DeviceLocator,
) {
    private val logger: LoggerInterface = libcommLogModule.getLogger(LocatorService::class)

    companion object {
        const val LAST_USED_DEVICE_MAC_KEY =
            "med.inpulse.communication.android.bt.LAST_USED_DEVICE_ADDRESS"
    }

    /**
     * Null when the Bluetooth service is not a BluetoothManager or has no adapter; the Bluetooth
     * loop then ends on its first pass.
     */
    private val btAdapter: BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /**
     * Null when no WifiManager is available, in which case Wi-Fi scans run without a multicast
     * lock.
     */
    private val multicastLock: WifiManager.MulticastLock? =
        ContextCompat.getSystemService(context.applicationContext, WifiManager::class.java)
            ?.createMulticastLock("mDNS-scan")

    /**
     * Types searched for over native Bluetooth, and the only types accepted when reconnecting to
     * the last used address.
     */
    private val bluetoothDeviceTypes: List<DeviceType> =
        listOf(
            DeviceType.INCARDIO,
            DeviceType.INCARDIO_V3,
            DeviceType.INMONITOR_BASIC,
            DeviceType.INMONITOR_20,
            DeviceType.BPSCAN,
            DeviceType.BPSCAN_V2,
        )
    private val usbOnlyDeviceTypes: List<DeviceType> =
        listOf(
            DeviceType.INCARDIO_CS,
            DeviceType.AGILE,
            DeviceType.AGILE_V2,
        )
    /**
     * USB scans target this combined list, so Bluetooth-capable types are also found when attached
     * over USB HID.
     */
    private val deviceTypes: List<DeviceType> = bluetoothDeviceTypes + usbOnlyDeviceTypes
    val usbOn = MutableStateFlow(false)
    val btOn = MutableStateFlow(false)
    val wifiOn = MutableStateFlow(false)
    /**
     * True while at least one transport flag is set; for example usb=false, bt=true, wifi=false
     * gives true.
     */
    val isLocating: Flow<Boolean> = combine(usbOn, btOn, wifiOn) { usb, bt, wifi ->
        usb || bt || wifi
    }

    /**
     * Lazy so the preferences file, which shares its name with the key constant, is opened on
     * first read or write rather than at construction.
     */
    private val lastUsedDevicePreference: SharedPreferences by lazy {
        context.getSharedPreferences(
            LAST_USED_DEVICE_MAC_KEY,
            Context.MODE_PRIVATE
        )
    }

    /**
     * Runs on the IO dispatcher because SharedPreferences reads may touch disk; any exception
     * while reading or building the RemoteAddress is logged and treated as no saved address.
     */
    private suspend fun loadLastDeviceAddressOrNull(): RemoteAddress? {
        return withContext(Dispatchers.IO) {
            try {
                lastUsedDevicePreference.getString(LAST_USED_DEVICE_MAC_KEY, null)?.let {
                    RemoteAddress(it)
                }
            } catch (e: Exception) {
                logger.e(e) { "Failed to load last device mac address" }
                null
            }
        }
    }

    private fun locateBluetoothDevices(): Flow<Device> {
        return flow {
            try {
                logger.d { "starting bt device scanner." }
                var loadedLast = false

                // Each pass rechecks adapter, permissions and enabled state, so turning Bluetooth
                // off or missing a permission ends this flow after the current scan; breaking ends
                // only the Bluetooth branch of the merged search.
                while (currentCoroutineContext().isActive) {
                    if (btAdapter == null) {
                        logger.i { "no bt adapter available." }
                        break
                    }

                    logger.d { "checking required bt permissions." }
                    val allPermissionsGranted =
                        requiredBtPermissions.all { permission ->
                            ContextCompat.checkSelfPermission(context, permission) ==
                                PackageManager.PERMISSION_GRANTED
                        }
                    if (!allPermissionsGranted) {
                        logger.w {
                            "not all permissions were granted. end bt flow."
                        }
                        break
                    }

                    if (!btAdapter.isEnabled) {
                        logger.w {
                            "bt adapter is not enabled. end btLocator flow."
                        }
                        break
                    }

                    // The reconnect attempt runs at most once per collection of this flow.
                    if (!loadedLast) {
                        loadedLast = true
                        logger.d { "try to load last device" }
                        val lastDevice = loadLastDeviceAddressOrNull()
                        if (lastDevice != null) {
                            logger.d { "lastDevice: $lastDevice. try to connect" }
                            val device = locator.connectAddress(
                                lastDevice,
                            ).getOrNull()
                            // A failed connection, or a device whose type is outside
                            // bluetoothDeviceTypes, falls through to a normal scan instead of
                            // being emitted.
                            if (device != null && device.deviceInfo.deviceType in bluetoothDeviceTypes) {
                                logger.d { "connected to last device. device: ${device.deviceInfo}" }
                                emit(device)
                                btOn.value = false
                                // Repeats the checks above before scanning; since loadedLast is
                                // now true, the next pass goes straight to the scan.
                                continue
                            } else {
                                logger.d { "could not connect to last device. deviceType: ${device?.deviceInfo?.deviceType}" }
                            }
                        } else {
                            logger.d { "last device was null." }
                        }
                    }
                    logger.d { "start bt scan" }
                    // Set only for the scan itself, so the reconnect attempt above does not show
                    // Bluetooth as searching.
                    btOn.value = true
                    locator.locateDevices(
                        targetInterfaces = listOf(IOOperator.Interface.BLUETOOTH_NATIVE),
                        targetDevices = bluetoothDeviceTypes,
                    ).collect { device ->
                        saveLastDeviceAddress(device.deviceInfo.macAddress)
                        logger.d { "emitting BT device: $device" }
                        emit(device)
                    }
                    logger.d { "end bt scan" }
                    // When locateDevices completes, the loop starts a fresh scan on its next pass.
                    btOn.value = false
                }
            } finally {
                // Clears the flag on cancellation or an exception as well as after a normal break.
                btOn.value = false
            }
        }
    }

    private fun locateUsbDevices(): Flow<Device> {
        return flow {
            logger.d { "starting usb device scanner." }
            try {
                // usbOn stays true for the whole collection, including the pauses between scans,
                // and is cleared in finally when collection stops.
                usbOn.value = true
                while (currentCoroutineContext().isActive) {
                    locateUsbSingle(this)
                    // Waits one second between USB scans so a finished scan does not restart
                    // immediately.
                    delay(1_000)
                }
            } finally {
                usbOn.value = false
            }
        }
    }

    @Suppress("NestedBlockDepth")
    private suspend fun locateUsbSingle(collector: FlowCollector<Device>) {
        logger.d { "start usb scan" }
        val devices =
            locator.locateDevices(
                targetInterfaces = listOf(IOOperator.Interface.USB_HID),
                targetDevices = deviceTypes,
            )
        devices.collect { device ->
            logger.d { "emitting USB device: $device" }
            collector.emit(device)
        }
        logger.d { "end usb scan" }
    }

    private fun locateWifiDevices(): Flow<Device> {
        return flow {
            logger.d { "starting wifi device scanner." }
            wifiOn.value = true
            try {
                while (currentCoroutineContext().isActive) {
                    logger.d { "start wifi scan" }
                    try {
                        // The lock is taken per scan and released in the inner finally, also on
                        // cancellation; the isHeld check avoids releasing a lock that was never
                        // acquired.
                        multicastLock?.acquire()
                        locator
                            .locateDevices(
                                targetInterfaces = listOf(IOOperator.Interface.SOCKET_TCP),
                                targetDevices =
                                    listOf(
                                        DeviceType.INCARDIO_V3,
                                        DeviceType.INMONITOR_20,
                                    ),
                            ).collect { device ->
                                logger.d { "emitting WIFI device: $device" }
                                emit(device)
                            }
                    } finally {
                        if (multicastLock?.isHeld == true) { multicastLock.release() }
                    }
                    logger.d { "end wifi scan" }
                }
            } finally {
                wifiOn.value = false
            }
        }
    }

    /**
     * Locates USB, Bluetooth and Wi-Fi devices until the collector is cancelled.
     */
    fun locateDevicesIndefinitely(): Flow<Device> {
        val locateUsbSingleFlow =
            flow<Device> {
                locateUsbSingle(this)
            }
        // All three searches run concurrently and their devices are interleaved as they arrive; a
        // Bluetooth branch that stops early leaves the USB and Wi-Fi branches running.
        val merged = merge(
            locateUsbDevices(),
            locateBluetoothDevices(),
            locateWifiDevices(),
        )
        val firstUsbThenMerged =
            flow {
                locateUsbSingleFlow.collect { emit(it) }
                merged.collect { emit(it) }
            }
        return merged
    }

    /**
     * Store the address of the device going forward
     */
    suspend fun saveLastDeviceAddress(macAddress: String) {
        // Invalid addresses are skipped without logging; edit with commit = false stores via
        // apply, asynchronously, and exceptions raised here are logged rather than rethrown.
        withContext(Dispatchers.IO) {
            try {
                if (RemoteAddress.isValid(macAddress)) {
                    lastUsedDevicePreference.edit(commit = false) {
                        putString(LAST_USED_DEVICE_MAC_KEY, macAddress)
                    }
                }
            } catch (e: Exception) {
                logger.e(e) { "Failed to save device mac" }
            }
        }
    }
}
