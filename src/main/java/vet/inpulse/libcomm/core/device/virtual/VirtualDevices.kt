/*
 * Builds in-process virtual versions of each supported device type, so the device API can be
 * exercised without hardware. Most factories create one `CodecSpec`, a protocol and a virtual
 * operator that produces samples from a `DataGenerator`. They then hand these to a
 * `ThreadedCommunicationEngine`, which becomes the device's engine. `inmonitorV2` instead wires
 * sample generators into message processors run by a `VirtualEngine`. Every device is returned
 * with `DeviceInterfaceInfo.Virtual` and `null` as its second constructor argument.
 */
package vet.inpulse.libcomm.core.device.virtual

import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.PpgCalibrationControlMode
import vet.inpulse.libcomm.core.device.types.Agile
import vet.inpulse.libcomm.core.device.types.BpScan
import vet.inpulse.libcomm.core.device.types.InCardio
import vet.inpulse.libcomm.core.device.types.InCardioCs
import vet.inpulse.libcomm.core.device.types.InCardioV3
import vet.inpulse.libcomm.core.device.types.InMonitorBasic
import vet.inpulse.libcomm.core.device.types.InMonitorV2
import vet.inpulse.libcomm.core.device.virtual.operator.VirtualAgileOperator
import vet.inpulse.libcomm.core.device.virtual.operator.VirtualBpScanOperator
import vet.inpulse.libcomm.core.device.virtual.operator.VirtualInCardioOperator
import vet.inpulse.libcomm.core.device.virtual.operator.VirtualInMonitorBasicOperator
import vet.inpulse.libcomm.core.device.virtual.processors.CapnoMessageProcessor
import vet.inpulse.libcomm.core.device.virtual.processors.InMonitorV2BasicStreamsMessageProcessor
import vet.inpulse.libcomm.core.device.virtual.processors.MessageProcessor
import vet.inpulse.libcomm.core.device.virtual.processors.NibpMessageProcessor
import vet.inpulse.libcomm.core.device.virtual.processors.PingerMessageProcessor
import vet.inpulse.libcomm.core.io.engine.ThreadedCommunicationEngine
import vet.inpulse.libcomm.core.io.engine.closeableDispatcherBuilder
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.log.LogConfiguration
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.InCardioProtocol
import vet.inpulse.libcomm.core.protocol.InPulseProtocolV2
import vet.inpulse.libcomm.core.protocol.MonitorBasicProtocol
import vet.inpulse.libcomm.core.protocol.capno.RespironicsPacket
import vet.inpulse.libcomm.core.protocol.message.EcgModuleSample
import vet.inpulse.libcomm.core.protocol.message.PpgModuleSample
import vet.inpulse.libcomm.core.protocol.message.TempModuleSample
import vet.inpulse.libcomm.core.util.data_generator.DataGenerator
import vet.inpulse.libcomm.core.util.data_generator.NibpSampleGenerator
import vet.inpulse.libcomm.core.util.data_generator.SampleGenerator
import vet.inpulse.libcomm.core.util.data_generator.SampleGenerators
import vet.inpulse.libcomm.core.util.data_generator.SinusoidalGenerator

/**
 * Holds no state of its own. Kotlin evaluates default arguments on each call, so every call builds
 * a fresh operator, engine and default generators. Two devices share generator state only when the
 * caller passes the same generator instance to both.
 */
object VirtualDevices {

    /**
     * The same `protocol` and `codecSpec` instances are passed to both the operator and the
     * engine. Waveform samples come from `dataGenerator`, which defaults to a sinusoid and can be
     * replaced, for example to feed fixed data in tests.
     */
    fun agile(
        logConfiguration: LogConfiguration = LogConfiguration(),
        dataGenerator: DataGenerator = SinusoidalGenerator(500.0, 1.0, 1.0),
    ): Agile {
        val codecSpec = CodecSpec(1)
        val protocol = InCardioProtocol(2, 3)
        val operator = VirtualAgileOperator(protocol, codecSpec, dataGenerator)
        return Agile(
            DeviceInfo("00:00:00:00:00:01", 6, 2, DeviceType.AGILE),
            null,
            ThreadedCommunicationEngine(protocol, operator, codecSpec, logConfiguration, closeableDispatcherBuilder),
            DeviceInterfaceInfo.Virtual,
        )
    }

    /**
     * Uses the same `MonitorBasicProtocol` class as `inMonitorBasic`, but with all three boolean
     * flags `false` instead of `true`. Its single generator goes to the operator as the NIBP
     * source.
     */
    fun bpScan(
        logConfiguration: LogConfiguration = LogConfiguration(),
        nibpGenerator: DataGenerator = SinusoidalGenerator(500.0, 1.0, 1.0),
    ): BpScan {
        val codecSpec = CodecSpec(1)
        val protocol = MonitorBasicProtocol(4, false, false, false)
        val operator = VirtualBpScanOperator(protocol, codecSpec, nibpGenerator)
        return BpScan(
            DeviceInfo("00:00:00:00:00:05", 6, 2, DeviceType.BPSCAN),
            null,
            ThreadedCommunicationEngine(protocol, operator, codecSpec, logConfiguration, closeableDispatcherBuilder),
            DeviceInterfaceInfo.Virtual,
        )
    }

    /**
     * Each of the three generators has its own default. Only the PPG and NIBP defaults differ in
     * their first argument. Unlike the other factories, the device constructor also receives
     * `PpgCalibrationControlMode.FULL_CLIENT` and a trailing `true`.
     */
    fun inMonitorBasic(
        logConfiguration: LogConfiguration = LogConfiguration(),
        dataGenerator: DataGenerator = SinusoidalGenerator(500.0, 1.0, 1.0),
        ppgGenerator: DataGenerator = SinusoidalGenerator(250.0, 1.0, 1.0),
        nibpGenerator: DataGenerator = SinusoidalGenerator(600.0, 1.0, 1.0),
    ): InMonitorBasic {
        val codecSpec = CodecSpec(1)
        val protocol = MonitorBasicProtocol(4, true, true, true)
        val operator = VirtualInMonitorBasicOperator(protocol, codecSpec, dataGenerator, ppgGenerator, nibpGenerator)
        return InMonitorBasic(
            DeviceInfo("00:00:00:00:00:06", 6, 2, DeviceType.INMONITOR_BASIC),
            null,
            ThreadedCommunicationEngine(protocol, operator, codecSpec, logConfiguration, closeableDispatcherBuilder),
            DeviceInterfaceInfo.Virtual,
            PpgCalibrationControlMode.FULL_CLIENT,
            true,
        )
    }

    /**
     * Built the same way as `incardioCs`, using `InCardioProtocol(2, 8)` and
     * `VirtualInCardioOperator`. The two differ only in the `DeviceInfo` values and the returned
     * device class.
     */
    fun incardio(
        logConfiguration: LogConfiguration = LogConfiguration(),
        dataGenerator: DataGenerator = SinusoidalGenerator(500.0, 1.0, 1.0),
    ): InCardio {
        val codecSpec = CodecSpec(1)
        val protocol = InCardioProtocol(2, 8)
        val operator = VirtualInCardioOperator(protocol, codecSpec, dataGenerator)
        return InCardio(
            DeviceInfo("00:00:00:00:00:03", 35, 2, DeviceType.INCARDIO),
            null,
            ThreadedCommunicationEngine(protocol, operator, codecSpec, logConfiguration, closeableDispatcherBuilder),
            DeviceInterfaceInfo.Virtual,
        )
    }

    /**
     * Reuses the InCardio operator and protocol setup, so an InCardioCs device produces the same
     * virtual ECG stream as `incardio` when given the same generator.
     */
    fun incardioCs(
        logConfiguration: LogConfiguration = LogConfiguration(),
        ecgGenerator: DataGenerator = SinusoidalGenerator(500.0, 1.0, 1.0),
    ): InCardioCs {
        val codecSpec = CodecSpec(1)
        val protocol = InCardioProtocol(2, 8)
        val operator = VirtualInCardioOperator(protocol, codecSpec, ecgGenerator)
        return InCardioCs(
            DeviceInfo("00:00:00:00:00:02", 6, 2, DeviceType.INCARDIO_CS),
            null,
            ThreadedCommunicationEngine(protocol, operator, codecSpec, logConfiguration, closeableDispatcherBuilder),
            DeviceInterfaceInfo.Virtual,
        )
    }

    /**
     * The only factory using `InPulseProtocolV2` and a two-argument `CodecSpec`. The `codecSpec`
     * is still shared between operator and engine.
     */
    fun incardioV3(
        logConfiguration: LogConfiguration = LogConfiguration(),
        ecgGenerator: DataGenerator = SinusoidalGenerator(500.0, 1.0, 1.0),
    ): InCardioV3 {
        // `16L * 512` is computed as a `Long` and evaluates to 8192.
        val codecSpec = CodecSpec(2, 16L * 512)
        // The operator and the engine each get their own protocol instance
        val operator = VirtualInCardioOperator(InPulseProtocolV2(), codecSpec, ecgGenerator)
        return InCardioV3(
            DeviceInfo("00:00:00:00:00:04", 1, 2, DeviceType.INCARDIO_V3),
            null,
            ThreadedCommunicationEngine(InPulseProtocolV2(), operator, codecSpec, logConfiguration, closeableDispatcherBuilder),
            DeviceInterfaceInfo.Virtual,
        )
    }

    /**
     * Default parameters chain. `reference` defaults to the first entry of
     * `SampleGenerators.sampleReferences`, and each generator default is built from `reference`.
     * Overriding only `reference` therefore switches every presentation stream together. If
     * `sampleReferences` is empty, `first()` throws `NoSuchElementException` when the default is
     * used. `deviceMac` is exposed so several virtual InMonitorV2 devices can carry different
     * identifiers. The default `LogConfiguration(false, false)` differs from the no-argument
     * configuration used by the other factories.
     */
    fun inmonitorV2(
        deviceMac: String = "00:00:00:00:00:07",
        reference: String = SampleGenerators.sampleReferences.first(),
        logConfiguration: LogConfiguration = LogConfiguration(false, false),
        ecgGenerator: SampleGenerator<EcgModuleSample> = SampleGenerators.presentationEcg(reference),
        ppgGenerator: SampleGenerator<PpgModuleSample> = SampleGenerators.presentationPpg(reference),
        tempGenerator: SampleGenerator<TempModuleSample> = SampleGenerators.presentationTemp(reference),
        capnoGenerator: SampleGenerator<RespironicsPacket> = SampleGenerators.presentationCapno(reference),
        nibpGenerators: List<NibpSampleGenerator> = SampleGenerators.presentationNibp(reference),
    ): InMonitorV2 {
        // No protocol or `CodecSpec` is created here. The `VirtualEngine` takes the processor list
        // and the log configuration directly.
        return InMonitorV2(
            DeviceInfo(deviceMac, 1, 2, DeviceType.INMONITOR_20),
            null,
            VirtualEngine(
                listOf<MessageProcessor>(
                    InMonitorV2BasicStreamsMessageProcessor(ecgGenerator, ppgGenerator, tempGenerator),
                    PingerMessageProcessor(),
                    NibpMessageProcessor(nibpGenerators),
                    CapnoMessageProcessor(capnoGenerator)
                ),
                logConfiguration,
            ),
            DeviceInterfaceInfo.Virtual,
        )
    }
}
