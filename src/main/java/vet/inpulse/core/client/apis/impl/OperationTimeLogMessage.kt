/*
 * Builds a timing log line lazily; with a null message and 1.5 seconds it gives "Operation took
 * 1.5s".
 */
package vet.inpulse.core.client.apis.impl

import kotlin.time.Duration

class OperationTimeLogMessage(
    private val logMessage: String?,
    private val time: Duration
) : () -> String {
    override fun invoke() = "${logMessage ?: "Operation took "} $time"
}
