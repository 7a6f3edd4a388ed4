/*
 * Lazily formats a load-failure message from a timestamp and record id, and can be used as a
 * String-producing function.
 */
package vet.inpulse.core.client.persistence.implementation

import java.util.UUID

class NibpMeasurementFailureMessage(
    private val timestamp: Long,
    private val recordId: UUID,
) : () -> String {
    override fun invoke(): String =
        "Failed to load NibpMeasurement $timestamp from record $recordId"
}
