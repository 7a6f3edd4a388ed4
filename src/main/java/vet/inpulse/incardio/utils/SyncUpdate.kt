/*
 * SyncStatus case carrying one SynchronizationElement; data class equality compares that element.
 */
package vet.inpulse.incardio.utils

import vet.inpulse.incardio.core.incloud.SynchronizationElement

data class SyncUpdate(
    val update: SynchronizationElement
) : SyncStatus()
