package vet.inpulse.libcomm.core.locator

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.device.types.bt_macs.DeviceBtMacPatternProvider
import vet.inpulse.libcomm.core.device.types.bt_macs.EspressifBtMacPatternProvider
import vet.inpulse.libcomm.core.device.types.bt_macs.StaticEspressifBtMacPatternProvider
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.io.engine.ThreadedCommunicationEngine
import vet.inpulse.libcomm.core.io.engine.closeableDispatcherBuilder
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.locator.bluetooth.BluetoothScanner
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.log.LogConfiguration
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.UnknownDeviceProtocol
import vet.inpulse.libcomm.core.protocol.message.ConnectBt
import vet.inpulse.libcomm.core.protocol.message.ConnectUsb
import vet.inpulse.libcomm.core.protocol.message.GetInfo
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.log.warning

/**
 * A device locator implementation that works with multiple [Interface] scanners
 * and encapsulates the common logic to build a [DeviceInfo] from a found interface.
 */
class DeviceLocatorImpl(
    private val scanners: List<InterfaceScanner>,
    espressifBtMacPatternProvider: EspressifBtMacPatternProvider = StaticEspressifBtMacPatternProvider
) : DeviceLocator {
    internal val logger: LoggerInterface = libcommLogModule.getLogger(DeviceLocatorImpl::class)

    // Resolve device types from bluetooth mac addresses.
    private val deviceBtMacPatternProvider =
        DeviceBtMacPatternProvider(espressifBtMacPatternProvider)

    data class InfoToBuildDevice(
        val deviceInfo: DeviceInfo,
        val stateSnapshot: StateSnapshot?,
        val numBytesForPacketSize: Int
    )

    /**
     * This method tries to get info about the device connected at [ioOperator].
     *
     * For that, it uses several codec specs, trying to build an engine to get information about the device
     * connected to the [ioOperator].
     *
     * Meanwhile, it performs several retries.
     */
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private suspend fun collectInfoFromDevice(
        ioOperator: IOOperator,
        interfaceInfo: DeviceInterfaceInfo,
        logConfiguration: LogConfiguration = LogConfiguration()
    ): InfoToBuildDevice? {
        logger.d { "collectInfoFromDevice for device" }

        // Retrieve types to which the device on [interfaceInfo] may belong.
        // Conclude packet size(s) to try out upon connect out of the possible device types.
        val possibleDeviceTypes = getPossibleDeviceTypes(interfaceInfo)

        logger.d { "Possible device types for $interfaceInfo: $possibleDeviceTypes" }

        // mutableSetOf keeps insertion order and drops duplicates, so each packet size is probed
        // once, in the order the device types gave them. A null means at least one type has no
        // fixed size.
        val numBytesListRaw = mutableSetOf<Int?>()

        possibleDeviceTypes.forEach {
            numBytesListRaw.add(it.packetSizeBytes)
        }

        // Example: types with sizes {2, null} give {2, null, 1}. That set maps to specs for 2 then
        // 1, because 2 is already present and null is dropped by mapNotNull.
        if (numBytesListRaw.contains(null)) {
            // If at least one of the possible device types has no fixed packet size, ensure
            // both 1 and 2 are tried.
            numBytesListRaw.addAll(arrayOf(1, 2))
        }

        // maxDeltaPacketSize uses the same limit as maxPacketSize, capped at 1000.
        val numBytesForPacketSizesToTry = numBytesListRaw.mapNotNull {
            it?.let {
                CodecSpec(
                    sizeBytes = it,
                    maxWriteSize = CodecSpec.calculateMaxPacketSize(it),
                    maxReceiveSize = CodecSpec.calculateMaxPacketSize(it).coerceAtMost(1000)
                )
            }
        }

        logger.d { "Num bytes for packet sizes to try: $numBytesForPacketSizesToTry" }

        // Pick head of list for now.
        val packetSizeIterator = numBytesForPacketSizesToTry.iterator()
        // An empty possibleDeviceTypes set leaves nothing to try, so next() throws
        // NoSuchElementException here; tryToBuildDevice turns that into a failed Result.
        var packetSizeToTry = packetSizeIterator.next()

        val getInfoEngine =
            ThreadedCommunicationEngine(
                UnknownDeviceProtocol,
                ioOperator,
                packetSizeToTry,
                logConfiguration,
                closeableDispatcherBuilder
            )

        // Start only if devicelocator job is active and the engine starts successfully.
        if (coroutineContext.isActive &&
            getInfoEngine.start(CoroutineScope(coroutineContext + Job()))
        ) {
            // The scope gets a fresh Job() with no parent, so cancelling this coroutine does not
            // cancel the engine. The finally block's stop() is what ends it on every exit,
            // including a cancellation thrown by ensureActive().
            try {
                val interactor = Interactor(getInfoEngine)
                var myInfo: MyInfo? = null

                // Each pass tries one codec spec. The engine keeps running and only its codec spec
                // is swapped, so the same ioOperator is reused for every attempt. The loop ends on
                // the first MyInfo or after the last spec.
                while (true) {
                    // Try to get info using GetInfo. For INCARDIO with 1-byte packet sizes,
                    // fall back to connectUsb/connectBt.
                    coroutineContext.ensureActive()
                    logger.d { "Sending GetInfo/Connect packet" }
                    val myInfoResponse =
                        interactor.sendAndWaitForResponse(GetInfo, { it is MyInfo }, 2, 1000)

                    myInfo = myInfoResponse.map { it.message as MyInfo }.getOrNull()
                    if (myInfo != null) {
                        logger.d { "collectInfoFromDevice: Got MyInfo: $myInfo" }
                    } else if (packetSizeToTry.sizeBytes == 1 && possibleDeviceTypes.contains(
                            DeviceType.INCARDIO
                        )
                    ) {
                        // Try to regain connection with device. Use appropriate connect message
                        // depending on the interface.
                        myInfo = interactor.tryToBuildDeviceInfoUsingLegacyMode(
                            getInfoEngine.ioOperator.`interface`.isBluetooth
                        )
                    }

                    if (myInfo != null) {
                        break
                    } else if (packetSizeIterator.hasNext()) {
                        // setCodecSpec is called only after a failed attempt. When the loop breaks
                        // on success, packetSizeToTry is still the spec that produced MyInfo.
                        packetSizeToTry = packetSizeIterator.next()
                        getInfoEngine.codecSpec = packetSizeToTry
                    } else {
                        // All packet sizes were tried, reached the end of the road.
                        break
                    }
                }

                // numBytesForPacketSize records the size that actually got an answer, and the
                // device is later built with that size.
                return myInfo?.let {
                    InfoToBuildDevice(
                        deviceInfo = it.toDeviceInfo(),
                        stateSnapshot = StateSnapshot(
                            timeMillis = System.currentTimeMillis(),
                            batteryInfo = it.batteryInfo,
                            wifiConfiguration = it.wifiConfig,
                            wifiStatus = it.wifiStatus
                        ),
                        numBytesForPacketSize = packetSizeToTry.sizeBytes
                    )
                }
            } finally {
                // In any case, close the communication engine.
                logger.d { "closing ioOperator getInfoEngine" }
                getInfoEngine.stop()
            }
        } else {
            // Reached when the caller is already cancelled or start() returned false. No GetInfo
            // is sent, and the caller treats null as "no device info".
            logger.warning { "Stopping collect info from device: engine didn't start for interface $interfaceInfo ${getInfoEngine.isRunning}" }
            return null
        }
    }

    /**
     * Combine each scanner's issues into a flow of a map with each scanner type and its issues.
     */
    private fun combineAllScannerIssues() =
        scanners.map { it.events }.merge().combineToDeviceLocatorEvents()

    override val detectedIssues get() = combineAllScannerIssues()

    /**
     * Return the device types to which the given device interface may belong.
     *
     * By default, it is a single device type => list of a single element.
     *
     * But there can be situations where several device types are possible:
     * - The given interface is Bluetooth, which can determine the device type from the MAC address.
     * - The given interface is unknown/virtual.
     */
    fun getPossibleDeviceTypes(interfaceInfo: DeviceInterfaceInfo): Set<DeviceType> {
        val possibleDeviceTypes: Set<DeviceType>
        if (interfaceInfo is DeviceInterfaceInfo.Bluetooth) {
            possibleDeviceTypes =
                deviceBtMacPatternProvider.getPossibleDeviceTypesFromBluetoothMac(interfaceInfo.remoteAddress)
        } else if (interfaceInfo is DeviceInterfaceInfo.Network) {
            possibleDeviceTypes = setOf(
                DeviceType.INCARDIO_V3, DeviceType.INMONITOR_20, DeviceType.BPSCAN_V2
            )
        } else if (interfaceInfo is DeviceInterfaceInfo.Serial) {
            possibleDeviceTypes = setOf(DeviceType.INCARDIO)
        } else if (interfaceInfo is DeviceInterfaceInfo.Usb) {
            // Get device types based on vid/pid.
            possibleDeviceTypes = DeviceType.entries.filter { deviceType ->
                deviceType.matchesVidPid(pid = interfaceInfo.pid, vid = interfaceInfo.vid)
            }.toSet()
        } else if (interfaceInfo == DeviceInterfaceInfo.Virtual) {
            // We don't know the device type. Try everything.
            possibleDeviceTypes = DeviceType.all().toSet()
        } else {
            // Any DeviceInterfaceInfo not listed here is treated as unhandled and throws.
            throw NoWhenBranchMatchedException()
        }

        return possibleDeviceTypes
    }

    /**
     * The device type is inferred based on the info from each interface.
     *
     * For example, in Bluetooth, it is inferred from the bt mac address.
     *
     * For unknown situations, we keep the searchable list of types that matches
     * the given [typesToLocate].
     */
    private fun getValidator(typesToLocate: Set<DeviceType>) = { interfaceInfo: DeviceInterfaceInfo ->
        if (interfaceInfo is DeviceInterfaceInfo.Bluetooth) {
            // Accept when the MAC maps to one of the queried device types and the name
            // doesn't mark the device as a dongle.
            val isDeviceTypeDefinitionAmbiguous =
                interfaceInfo.friendlyName?.contains("dongle", true) == true
            val correspondsToDeviceTypesToScan =
                deviceBtMacPatternProvider.getPossibleDeviceTypesFromBluetoothMac(
                    interfaceInfo.remoteAddress
                )
                    .intersect(typesToLocate).isNotEmpty()

            // A MAC that matches a queried type is still rejected when the friendly name contains
            // "dongle", ignoring case. A null name never counts as a dongle.
            val validator = correspondsToDeviceTypesToScan && !isDeviceTypeDefinitionAmbiguous

            logger.v {
                "Found device. Corresponds to one of deviceTypesToScan? $correspondsToDeviceTypesToScan, " +
                    "isDeviceTypeDefinitionAmbiguous: $isDeviceTypeDefinitionAmbiguous, returning $validator"
            }

            validator
        } else if (interfaceInfo is DeviceInterfaceInfo.Network) {
            // If the device type found on network matches with any one of the queried types to
            // locate, then consider them valid.
            typesToLocate.contains(interfaceInfo.deviceInfo.deviceType)
        } else if (interfaceInfo is DeviceInterfaceInfo.Usb) {
            // If the device type found on USB matches with any one of the queried types to
            // locate, then consider them valid.
            typesToLocate.find {
                it.matchesVidPid(pid = interfaceInfo.pid, vid = interfaceInfo.vid)
            } != null
        } else if (interfaceInfo is DeviceInterfaceInfo.Serial) {
            // Without both vid and pid there is nothing to match, so the interface is accepted for
            // any queried types. The built device is filtered by type afterwards.
            if (interfaceInfo.vid != null && interfaceInfo.pid != null) {
                // If the device type found on serial matches with any one of the queried types to
                // locate, then consider them valid.
                typesToLocate.find {
                    it.matchesVidPid(pid = interfaceInfo.pid, vid = interfaceInfo.vid)
                } != null
            } else {
                // If vid and pid are null, consider it valid.
                true
            }
        } else if (interfaceInfo == DeviceInterfaceInfo.Virtual) {
            // Consider it valid.
            true
        } else {
            // Same rule as getPossibleDeviceTypes: an unlisted interface kind throws instead of
            // being rejected.
            throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Contains logic to build a device based on a scan state details (interface, device type).
     */
    internal suspend fun tryToBuildDevice(
        ioOperator: IOOperator,
        info: DeviceInterfaceInfo
    ): Result<Device> {
        return try {
            logger.d { "tryToBuildDevice for $info with io operator $ioOperator" }
            val deviceInfoToBuildDevice =
                collectInfoFromDevice(ioOperator, info)

            if (deviceInfoToBuildDevice != null) {
                val (deviceInfo, stateSnapshot, numBytes) = deviceInfoToBuildDevice

                logger.d { "Found deviceInfo: $deviceInfo with packetSize $numBytes" }

                // Only the byte count carries over from probing. The other CodecSpec parameters
                // take their defaults rather than the values used while probing.
                val codecSpec = CodecSpec(sizeBytes = numBytes)

                val builtDevice =
                    DeviceLocatorUtils.buildDevice(codecSpec, deviceInfo, stateSnapshot, ioOperator, info)

                logger.d { "Found device $builtDevice" }

                if (builtDevice != null) {
                    Result.success(builtDevice)
                } else {
                    Result.failure(IllegalStateException("Failed to build device: device built is null!"))
                }
            } else {
                Result.failure(IllegalStateException("Failed to get device info"))
            }
        } catch (e: Exception) {
            // Propagate cancellation.
            if (e is CancellationException) {
                // CancellationException is rethrown so cancellation reaches the caller. Every
                // other exception, including NoSuchElementException from an empty spec list,
                // becomes a failed Result.
                throw e
            }
            Result.failure(IllegalStateException("Failed to build device", e))
        }
    }

    /*
     * Contains logic to try to build device info based on a specific interface structure.
     *
     * Used when the mechanism to retrieve device info (request on handshake) fails for some reason.
     */
    private suspend fun Interactor.tryToBuildDeviceInfoUsingLegacyMode(
        isBluetooth: Boolean
    ): MyInfo? {
        logger.d { "tryToBuildDeviceInfoUsingLegacyMode" }
        // Connect or Reconnect.
        val message: Message = if (isBluetooth) ConnectBt else ConnectUsb
        return coroutineScope {
            sendAndWaitForResponse(message, { it is MyInfo }, 2, 1000)
                .getOrNull()?.message as? MyInfo
        }
    }

    override fun locateDevices(
        targetInterfaces: List<IOOperator.Interface>,
        targetDevices: List<DeviceType>
    ): Flow<Device> {
        // Decide whether to accept or not information from a scanner depending on device types.
        val shouldAcceptFoundInterface = getValidator(targetDevices.toSet())

        // Keep only the scanners that cover the queried transports.
        val scannersThatCoverTheQueriedTransports = scanners.filter {
            // Scanners whose transport is not in the query are skipped. With none left, merging
            // the empty list yields a flow that completes without emitting.
            targetInterfaces.contains(it.transport)
        }

        // Use scanners to find a device based on this scan state.
        return scannersThatCoverTheQueriedTransports.map {
            // Candidates whose device cannot be built are dropped without an error. Built devices
            // are checked against the queried types again, because Serial and Virtual interfaces
            // pass the validator before their real type is known.
            PartialDeviceMapFlow(it.findDeviceCandidates(shouldAcceptFoundInterface), this)
                .filter { element -> targetDevices.contains(element.deviceInfo.deviceType) }
        }.merge()
    }

    /**
     * Try to connect to a bluetooth device knowing the bt mac address.
     */
    override suspend fun connectAddress(
        remoteAddress: RemoteAddress,
        operatorInterface: IOOperator.Interface
    ): Result<Device> {
        // The first BluetoothScanner whose transport equals operatorInterface is used.
        val bluetoothScanner =
            scanners.filterIsInstance<BluetoothScanner<*, *>>().find { it.transport == operatorInterface }
                ?: return Result.failure(IllegalStateException("Bluetooth Scanner not found for $operatorInterface"))
        val ioOperator = bluetoothScanner.getIOOperator(remoteAddress)
        return if (ioOperator != null) {
            // The locateDevices validator is not applied here, so a dongle or an address with no
            // matching MAC pattern still gets a connection attempt.
            tryToBuildDevice(
                ioOperator,
                DeviceInterfaceInfo.Bluetooth(remoteAddress, null)
            )
        } else {
            Result.failure(
                IllegalStateException("BT Scanner's operator not found for remote address $remoteAddress")
            )
        }
    }
}
