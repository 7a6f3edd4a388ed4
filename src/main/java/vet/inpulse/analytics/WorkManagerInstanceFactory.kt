/*
 * Supplies the AnalyticsWorkerManager through a single read-only property.
 */
package vet.inpulse.analytics

interface WorkManagerInstanceFactory {
    val workManagerInstance: AnalyticsWorkerManager
}
