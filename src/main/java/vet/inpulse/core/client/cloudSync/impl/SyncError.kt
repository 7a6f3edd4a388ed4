/*
 * A Throwable that carries a SyncErrorCause category next to its optional message and underlying
 * cause.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.client.cloudSync.SyncErrorCause

class SyncError(
    val type: SyncErrorCause,
    cause: Throwable? = null,
    msg: String? = null
) : Throwable(msg, cause)
