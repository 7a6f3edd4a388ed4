/*
 * Updates the displayed recorded time on a timer, separately from saving. Each tick is stamped
 * with wall-clock time, and DisplayedTimeRecordedCollector applies the gap since the previous tick
 * to the shared StateFlow.
 */
package vet.inpulse.incardio.core.acquisition

import kotlin.time.Duration
import kotlin.time.TimeSource

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock

import vet.inpulse.core.acquisition.utils.coroutines.deltasLong
import vet.inpulse.libcomm.core.util.timeInterval

class SaveForwardDisplayLoop(
    private val forwardSaveUpdateDisplayInterval: Duration,
    private val timeSource: TimeSource.WithComparableMarks,
    private val clock: Clock,
    private val displayedTimeRecordedInMilliseconds: MutableStateFlow<Long>,
) {
    /**
     * The timer is scheduled by timeSource, but elapsed time is measured with clock. Readings of
     * 1000 and 1250 give a delta of 250.
     */
    suspend fun run() {
        // Each tick is turned into wall-clock millis; the deltas between ticks feed the displayed time.
        timeInterval(forwardSaveUpdateDisplayInterval, Duration.ZERO, timeSource)
            .map { clock.now().toEpochMilliseconds() }
            .deltasLong()
            .collect(DisplayedTimeRecordedCollector(displayedTimeRecordedInMilliseconds))
    }
}
