/*
 * Outcome of initializing static data: updated between two versions, left unchanged, or failed
 * with an exception.
 */
package vet.inpulse.core.models.repository

sealed interface StaticDataInitializationResult {
    data class Updated(val previousVersion: Int, val currentVersion: Int): StaticDataInitializationResult
    object NotUpdated: StaticDataInitializationResult
    data class Failed(val error: Exception): StaticDataInitializationResult
}
