/*
 * Turns ECG and PPG peak-time streams into two smoothed frequency state flows. Each stream's
 * non-null values pass through deltasLong and the species interval check into its own six-sample
 * moving average. A null peak clears that average and resets its published frequency. A one-second
 * ticker publishes each average's mean, through toBpm, once it holds at least three samples. The
 * ticker and the collectors share the filters, so updates go out at the ticker's pace, not on each
 * peak.
 */
@file:OptIn(kotlin.time.ExperimentalTime::class)

package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.asTimeSource
import kotlin.time.Duration.Companion.seconds
import vet.inpulse.core.acquisition.acquisitionLogModule
import vet.inpulse.core.acquisition.isPulseIntervalOk
import vet.inpulse.core.acquisition.modules.BeatsPerMinute
import vet.inpulse.core.acquisition.modules.HrvAcquisitionControllerModule
import vet.inpulse.core.acquisition.toBpm
import vet.inpulse.core.acquisition.utils.coroutines.deltasLong
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.signalprocessing.filters.MovingAverageFilter
import vet.inpulse.libcomm.core.util.timeInterval
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * The clock stamps reset values and published frequencies, and it drives the ticker, so a test
 * clock controls the timing.
 */
class HrvAcquisitionControllerModuleImpl(
    scope: CoroutineScope,
    ecgPeakStream: Flow<Long?>,
    ppgPeakStream: Flow<Long?>,
    species: KnownSpecies,
    clock: Clock = Clock.System,
) : HrvAcquisitionControllerModule {

    private val logger: LoggerInterface = acquisitionLogModule.getLogger("HRV-Controller")


    /**
     * Both flows start with BeatsPerMinute.timeFromClock(clock), the same value they get again
     * after a null peak.
     */
    override val ecgCardiacFrequencyStream = MutableStateFlow<BeatsPerMinute>(BeatsPerMinute.timeFromClock(clock))
    override val ppgPulseFrequencyStream = MutableStateFlow<BeatsPerMinute>(BeatsPerMinute.timeFromClock(clock))

    /**
     * Each filter holds up to six accepted values as floats, and the ticker publishes their mean.
     */
    private val ppgPulseFilter = MovingAverageFilter(6)
    private val cardiacFrequencyFilter = MovingAverageFilter(6)

    init {
        val lastEcgPeak = atomic<Long?>(null)
        val lastPpgPeak = atomic<Long?>(null)

        scope.launch {
            collectDeltaIfIntervalIsOk(ecgPeakStream.onEach { l ->
                if (l == null) {
                    logger.v { "Resetting HRV filter due to null value on ecgPeakStream" }
                    cardiacFrequencyFilter.clear()
                    ecgCardiacFrequencyStream.update { BeatsPerMinute.timeFromClock(clock) }
                }
                lastEcgPeak.value = if (l != null) clock.now().toEpochMilliseconds() else null
            }, species) { cardiacFrequencyFilter.add(it.toFloat()) }
        }
        scope.launch {
            collectDeltaIfIntervalIsOk(ppgPeakStream.onEach { l ->
                if (l == null) {
                    logger.v { "Resetting HRV filter due to null value on ppgPeakStream" }
                    ppgPulseFilter.clear()
                    ppgPulseFrequencyStream.update { BeatsPerMinute.timeFromClock(clock) }
                }
                lastPpgPeak.value = if (l != null) clock.now().toEpochMilliseconds() else null
            }, species) { ppgPulseFilter.add(it.toFloat()) }

        }
        // TODO not affected by peak intervals.
        scope.timeInterval(1.seconds, timeSource = clock.asTimeSource()) {
            // The timestamp is read once, so the ECG and PPG values from the same tick carry the
            // same time.
            val timestamp = clock.now().toEpochMilliseconds()
            updateFrequencyState(timestamp, cardiacFrequencyFilter, ecgCardiacFrequencyStream, "ECG")
            updateFrequencyState(timestamp, ppgPulseFilter, ppgPulseFrequencyStream, "PPG")
        }


    }

    /**
     * Values that fail isPulseIntervalOk never reach op, so they never enter the average.
     */
    private suspend fun collectDeltaIfIntervalIsOk(flow: Flow<Long?>, species: KnownSpecies, op: (Long) -> Unit) {
        flow.filterNotNull().deltasLong().filter { species.isPulseIntervalOk(it) }.collect {
            op(it)
        }
    }

    private fun updateFrequencyState(
        timestamp: Long,
        filter: MovingAverageFilter,
        flow: MutableStateFlow<BeatsPerMinute>,
        tag: String,
    ) {
        // With fewer than three samples, as right after a reset, the flow keeps its last value.
        // For example, two accepted values leave the reset value in place until a third arrives.
        if (filter.values.size < 3) return
        val value = BeatsPerMinute(filter.mean.toBpm(), timestamp)
        logger.v { "($tag) Updating BPM: $value" }
        flow.update { value }
    }
}
