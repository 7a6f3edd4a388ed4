/*
 * Contract exposing a single install() call with no arguments or result.
 */
package vet.inpulse.analytics

interface AnalyticsWorkerManager {
    fun install()
}
