/*
 * Holds a beats-per-minute value with the epoch-millisecond time at which it was stamped.
 */
package vet.inpulse.core.acquisition.modules

import kotlinx.datetime.Clock

data class BeatsPerMinute(
    val value: Int,
    val beatEpochTime: Long,
) {

    /**
     * The text form shows only the value, never the time.
     */
    override fun toString(): String {
        return value.toString()
    }

    companion object {
        /**
         * Stamps the current clock time; bpm defaults to 0.
         */
        fun timeFromClock(clock: Clock, bpm: Int = 0): BeatsPerMinute {
            return BeatsPerMinute(bpm, clock.now().toEpochMilliseconds())
        }
    }

}
