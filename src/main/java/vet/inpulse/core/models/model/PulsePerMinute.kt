package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable

/**
 * Value class for a bpm-reading.
 *
 * @param bpm The measured pulse, representing beats per minute (bpm).
 */
@JvmInline
@Serializable
value class PulsePerMinute(
    val bpm: Int
) {
    /**
     * Prints only the number, so PulsePerMinute(72) shows as "72".
     */
    override fun toString(): String {
        return bpm.toString()
    }
}
