/*
 * Classifies a sync failure as network, database, local filesystem or unknown.
 */
package vet.inpulse.core.client.cloudSync

enum class SyncErrorCause {
    INTERNET_ISSUES,
    DATABASE_ISSUES,
    LOCAL_FILESYSTEM_ISSUES,
    UNKNOWN
}
