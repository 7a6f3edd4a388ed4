/*
 * Models the progress events that the sync flows emit: numbered steps that each wrap a
 * SyncElement, plus state objects, of which only Crashed carries an error.
 */
package vet.inpulse.core.client.cloudSync

sealed interface SynchronizationProgress {
    data class Step(val currentStep: Int, val totalSteps: Int, val element: SyncElement) : SynchronizationProgress
    data object Completed : SynchronizationProgress
    data object Unauthorized : SynchronizationProgress
    data object Interrupted : SynchronizationProgress
    data object CalculatingWhatToSync : SynchronizationProgress
    data class Crashed(val error: Throwable) : SynchronizationProgress
}
