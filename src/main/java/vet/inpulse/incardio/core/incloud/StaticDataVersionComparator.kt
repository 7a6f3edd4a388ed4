/*
 * Pairs one static data type with its local and server version numbers.
 */
package vet.inpulse.incardio.core.incloud

import vet.inpulse.incardio.core.persistence.general.StaticDataType

data class StaticDataVersionComparator (
    val type: StaticDataType,
    val localVersion: Int,
    val serverVersion: Int
)
