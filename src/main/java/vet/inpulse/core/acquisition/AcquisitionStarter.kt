/*
 * Connects a monitoring device, starts its data acquisition with settings chosen by device type,
 * and wraps the running session in an AcquisitionController. startAcquisition runs its steps in a
 * fixed order: connect, create a detached coroutine scope, mirror the device's connection status
 * and statistics into state flows on that scope, send the start command, and only on success build
 * the per-signal controller modules. The status and statistics flows exist before the start
 * command because the InCardioV3 dynamic-rate search reads the statistics flow while it probes
 * sampling rates. Any failure after connecting cancels the scope, disconnects the device and
 * returns a failed Result.
 */
package vet.inpulse.core.acquisition

import kotlin.coroutines.coroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList

import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.AlertAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.implementations.BatteryAcquisitionControllerModuleImpl
import vet.inpulse.core.acquisition.modules.implementations.CapnoAcquisitionControllerModuleImpl
import vet.inpulse.core.acquisition.modules.implementations.EcgAcquisitionControllerModuleImpl
import vet.inpulse.core.acquisition.modules.implementations.HrvAcquisitionControllerModuleImpl
import vet.inpulse.core.acquisition.modules.implementations.NibpAcquisitionControllerModuleImpl
import vet.inpulse.core.acquisition.modules.implementations.PulseBeepAcquisitionControllerModuleImpl
import vet.inpulse.core.acquisition.modules.implementations.TemperatureAcquisitionControllerModuleImpl
import vet.inpulse.core.acquisition.modules.implementations.ppg.PpgAcquisitionControllerModuleImpl
import vet.inpulse.core.acquisition.modules.implementations.ppg.calibration.PpgParametersProvider
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.signalprocessing.nibp.NibpCalculator
import vet.inpulse.libcomm.core.device.data.StartAcquisitionResult
import vet.inpulse.libcomm.core.device.module.BatteryModule
import vet.inpulse.libcomm.core.device.module.ButtonHandlerModule
import vet.inpulse.libcomm.core.device.module.CapnoModule
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.NibpModule
import vet.inpulse.libcomm.core.device.module.PpgModule
import vet.inpulse.libcomm.core.device.module.TemperatureModule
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
import vet.inpulse.libcomm.core.io.engine.ChannelStatus
import vet.inpulse.libcomm.core.protocol.message.EcgGain
import vet.inpulse.libcomm.core.protocol.message.EcgSamplingRate
import vet.inpulse.libcomm.core.protocol.message.ModuleConfig
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Holds the PPG parameter provider and NIBP calculator that createSubModules hands to the PPG and
 * NIBP controllers; each startAcquisition call builds its own scope and flows, so no session state
 * lives in the instance.
 */
class AcquisitionStarter(
    private val ppgParametersProvider: PpgParametersProvider,
    private val nibpCalculator: NibpCalculator,
) {
    private val logger: LoggerInterface = acquisitionLogModule.getLogger(AcquisitionStarter::class.simpleName ?: "")

    private fun createConnectionStatistics(
        scope: CoroutineScope,
        device: Device
    ): MutableStateFlow<DeviceConnectionStatistics> {
        // Returned as soon as the collector is launched, so readers may see the default statistics
        // until the device streams produce values.
        val connectionStatistics = MutableStateFlow(DeviceConnectionStatistics())
        scope.launch {
            // Both device streams become eagerly started state flows in the acquisition scope with
            // null as the initial value, so combine can emit before the device reports anything,
            // with null fields meaning not yet known.
            val channelStatistics = device.connectionStatistics().stateIn(
                scope = scope,
                started = SharingStarted.Eagerly,
                initialValue = null,
            )
            val latencyStatistics = device.latencyStatistics().stateIn(
                scope = scope,
                started = SharingStarted.Eagerly,
                initialValue = null,
            )
            try {
                connectionStatistics.value = DeviceConnectionStatistics()
                // The output flow is also one of the combined inputs, so every written value is
                // combined again; StateFlow drops a value equal to its current one, which ends
                // that cycle as long as equal copies compare equal.
                combine(
                    connectionStatistics, channelStatistics, latencyStatistics
                ) { a, b, c ->
                    a.copy(channelStatistics = b, latencyStatistics = c)
                }.collect {
                    connectionStatistics.value = it
                }
            } finally {
                // Runs when the scope is cancelled, so a stopped session leaves the default
                // statistics instead of the last readings.
                connectionStatistics.value = DeviceConnectionStatistics()
            }
        }
        return connectionStatistics
    }

    private fun createConnectionStatus(
        scope: CoroutineScope,
        device: Device
    ): MutableStateFlow<ChannelStatus> {
        // Starts as Connected because startAcquisition calls this only after connect() returned
        // true.
        val connectionStatus = MutableStateFlow<ChannelStatus>(ChannelStatus.Connected)
        scope.launch {
            try {
                device.connectionStatus().collect {
                    connectionStatus.emit(it)
                }
            } finally {
                // Whether the device stream completes or the scope is cancelled, the final status
                // is Disconnected.
                connectionStatus.value = ChannelStatus.Disconnected
            }
        }
        return connectionStatus
    }

    /**
     * Builds the controllers for the requested signals that the device type actually supports, all
     * bound to the acquisition scope. ECG and PPG are created first because their peak and beep
     * streams feed the HRV and pulse beep controllers. A requested module the device does not
     * implement is skipped silently.
     */
    private fun createSubModules(
        scope: CoroutineScope,
        device: Device,
        modules: AcquisitionModuleRequest,
        species: KnownSpecies,
        useSamplingRateEstimator: Boolean,
        hrvTimeout: Duration
    ): List<AcquisitionControllerModule> {
        val controllers = mutableListOf<AcquisitionControllerModule>()
        var ecgModule: EcgAcquisitionControllerModuleImpl? = null
        if (modules.ecg && device is EcgModule) {
            ecgModule = EcgAcquisitionControllerModuleImpl(
                scope,
                device,
                species,
                useSamplingRateEstimator,
                hrvTimeout,
            )
            controllers.add(ecgModule)
        }
        var ppgModule: PpgAcquisitionControllerModuleImpl? = null
        if (modules.ppg && device is PpgModule) {
            ppgModule = PpgAcquisitionControllerModuleImpl(
                scope,
                device,
                device.deviceInfo.deviceType,
                device.deviceInfo.firmwareVersion,
                ppgParametersProvider,
                useSamplingRateEstimator
            )
            controllers.add(ppgModule)
        }
        // HRV and pulse beep exist only if ECG or PPG was created; the missing source becomes an
        // empty flow, so with ECG alone the PPG inputs never emit.
        if (ecgModule != null || ppgModule != null) {
            val ecgPeaks = ecgModule?.rawPeakDetectionStream ?: emptyFlow()
            val ppgPeaks = ppgModule?.rawPeakDetectionStream ?: emptyFlow()
            controllers.add(
                HrvAcquisitionControllerModuleImpl(
                    scope,
                    ecgPeaks,
                    ppgPeaks,
                    species
                )
            )
            controllers.add(
                PulseBeepAcquisitionControllerModuleImpl(
                    scope,
                    ecgModule?.ecgBeepStream ?: emptyFlow(),
                    ppgModule?.ppgBeepStream ?: emptyFlow()
                )
            )
        }
        if (modules.nibp && device is NibpModule) {
            // The same device is passed again as a ButtonHandlerModule when it implements that
            // interface, otherwise as null.
            controllers.add(
                NibpAcquisitionControllerModuleImpl(
                    scope,
                    device,
                    device as? ButtonHandlerModule,
                    nibpCalculator,
                    species,
                )
            )
        }
        if (modules.temperature && device is TemperatureModule) {
            controllers.add(
                TemperatureAcquisitionControllerModuleImpl(scope, device)
            )
        }
        // Battery is added whenever the device supports it, independent of the module request.
        if (device is BatteryModule) {
            controllers.add(
                BatteryAcquisitionControllerModuleImpl(scope, device)
            )
        }
        // The alert module is created from the list as it stands at this point; Capno is appended
        // after this call.
        controllers.add(AlertAcquisitionControllerModule.fromControllers(scope, controllers))
        if (modules.capno && device is CapnoModule) {
            controllers.add(
                CapnoAcquisitionControllerModuleImpl(scope, device)
            )
        }
        // Example: an ECG-only request on a device that is both an EcgModule and a BatteryModule
        // yields ECG, HRV, pulse beep, battery and alert controllers, in that order.
        return controllers
    }

    /**
     * Reports every outcome through the Result rather than throwing. A connect() that returns
     * false or throws yields a failure without disconnect being called; any failure after that
     * point cancels the scope and disconnects. On success the returned controller owns the scope
     * and the device.
     */
    suspend fun startAcquisition(
        device: Device,
        species: KnownSpecies,
        modules: AcquisitionModuleRequest = AcquisitionModuleRequest.all(),
        requestedEcgSamplingRate: RequestedEcgSamplingRate = RequestedEcgSamplingRate.Fixed,
        useSamplingRateEstimator: Boolean = false,
        hrvTimeout: Duration = 5.seconds,
    ): Result<AcquisitionController> {
        try {
            if (!device.connect()) {
                error("Failed to connect to device ${device.deviceInfo}")
            }
        } catch (cause: Exception) {
            return Result.failure(cause)
        }
        // The fresh Job has no parent, so these coroutines outlive the caller's job. The scope
        // is handed to AcquisitionController, or cancelled if starting fails.
        val scope = CoroutineScope(coroutineContext + Job())
        return try {
            logger.d { "DEVICE WAS CONNECTED !" }
            // Created before the start command so the dynamic InCardioV3 path can watch live
            // throughput.
            val connectionStatus = createConnectionStatus(scope, device)
            val connectionStatistics = createConnectionStatistics(scope, device)
            val result = when (device) {
                is Agile -> {
                    device.startAcquisition()
                }
                is InCardio -> {
                    device.startAcquisition()
                }
                is InCardioCs -> {
                    device.startAcquisition()
                }
                is InCardioV3 -> {
                    // Without ECG nothing is sent to an InCardioV3, and the result counts as
                    // success.
                    if (modules.ecg) {
                        when (requestedEcgSamplingRate) {
                            // Fixed always uses 500 Hz with gain 2; Dynamic searches downward from
                            // its initial rate.
                            RequestedEcgSamplingRate.Fixed -> device.startAcquisition(
                                ModuleConfig.Ecg(
                                    samplingRate = EcgSamplingRate.Hz500,
                                    gain = EcgGain.Gain2
                                )
                            )
                            is RequestedEcgSamplingRate.Dynamic -> startAcquisitionInCardioV3autoRate(
                                device,
                                requestedSamplingRate = requestedEcgSamplingRate.initialSamplingRate,
                                connectionStatistics = connectionStatistics
                            )
                        }
                    } else {
                        StartAcquisitionResult.Success
                    }
                }
                is InMonitorBasic -> {
                    // ECG and PPG share one start flag on this device, so requesting either
                    // enables both.
                    val result = device.startAcquisition(
                        ecgPpg = modules.ecg || modules.ppg,
                        temperature = modules.temperature
                    )
                    logger.d{"InMonitorBasic acquisition started with $result"}
                    result
                }
                is BpScan -> {
                    // No start command is sent to BpScan devices; success leads straight to
                    // building controllers.
                    StartAcquisitionResult.Success
                }
                is BpScanV2 -> {
                    StartAcquisitionResult.Success
                }
                is InMonitorV2 -> {
                    @Suppress("CANDIDATE_CHOSEN_USING_OVERLOAD_RESOLUTION_BY_LAMBDA_ANNOTATION")
                    buildList {
                        if (modules.ecg) add(
                            ModuleConfig.Ecg(
                                samplingRate = EcgSamplingRate.Hz500,
                                gain = EcgGain.Gain2,
                            )
                        )
                        if (modules.ppg) add(ModuleConfig.Ppg())
                        if (modules.temperature) add(ModuleConfig.Temperature())
                    }.let { modules ->
                        if (modules.isNotEmpty()) {
                            device.startAcquisition(modules)
                        } else {
                            StartAcquisitionResult.Success
                        }
                    }
                }
                is AgileV2 -> {
                    device.startAcquisition()
                }
            }
            when (result) {
                StartAcquisitionResult.Success -> {
                    // Controllers are built only after the device accepted the start, so none of
                    // them run against an idle device.
                    val subModules = createSubModules(
                        scope = scope,
                        device = device,
                        modules = modules,
                        species = species,
                        useSamplingRateEstimator = useSamplingRateEstimator,
                        hrvTimeout = hrvTimeout
                    )
                    Result.success(
                        AcquisitionController(
                            device = device,
                            scope = scope,
                            modules = subModules,
                            connectionStatus = connectionStatus,
                            connectionStatistics = connectionStatistics
                        ),
                    )
                }
                is StartAcquisitionResult.Failed -> {
                    val cause = IllegalStateException(
                        "Failed to start acquisition with device ${device.deviceInfo}: ${result.cause}",
                        result.cause
                    )
                    // The Error status is published before throwing; the thrown exception's
                    // message is cause.toString() and it is caught by the handler below.
                    connectionStatus.emit(ChannelStatus.Error(cause))
                    error(cause.toString())
                }
            }
        } catch (cause: Exception) {
            // Cancelling first ends the mirroring coroutines, which set the status to Disconnected
            // and reset the statistics; then the device is disconnected.
            scope.cancel()
            device.disconnect()
            Result.failure(cause)
        }
    }

    /**
     * Starts ECG at the requested rate and measures the received throughput; if it falls short,
     * acquisition is stopped and the next lower rate is tried. It never tries rates above the
     * requested one. For a requested Hz4000 it tries 4000, 2000, 1000 and 500 Hz, then returns
     * Failed.
     */
    private suspend fun startAcquisitionInCardioV3autoRate(
        device: InCardioV3,
        requestedSamplingRate: EcgSamplingRate,
        connectionStatistics: MutableStateFlow<DeviceConnectionStatistics>,
    ): StartAcquisitionResult {
        // Ordered from highest to lowest rate; each expected throughput is 26 times the rate, e.g.
        // 500 Hz to 13,000.
        val samplingRates: List<Pair<EcgSamplingRate, Int>> = listOf(
            EcgSamplingRate.Hz16000 to 416_000,
            EcgSamplingRate.Hz8000 to 208_000,
            EcgSamplingRate.Hz4000 to 104_000,
            EcgSamplingRate.Hz2000 to 52_000,
            EcgSamplingRate.Hz1000 to 26_000,
            EcgSamplingRate.Hz500 to 13_000,
        )

        // try the requested sampling rate first, then each lower one until the throughput is sufficient
        val initialSamplingRateIndex =
            samplingRates.indexOfFirst { (rate, _) -> rate == requestedSamplingRate }.also {
                // A rate absent from the table throws IllegalArgumentException, which
                // startAcquisition turns into a failed Result.
                require(it >= 0) { "Can't find requested sampling rate" }
            }

        for (index in (initialSamplingRateIndex until samplingRates.size)) {
            val (rate, expectedThroughputBps) = samplingRates[index]
            logger.d { "Trying to acquire with: $rate. expected throughput: $expectedThroughputBps." }

            val moduleConfig = ModuleConfig.Ecg(
                samplingRate = rate,
                gain = EcgGain.Gain2,
            )

            val result = device.startAcquisition(moduleConfig)
            // A rejected start command ends the search immediately rather than trying a lower
            // rate.
            if (result is StartAcquisitionResult.Failed) return result

            delay(100) // await some more packets
            // drop(1) skips the value already current, take(12) suspends until twelve new distinct
            // values arrive, and only the last four are kept so early readings after the start are
            // ignored.
            val statistics = connectionStatistics.drop(1).take(12).toList().subList(8, 12)
            val samples: List<Long> = statistics.map {
                it.channelStatistics?.recentBytesReceivedPerSecond ?: 0L
            }
            // Integer mean of four samples, with missing channel statistics counted as zero; e.g.
            // 30,000, 26,000, 24,000 and 24,000 average 26,000, which meets the 1000 Hz threshold
            // of 26,000.
            val averageThroughput: Long = samples.sum() / samples.size
            logger.d { "Acquiring with $rate got averageThroughput: $averageThroughput. last: $samples" }

            if (averageThroughput >= expectedThroughputBps) return result
            // The device is stopped and given 100 ms before the next rate is started.
            device.stopAcquisition()
            delay(100)
        }

        // Reached only when even 500 Hz stayed below its expected throughput.
        return StartAcquisitionResult.Failed(
            cause = IllegalStateException("Couldn't find adequate sampling frequency.")
        )
    }
}
