/*
 * Builds a log line from the message, or a default prefix when it is null, then the elapsed
 * Duration.
 */
package vet.inpulse.core.client.persistence.database.implementation


import kotlin.time.Duration

class MeasureAndLogTimeMessage(
    private val logMessage: String?,
    private val time: Duration,
) : () -> String {
    override fun invoke(): String {
        return (logMessage ?: "Operation took ") + " " + time
    }
}
