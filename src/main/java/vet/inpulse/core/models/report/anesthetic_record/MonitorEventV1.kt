/*
 * Serializable monitor event record: type may be null and description empty, but measurementTime
 * has no default and must always be given.
 */
package vet.inpulse.core.models.report.anesthetic_record

import kotlinx.serialization.Serializable
import vet.inpulse.core.models.model.MonitorEventType

@Serializable
data class MonitorEventV1(
    val eventType: MonitorEventType? = null,
    val eventDescription: String = "",
    val measurementTime: Long
)
