/*
 * Names the two directions a sync step can take: sending or retrieving.
 */
package vet.inpulse.core.models.cloud

enum class SyncAction {
    SEND,
    RETRIEVE
}
