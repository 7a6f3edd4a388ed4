/*
 * Reports the result of syncing one element: success or failure for a single id, or a batch of
 * errors with no id.
 */
package vet.inpulse.core.client.cloudSync

import vet.inpulse.core.models.cloud.SyncAction

sealed class SyncElement {
    abstract val type: SyncElementType
    abstract val action: SyncAction

    data class Success(override val type: SyncElementType, override val action: SyncAction, val id: String) :
        SyncElement()

    data class Failed(
        override val type: SyncElementType,
        override val action: SyncAction,
        val id: String,
        val error: Throwable
    ) : SyncElement()

    /**
     * Its action is fixed to RETRIEVE, whatever errors it holds.
     */
    data class FailedList(override val type: SyncElementType, val errors: List<Throwable>) : SyncElement() {
        override val action: SyncAction = SyncAction.RETRIEVE
    }
}
