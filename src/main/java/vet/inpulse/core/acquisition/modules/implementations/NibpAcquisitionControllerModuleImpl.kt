/*
 * Connects an NIBP device module to the app. One coroutine collects the device's raw sample
 * stream. It keeps each procedure's samples in a double buffer and filters every sample for live
 * display. When the device reports FINISHING, it hands the filled buffer to the calculator on a
 * separate dispatcher. A second coroutine maps the same device statuses to coarser NibpState
 * values and merges them with cancellation events into a state flow, which the optional button
 * reads to choose between requesting and cancelling a procedure. The online filter is built in
 * init and rebuilt inside the sample collector on the first sample after a utility frequency
 * change.
 */
package vet.inpulse.core.acquisition.modules.implementations

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import med.inpulse.signal_processing.filters.CombinedFilter
import vet.inpulse.core.acquisition.DoubleBufferList
import vet.inpulse.core.acquisition.acquisitionLogModule
import vet.inpulse.core.acquisition.configureOnlineNibpFilter
import vet.inpulse.core.acquisition.modules.NibpAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.NibpOnlineOscilometrySample
import vet.inpulse.core.acquisition.modules.NibpState
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.models.utils.UtilityFrequency
import vet.inpulse.core.signalprocessing.nibp.NibpCalculator
import vet.inpulse.libcomm.core.device.data.NibpProcedureRequest
import vet.inpulse.libcomm.core.device.data.NibpStatus
import vet.inpulse.libcomm.core.device.module.ButtonHandlerModule
import vet.inpulse.libcomm.core.device.module.NibpModule
import vet.inpulse.libcomm.core.util.isSuccessAndTrue
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Every collector is launched in scope and lives as long as it; species only feeds the default
 * procedure request parameters.
 */
internal class NibpAcquisitionControllerModuleImpl(
    private val scope: CoroutineScope,
    private val device: NibpModule,
    private val buttonHandler: ButtonHandlerModule?,
    private val nibpCalculator: NibpCalculator,

    private val species: KnownSpecies,
    private val calculatorDispatcher: CoroutineDispatcher = Dispatchers.Default,
    ) : NibpAcquisitionControllerModule {

    companion object {
        /**
         * Sentinel meaning no CONTROLLING transition has been seen since the last INFLATING or
         * FINISHING.
         */
        private const val INVALID_START_INDEX = -1
    }

    private val logger: LoggerInterface = acquisitionLogModule
        .getLogger(NibpAcquisitionControllerModuleImpl::class.simpleName ?: "")



    /**
     * Used to configure the filter and to size each buffer: 600 * 120 gives room for 72000
     * samples.
     */
    override val sampleFrequency: Int = 600

    private var utilityFrequency = UtilityFrequency.UNKNOWN
    /**
     * Set after utilityFrequency is written and cleared by compareAndSet in the collector, so each
     * change triggers exactly one rebuild on the collector's coroutine.
     */
    private val utilityFrequencyConfigRequired = AtomicBoolean(false)
    /**
     * Holds one filter after every reconfigureFilter call; the collector reads index 0 for each
     * sample, so the list must never be left empty.
     */
    private val onlineNibpFilters: ArrayList<CombinedFilter> = ArrayList(1)

    /**
     * The extra buffer lets emit return without suspending while subscribers lag by up to 3000
     * samples (5 s at 600 per second); beyond that, emit suspends the sample collector.
     */
    override val nibpOnlineOscilometryStream = MutableSharedFlow<NibpOnlineOscilometrySample>(
        extraBufferCapacity = 3000,
    )


    override val nibpOnlineStateStream: MutableStateFlow<NibpState> =
        MutableStateFlow(NibpState.IDLE)

    /**
     * No replay and no buffer: emit suspends until all current subscribers take the value, and a
     * value emitted with no subscribers is lost.
     */
    override val nibpResultStream: MutableSharedFlow<NibpCalculatorOutput> =
        MutableSharedFlow<NibpCalculatorOutput>()


    override val lostSamples: StateFlow<Int> = device.nibpLostSamples


    /**
     * One slot with DROP_OLDEST, so emit never suspends and at most one pending cancellation is
     * kept.
     */
    override val onProcedureCancelled = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )


    init {

        // Must run before the collector starts, since the first sample already reads
        // onlineNibpFilters[0].
        reconfigureFilter()

        scope.launch {

            var startDeflationIndex = INVALID_START_INDEX
            var currentStatus = NibpStatus.NONE
            // Raw samples of the running procedure; swapped when FINISHING starts so the filled buffer goes to the calculator
            val nibpBuffer = DoubleBufferList<Float>(sampleFrequency * 120)


            device.nibpStream().collect { dat ->


                if (utilityFrequencyConfigRequired.compareAndSet(true, false)) {
                    reconfigureFilter()
                }

                // Branches run once on entry to a new status; further samples with the same status
                // only append and filter data.
                if (dat.status != currentStatus) {
                    /* State changed */
                    when (dat.status) {
                        NibpStatus.INFLATING -> {
                            startDeflationIndex = INVALID_START_INDEX
                            nibpBuffer.get().clear()
                        }
                        NibpStatus.PEAK -> {
                            // Clears the filter's internal state when the peak is reached, so the
                            // online output during deflation starts fresh.
                            onlineNibpFilters[0].reset()
                        }

                        NibpStatus.FINISHING -> {
                            val msStartCalculation = System.currentTimeMillis()
                            val list = nibpBuffer.get()
                            // list keeps the reference to the filled buffer; after swap, get()
                            // returns the other buffer, so collection continues while the
                            // calculator reads list.
                            nibpBuffer.swap()
                            val startDeflation = startDeflationIndex
                            startDeflationIndex = INVALID_START_INDEX
                            // Example: CONTROLLING entered with 5000 samples buffered gives
                            // startDeflation 5000; a 9000-sample list passes, while a list of
                            // exactly 5000 fails because no deflation sample exists.
                            if (startDeflation == INVALID_START_INDEX || startDeflation !in 0 until list.size) {
                                val message = if (startDeflation == INVALID_START_INDEX)
                                    "Did not pass through CONTROLLING state."
                                else
                                    "startDeflationIndex ($startDeflation) was smaller than list.size (${list.size})."
                                nibpResultStream.emit(
                                    NibpCalculatorOutput.Failed(
                                        msStartCalculation,
                                        IllegalStateException(message)
                                    )
                                )
                            } else {
                                nibpResultStream.emit(NibpCalculatorOutput.Calculating(msStartCalculation))
                                // Run calculation

                                launch(calculatorDispatcher) {
                                    val value: NibpCalculatorOutput = nibpCalculator.calculateResult(list, startDeflation, msStartCalculation)
                                    nibpResultStream.emit(value)
                                }
                            }
                        }

                        // The size before this sample is appended below, so the index points at
                        // the first CONTROLLING sample.
                        NibpStatus.CONTROLLING -> startDeflationIndex = nibpBuffer.get().size

                        else -> {}
                    }
                    currentStatus = dat.status
                }
                // Only add samples to buffer when status is below FINISHING
                if (currentStatus.statusValue < NibpStatus.FINISHING.statusValue) {
                    nibpBuffer.get().add(dat.bloodPressure)
                }

                // Every sample is filtered and emitted whatever its status, including samples that
                // are not buffered.
                val onlineSample = onlineNibpFilters[0].filterData(dat.bloodPressure)

                nibpOnlineOscilometryStream.emit(
                    NibpOnlineOscilometrySample(
                        onlineSample,
                        dat.bloodPressure,
                        dat.status,
                    )
                )
            }
        }

        //collecting canceled events from device (in case core cancelled stopped then)
        scope.launch {
            // Device-side cancellations go into the same flow as local ones, so both force the
            // state to IDLE.
            device.nibpCancellationEventsFromDevice().collect { it ->
                onProcedureCancelled.emit(Unit)
            }
        }

        scope.launch {
            // Calls nibpStream() separately from the acquisition collector, so state mapping runs
            // independently of buffering and calculation.
            val statusFromDevice = device
                .nibpStream()
                .map { dat ->
                    when (dat.status) {
                        NibpStatus.NONE, NibpStatus.IDLE -> NibpState.IDLE
                        NibpStatus.INFLATING, NibpStatus.PEAK -> NibpState.INFLATING
                        NibpStatus.CONTROLLING, NibpStatus.FINISHING -> NibpState.CONTROLLING
                        NibpStatus.ADJUSTING_CALIBRATION_OFFSET,
                        NibpStatus.CALIBRATING,
                        NibpStatus.SETTING_PRESSURE -> NibpState.CALIBRATING
                    }
                }

            val statusFromCancelled = onProcedureCancelled
                .map { NibpState.IDLE }

            // Whichever value arrives last wins: a cancellation sets IDLE at once, but a later
            // device sample overwrites it with the mapped status.
            merge(statusFromDevice, statusFromCancelled)
                .collect { nibpState ->
                    nibpOnlineStateStream.value = nibpState
                }

        }

        buttonHandler?.let {
            scope.launch {
                it.buttonEvents().collect {
                    // The button toggles: from IDLE it starts a procedure, from any other state it
                    // cancels.
                    if(nibpOnlineStateStream.value == NibpState.IDLE)
                        requestNibpProcedure()
                    else
                        cancelNibpProcedure()
                }
            }
        }
    }

    private fun reconfigureFilter() {
        // Frees the old filter before dropping it, then builds a new one from the current
        // sampleFrequency and utilityFrequency.
        onlineNibpFilters.forEach { it.free() }
        onlineNibpFilters.clear()
        onlineNibpFilters.add(
            configureOnlineNibpFilter(
                sampleFrequency,
                utilityFrequency,
            )
        )
    }

    override suspend fun cancelNibpProcedure() {
        device.cancelNibpProcedure()
            .onSuccess {
                // On success, waits 100 ms and then emits, which forces the state to IDLE; on
                // failure it only logs, emits nothing and does not throw.
                delay(100L)
                onProcedureCancelled.emit(Unit)
            }
            .onFailure { t ->
                logger.w { "Failed to cancel nibp procedure: ${t.message}" }
            }
    }

    override fun changeUtilityFrequency(newFrequency: UtilityFrequency) {
        // Takes effect on the next device sample, not immediately.
        utilityFrequency = newFrequency
        utilityFrequencyConfigRequired.set(true)
    }

    override suspend fun requestNibpProcedure(): Result<Boolean> {
        val request = getNibpProcedureRequestParameters(species = species)
        // onSuccess runs for Result.success(false) too, so the state is set to IDLE whenever the
        // device call does not fail.
        return requestNibpProcedure(request).onSuccess {
            nibpOnlineStateStream.emit(NibpState.IDLE)
        }
    }

    override suspend fun requestNibpProcedure(nibpProcedureRequest: NibpProcedureRequest): Result<Boolean>
        = device.requestNibpProcedure(nibpProcedureRequest)

    /**
     * runCatching turns each failed require and the final IllegalStateException into
     * Result.failure.
     */
    override suspend fun requestNibpProcedureForDeltaPP(pressure: Int): Result<Unit> = runCatching {
        logger.d { "Starting NIBP calibration for delta PP: $pressure" }

        // Calibration is started only when the merged state is not already CALIBRATING.
        if (nibpOnlineStateStream.value != NibpState.CALIBRATING) {
            logger.d { "Device is not calibrating yet. Calling device.startNibpCalibration()" }
            require(device.startNibpCalibration().isSuccessAndTrue()) { "Failed to start nibp calibration." }
        }

        // Example: pressure 100 first sets 120 on the device.
        val pressureWithOvershoot = pressure + 20
        logger.d { "Setting calibration pressure with overshoot: $pressureWithOvershoot" }
        require(device.setNibpCalibrationPressure(pressureWithOvershoot.toShort()).isSuccessAndTrue()) {
            "Failed to set nibp calibration pressure: $pressure"
        }

        logger.d { "Calibration pressure was set to: $pressureWithOvershoot.  Waiting for pressure to reach this value." }
        // Waits at most 5 s for a live sample above the target pressure (not the overshoot); the
        // result is discarded, so the steps continue even on timeout.
        withTimeoutOrNull(5.seconds) { nibpOnlineOscilometryStream.firstOrNull { it.bloodPressure > pressure }  }

        logger.d { "Pressure reached $pressureWithOvershoot.  Setting final calibration pressure." }
        // Fixed 2 s pause after the wait before the final pressure is set.
        delay(2_000)

        // Example: 100 gives 103, and 200 gives 206.
        val finalPressure = (1.03f * pressure).roundToInt().toShort()
        logger.d { "Setting the final pressure as $finalPressure." }

        // Up to three attempts, one second apart
        var attempt = 0
        // attempt counts failures, and a success breaks with attempt below 3; after the third
        // failure it still waits 1 s before the check below throws.
        while (attempt < 3) {
            if (device.setNibpCalibrationPressure(finalPressure).isSuccessAndTrue()) break
            attempt++
            delay(1_000)
        }
        if (attempt >= 3) {
            throw IllegalStateException("Failed to set nibp calibration pressure: $pressure")
        }

        logger.d { "FINISHED" }
    }
}
