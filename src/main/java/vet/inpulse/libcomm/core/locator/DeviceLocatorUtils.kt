/*
 * Turns discovered device descriptions into Device objects and turns raw scan streams into
 * snapshots of the devices currently present. The second buildDevice picks a Protocol from the
 * device type. It wraps that protocol with the IOOperator in a ThreadedCommunicationEngine and
 * hands the engine to the first buildDevice, which picks the concrete Device class. The flow
 * extensions aggregate and validDevices each turn a stream of sightings into snapshots, matching
 * devices by MAC address plus interface: aggregate drops devices missing from a finished scan
 * pass, while validDevices drops devices not seen within an expiration time.
 * combineToDeviceLocatorEvents folds scanner events into per-interface sets.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.PpgCalibrationControlMode
import vet.inpulse.libcomm.core.device.types.Agile
import vet.inpulse.libcomm.core.device.types.AgileV2
import vet.inpulse.libcomm.core.device.types.BpScan
import vet.inpulse.libcomm.core.device.types.BpScanV2
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.device.types.InCardio
import vet.inpulse.libcomm.core.device.types.InCardioCs
import vet.inpulse.libcomm.core.device.types.InCardioV3
import vet.inpulse.libcomm.core.device.types.InMonitorBasic
import vet.inpulse.libcomm.core.device.types.InMonitorV2
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.engine.ThreadedCommunicationEngine
import vet.inpulse.libcomm.core.io.engine.closeableDispatcherBuilder
import vet.inpulse.libcomm.core.log.LogConfiguration
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.InCardioProtocol
import vet.inpulse.libcomm.core.protocol.InPulseProtocolV2
import vet.inpulse.libcomm.core.protocol.MonitorBasicProtocol
import vet.inpulse.libcomm.core.protocol.Protocol
import vet.inpulse.libcomm.core.protocol.UnknownDeviceException
import vet.inpulse.shared.all.log.warning
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import vet.inpulse.libcomm.core.io.IOOperator.Interface
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.util.collectAsChannel
import vet.inpulse.libcomm.core.util.timeInterval
import vet.inpulse.shared.all.log.LoggerInterface

object DeviceLocatorUtils {
    /**
     * Maps the device type to its Device class, reusing the given engine; the types without a
     * branch here (UNKNOWN, AFTSCAN and BLUETOOTH_DONGLE) are logged as a warning and yield null
     * instead of throwing.
     */
    internal fun buildDevice(
        deviceInfo: DeviceInfo,
        stateSnapshot: StateSnapshot?,
        engine: CommunicationEngine,
        interfaceInfo: DeviceInterfaceInfo,
    ): Device? = when (deviceInfo.deviceType) {
        DeviceType.INCARDIO ->          InCardio(deviceInfo, stateSnapshot, engine, interfaceInfo)
        DeviceType.INCARDIO_V3 ->       InCardioV3(deviceInfo, stateSnapshot, engine, interfaceInfo)
        DeviceType.AGILE ->             Agile(deviceInfo, stateSnapshot, engine, interfaceInfo)
        DeviceType.INCARDIO_CS ->       InCardioCs(deviceInfo, stateSnapshot, engine, interfaceInfo)
        DeviceType.INMONITOR_20 ->      InMonitorV2(deviceInfo, stateSnapshot, engine, interfaceInfo)
        DeviceType.INMONITOR_BASIC -> {
            // The calibration mode is derived from the firmware version; the final argument is
            // true only above firmware 10, so firmware 10 passes false and firmware 11 passes
            // true.
            val ppgCalibrationMode = PpgCalibrationControlMode.fromFirmwareVersion(deviceInfo.firmwareVersion)
            InMonitorBasic(deviceInfo, stateSnapshot, engine, interfaceInfo, ppgCalibrationMode, deviceInfo.firmwareVersion > 10)
        }
        DeviceType.BPSCAN ->            BpScan(deviceInfo, stateSnapshot, engine, interfaceInfo)
        DeviceType.BPSCAN_V2 ->         BpScanV2(deviceInfo, stateSnapshot, engine, interfaceInfo)
        DeviceType.AGILE_V2 ->          AgileV2(deviceInfo, stateSnapshot, engine, interfaceInfo)
        else -> {
            logger.warning { "Failed to build device of type ${deviceInfo.deviceType} using deviceInfo: $deviceInfo" }
            null
        }
    }

    /**
     * Chooses the wire protocol per device type and throws rather than returning null: UNKNOWN
     * raises UnknownDeviceException, while AFTSCAN and BLUETOOTH_DONGLE raise
     * IllegalStateException through error().
     */
    internal fun getProtocolForDevice(deviceInfo: DeviceInfo): Protocol {
        return when(deviceInfo.deviceType) {
            DeviceType.UNKNOWN -> throw UnknownDeviceException("Failed to get protocol for an unknown device: ${deviceInfo.deviceType}")
            // INCARDIO and INCARDIO_CS share the same layout of 2 samples per packet with 8
            // channels each, while AGILE below uses 5 samples of 3 channels.
            DeviceType.INCARDIO -> InCardioProtocol(samplesPerPacket = 2, channelsPerSample = 8)
            DeviceType.INCARDIO_CS -> InCardioProtocol(samplesPerPacket = 2, channelsPerSample = 8)
            DeviceType.INCARDIO_V3 -> InPulseProtocolV2()
            DeviceType.AGILE -> InCardioProtocol(samplesPerPacket = 5, channelsPerSample = 3)
            DeviceType.INMONITOR_20 -> InPulseProtocolV2()
            DeviceType.INMONITOR_BASIC -> {
                // The protocol options depend on the firmware version
                val ppgParseAckPayload = deviceInfo.firmwareVersion > 11
                // All three flags share one threshold, so firmware 11 gets a protocol with all of
                // them off and firmware 12 gets one with all of them on; the device flag in
                // buildDevice switches one version earlier, above 10.
                val protocolSupportsPpgCalibration = deviceInfo.firmwareVersion > 11
                val protocolSupportsWatchFirmwareVersion = deviceInfo.firmwareVersion > 11
                MonitorBasicProtocol(
                    4,
                    supportsPpgDiagnosis = ppgParseAckPayload,
                    supportsPpgCalibrationV2 = protocolSupportsPpgCalibration,
                    supportsPpgSampleV2 = protocolSupportsWatchFirmwareVersion
                )
            }
            DeviceType.BPSCAN -> MonitorBasicProtocol()
            DeviceType.BPSCAN_V2 -> InPulseProtocolV2()
            DeviceType.AGILE_V2 -> InPulseProtocolV2()
            DeviceType.AFTSCAN -> error("No protocol for AFTSCAN")
            DeviceType.BLUETOOTH_DONGLE -> error("No protocol for dongle")
        }
    }

    /**
     * Because getProtocolForDevice runs first, an UNKNOWN, AFTSCAN or BLUETOOTH_DONGLE type throws
     * here before the null-returning branch of the other buildDevice is reached. Each call creates
     * a new ThreadedCommunicationEngine over the given IOOperator.
     */
    internal fun buildDevice(
        codecSpec: CodecSpec,
        deviceInfo: DeviceInfo,
        stateSnapshot: StateSnapshot?,
        ioOperator: IOOperator,
        interfaceInfo: DeviceInterfaceInfo,
        logConfiguration: LogConfiguration = LogConfiguration(true, true),
    ): Device? {
        val protocol = getProtocolForDevice(deviceInfo)
        return buildDevice(
            deviceInfo,
            stateSnapshot,
            ThreadedCommunicationEngine(
                protocol,
                ioOperator,
                codecSpec,
                logConfiguration,
                closeableDispatcherBuilder
            ),
            interfaceInfo
        )
    }
}

/**
 * Shared by every function in this file; it falls back to an empty logger name when the class has
 * no simple name.
 */
private val logger: LoggerInterface = libcommLogModule.getLogger(DeviceLocatorUtils::class.simpleName ?: "")

/**
 * Each pass collects the upstream flow to completion, so the next pass starts only after the
 * upstream finishes. A snapshot copy is emitted whenever a device is added or removed, and
 * onFinishedLoop runs after every pass.
 */
fun Flow<Device>.aggregate(
    onFinishedLoop: suspend () -> Unit = { },
): Flow<List<DeviceAndTime>> {

    fun List<DeviceAndTime>.alreadyFound(dmai: DeviceMacAndInterface): Boolean =
        any { (device) -> device.deviceInfo.macAddress == dmai.mac && device.`interface` == dmai.iface }

    fun string(device: Device): String =
        "<${device.deviceInfo.deviceType}:${device.`interface`}>"

    // Created once per aggregate call, outside flow {}, so every collector of the returned flow
    // shares this list and sees devices kept from earlier collections. Each entry keeps the time
    // it was first seen, and later sightings do not update it.
    val devices = mutableListOf<DeviceAndTime>()

    return flow {

        val foundDevicesOnThisLoop = mutableSetOf<DeviceMacAndInterface>()

        suspend fun FlowCollector<List<DeviceAndTime>>.collectDevices() {
            this@aggregate.collect { device ->
                val now = System.currentTimeMillis()
                val dmai = DeviceMacAndInterface(device.deviceInfo.macAddress, device.`interface`)
                foundDevicesOnThisLoop += dmai
                // Devices are matched by MAC plus interface, so one device reached over two
                // interfaces counts as two entries. Example: pass one finds A then B and emits
                // [A], then [A, B]. Pass two finds only A, so nothing is emitted during
                // collection; B is dropped afterwards and [A] is emitted.
                val alreadyFound = devices.alreadyFound(dmai)
                logger.d { "found device: ${string(device)}. alreadyFound? $alreadyFound" }
                if (!alreadyFound) {
                    devices += DeviceAndTime(device, now)
                    // A copy is emitted so that later changes to devices do not alter lists
                    // already handed downstream.
                    emit(devices.toList())
                }
            }
        }

        // always emit the current list first
        emit(devices.toList())

        // If the collector is already cancelled, the flow ends after the initial snapshot without
        // collecting the upstream.
        if (!coroutineContext.isActive) return@flow

        do {
            // cleanup list of found devices in last loop
            foundDevicesOnThisLoop.clear()

            // collect devices
            collectDevices()

            // remove devices that are not found in last scan
            devices.filter { (device) -> !foundDevicesOnThisLoop.contains(DeviceMacAndInterface(device.deviceInfo.macAddress, device.`interface`)) }
                .takeIf { it.isNotEmpty() }
                ?.also {
                    // Only devices absent from this whole pass are removed, and a snapshot is
                    // emitted only when at least one was removed.
                    logger.d { "There are some devices to be excluded from list: $it" }
                    devices.removeAll(it)
                    emit(devices.toList())
                }

            // call onFinishedLoop() whenever a scan loop has finished
            onFinishedLoop()
        } while (coroutineContext.isActive)
    }

}

/**
 * Keeps, for each interface, the set of scanner events currently in effect: a NegativeEvent
 * removes the event it negates from its scanner's set, and any other event is added. A map of
 * immutable copies is emitted first, then again only when a set actually changes, so duplicate
 * additions or removals of absent events emit nothing.
 */
fun Flow<InterfaceScannerEvent>.combineToDeviceLocatorEvents(): Flow<Map<Interface, Set<InterfaceScannerEvent>>> =
    flow {
        val events = mutableMapOf<Interface, MutableSet<InterfaceScannerEvent>>()
        // Every interface is given an empty set up front, so getValue below never fails for any
        // scanner value and the first emission lists all interfaces.
        Interface.entries.forEach { iface ->
            events[iface] = mutableSetOf()
        }
        emit(events.mapValues { it.value.toSet() })
        collect { event ->
            when (event) {
                is InterfaceScannerEvent.NegativeEvent -> {
                    if (events.getValue(event.scanner).remove(event.negatedEvent)) {
                        emit(events.mapValues { it.value.toSet() })
                    }
                }

                else -> {
                    if (events.getValue(event.scanner).add(event)) {
                        emit(events.mapValues { it.value.toSet() })
                    }
                }
            }
        }
    }

fun Device.macAndInterface(): DeviceMacAndInterface =
    DeviceMacAndInterface(deviceInfo.macAddress, `interface`)

/**
 * The predicate is evaluated once per call; when it returns false, the same event instance is
 * returned unchanged.
 */
fun InterfaceScannerEvent.negateIf(predicate: () -> Boolean): InterfaceScannerEvent =
    if (predicate()) not() else this

/**
 * Checks whether there is devices that are not seen for a while and removes them from list.
 * A discovered device must be seen again within [expirationTime] to stay in the list.
 *
 * @param [period] Period on which to verify if there is any devices to be excluded
 * @param [expirationTime] How long a device can be in registry without being seen again.
 * After this duration, they are removed from registry.
 */
fun Flow<Device>.validDevices(period: Duration, expirationTime: Duration): Flow<Set<Device>> {

    // Matches by MAC and interface, while the map itself is keyed by the Device object, so this
    // check, not the key, decides whether a sighting is announced as new.
    fun Map<Device, Long>.alreadyFound(device: Device): Boolean =
        keys.any {
            it.deviceInfo.macAddress == device.deviceInfo.macAddress
                    && it.`interface` == device.`interface`
        }

    fun string(device: Device): String =
        "<${device.deviceInfo.deviceType}:${device.`interface`}>"

    // Maps each device to the time it was last seen, in epoch milliseconds; it lives outside flow
    // {}, so all collectors of the returned flow share it.
    val devices = mutableMapOf<Device, Long>()

    return flow {

        coroutineScope {

            // channel to buffer current device list
            val channel = Channel<Set<Device>>(Channel.BUFFERED)

            // process in dedicated job to avoid backpressure
            launch {
                val devicesChannel = this@validDevices.collectAsChannel(this)
                val tickerFlow = timeInterval(period).collectAsChannel(this)
                try {
                    // The loop stops when either the upstream device channel or the ticker channel
                    // is closed, or when the job is cancelled.
                    while (isActive && !devicesChannel.isClosedForReceive && !tickerFlow.isClosedForReceive) {
                        select {
                            tickerFlow.onReceiveCatching { if (it.isSuccess) {
                                logger.i { "checking if there is any devices to be removed from list (expired)" }
                                // Example: with expirationTime of 30 s, a device last seen 31000
                                // ms ago is removed on the next tick, while one seen 29000 ms ago
                                // stays, so a stale device can remain for up to one extra period.
                                devices
                                    .filter { System.currentTimeMillis() - it.value > expirationTime.inWholeMilliseconds }
                                    .takeIf { it.isNotEmpty() }
                                    ?.also {
                                        logger.i { "there is devices to be excluded: ${it.keys.joinToString { string(it) }}" }
                                        it.keys.forEach { devices.remove(it) }
                                        channel.send(devices.keys.toSet())
                                    }
                            } }
                            devicesChannel.onReceiveCatching { if (it.isSuccess) { it.getOrNull()?.also { device ->
                                val alreadyFound = devices.alreadyFound(device)
                                logger.i { "found device: ${string(device)}. alreadyFound? $alreadyFound" }
                                // Every sighting refreshes the timestamp, but a new set is sent
                                // only for a device that was not matched before.
                                devices[device] = System.currentTimeMillis()
                                if (!alreadyFound) {
                                    channel.send(devices.keys.toSet())
                                }
                            } } }
                        }
                    }
                } finally {
                    // Closing the output channel is what ends the receive loop below and so
                    // completes the returned flow; the input channels are cancelled to stop their
                    // producers.
                    tickerFlow.cancel()
                    devicesChannel.cancel()
                    channel.close()
                }
            }

            // now receive and emit
            while(isActive && !channel.isClosedForReceive) {
                // Once the channel is closed and drained, receiveCatching returns a closed result
                // whose getOrNull is null, so nothing is emitted and the loop condition then
                // fails.
                channel.receiveCatching().getOrNull()?.also { emit(it) }
            }

        }
    }

}
