/*
 * Sealed serializable base for timestamped values, so subtypes such as TimedFloat serialize
 * polymorphically.
 */
package vet.inpulse.core.models.report.anesthetic_record

import kotlinx.serialization.Serializable

@Serializable
sealed interface TimedValue {
    val time: Long
}
