package vet.inpulse.core.client.persistence

import vet.inpulse.core.models.streams.StreamDataHeader

/**
 * Result of checking whether the data streams referenced by stream headers are available.
 */
sealed interface StreamAvailabilityCheckResult {
    /** Means that all required DataStreams are available now */
    object AllAvailable : StreamAvailabilityCheckResult

    /** Means that some of DataStreams used in requested data headers
     *  are not available.
     *  [notAvailableHeaders] - set of [StreamDataHeader]s that failed availability check.
     * */
    data class NotAvailable(val notAvailableHeaders: Set<StreamDataHeader>) : StreamAvailabilityCheckResult

    /** Means that the availability check itself failed.
     *  [cause] - the exception that made the check fail
     * */
    data class FailedToCheck(val cause: Throwable) : StreamAvailabilityCheckResult

}
