package vet.inpulse.libcomm.core.locator.bluetooth

import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.InterfaceScanner
import vet.inpulse.libcomm.core.locator.InterfaceScannerEvent
import vet.inpulse.libcomm.core.locator.ScanResult
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Scans one adapter of type A, whose inquiry yields remote devices of type RD.
 */
abstract class BluetoothScanner<A, RD> : InterfaceScanner {

    val logger: LoggerInterface = libcommLogModule.getLogger(this::class)

    abstract suspend fun getAndValidateAdapter(): A?

    abstract fun inquiryRemoteDevices(adapter: A): Flow<RD>

    abstract fun RD.getDeviceInterfaceInfo(): DeviceInterfaceInfo.Bluetooth

    abstract suspend fun getIOOperator(adapter: A, remoteDevice: RD): IOOperator

    abstract suspend fun getIOOperator(remoteAddress: RemoteAddress): IOOperator?


    /** contains events about potentially detected problems */
    val _detectedIssues = MutableSharedFlow<InterfaceScannerEvent>()
    /**
     * Read-only view of _detectedIssues; with no replay, late subscribers miss earlier events.
     */
    override val events: SharedFlow<InterfaceScannerEvent> = _detectedIssues
    
    override fun findDeviceCandidates(validate: (DeviceInterfaceInfo) -> Boolean): Flow<ScanResult> = flow {
        // Persists across inquiry rounds, so each MAC address is checked once; a device rejected
        // by validate is never offered again during this collection.
        val knownMacAddresses = mutableSetOf<String>()
        // Without a usable adapter the flow completes without emitting.
        val adapter = getAndValidateAdapter() ?: return@flow
        // Set while a result is handed to the collector, so the collector's own failure is told
        // apart from a failed scan.
        var emitting = false

        try {
            // Flow of all not-yet checked BT devices
            while (currentCoroutineContext().isActive) {// loops until cancelled or no new valid device is found
                logger.d { "inquirying devices" }
                // firstOrNull stops the inquiry at the first new device that passes validate; a
                // round with none ends the outer loop.
                val validDevice = inquiryRemoteDevices(adapter)
                    .buffer(0)
                    .mapNotNull { remoteDevice ->
                        val deviceInterfaceInfo = remoteDevice.getDeviceInterfaceInfo()

                        if (knownMacAddresses.add(deviceInterfaceInfo.remoteAddress.macAddress)) { //only proceed with the new ones
                            logger.d { "New device found: ${deviceInterfaceInfo} ---> knownMacs: $knownMacAddresses" }

                            if (validate(deviceInterfaceInfo)) {
                                logger.d { "Device was validated: $deviceInterfaceInfo" }
                                remoteDevice to deviceInterfaceInfo
                            } else {
                                logger.d { "Device was NOT validated: $deviceInterfaceInfo" }
                                null
                            }
                        } else null
                    }
                    .firstOrNull() ?: break

                // Ensure we're still active before expensive operations
                if (currentCoroutineContext().isActive) {
                    // Only one IOOperator is opened per inquiry round.
                    val ioOperator = getIOOperator(adapter = adapter, remoteDevice = validDevice.first)
                    logger.i { "Emitting a scan result for this device: ${validDevice.second}" }
                    emitting = true
                    emit(ScanResult.Partial(ioOperator, validDevice.second))
                    emitting = false

                    // Yield to check for cancellation
                    yield()
                }
            }
        } catch (e: Exception) {
            // Cancellation is logged at info and any other exception at error. A failed scan ends
            // the flow normally, so the caller scans again; the collector's own failure is
            // rethrown to it.
            when (e) {
                is CancellationException -> {
                    logger.i { "findDeviceCandidates was canceled" }
                }
                else -> {
                    logger.e(e) { "There was an error trying to find device candidates" }
                }
            }
            if (emitting) throw e
        }
    }


}
