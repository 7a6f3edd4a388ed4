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

object DeviceLocatorUtils {
    /**
     * Maps the device type to its device class around the given engine. Types without a class are
     * logged and give null instead of throwing.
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
            // The calibration mode and the last flag both come from the firmware version. The flag
            // is true from firmware 11 upward.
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
     * This when is exhaustive, so every new DeviceType needs a protocol here. UNKNOWN throws
     * UnknownDeviceException, while AFTSCAN and the dongle throw IllegalStateException.
     */
    internal fun getProtocolForDevice(deviceInfo: DeviceInfo): Protocol {
        return when(deviceInfo.deviceType) {
            DeviceType.UNKNOWN -> throw UnknownDeviceException("Failed to get protocol for an unknown device: ${deviceInfo.deviceType}")
            // INCARDIO and INCARDIO_CS share the same link-less limits, major 2 and minor 8.
            DeviceType.INCARDIO -> InCardioProtocol(bleLinkLessMajorToSupport = 2, bleLinkLessMinorToSupport = 8)
            DeviceType.INCARDIO_CS -> InCardioProtocol(bleLinkLessMajorToSupport = 2, bleLinkLessMinorToSupport = 8)
            DeviceType.INCARDIO_V3 -> InPulseProtocolV2()
            DeviceType.AGILE -> InCardioProtocol(bleLinkLessMajorToSupport = 5, bleLinkLessMinorToSupport = 3)
            DeviceType.INMONITOR_20 -> InPulseProtocolV2()
            DeviceType.INMONITOR_BASIC -> {
                // The protocol options depend on the firmware version
                val ppgParseAckPayload = deviceInfo.firmwareVersion > 11
                // All three options switch on together from firmware 12. Firmware 11 or lower gets
                // none of them.
                val protocolSupportsPpgCalibration = deviceInfo.firmwareVersion > 11
                val protocolSupportsWatchFirmwareVersion = deviceInfo.firmwareVersion > 11
                MonitorBasicProtocol(
                    4,
                    hasFirstByteAckPayload = ppgParseAckPayload,
                    isPpgCalibrationIncluded = protocolSupportsPpgCalibration,
                    isWatchFirmwareVersionIncluded = protocolSupportsWatchFirmwareVersion
                )
            }
            // BPSCAN uses the default MonitorBasicProtocol options, unlike INMONITOR_BASIC.
            DeviceType.BPSCAN -> MonitorBasicProtocol()
            DeviceType.BPSCAN_V2 -> InPulseProtocolV2()
            DeviceType.AGILE_V2 -> InPulseProtocolV2()
            DeviceType.AFTSCAN -> error("No protocol for AFTSCAN")
            DeviceType.BLUETOOTH_DONGLE -> error("No protocol for dongle")
        }
    }

    /**
     * Wraps the IO operator in a new ThreadedCommunicationEngine on each call, then delegates to
     * the engine-based overload.
     */
    internal fun buildDevice(
        codecSpec: CodecSpec,
        deviceInfo: DeviceInfo,
        stateSnapshot: StateSnapshot?,
        ioOperator: IOOperator,
        interfaceInfo: DeviceInterfaceInfo,
        logConfiguration: LogConfiguration = LogConfiguration(true, true),
    ): Device? {
        // The protocol is resolved before the engine is built. Types with no protocol throw here,
        // before any engine exists, instead of reaching the null branch.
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
