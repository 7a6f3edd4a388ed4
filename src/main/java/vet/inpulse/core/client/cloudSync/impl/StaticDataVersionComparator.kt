/*
 * Pairs a static data version type with its local and server version numbers.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.model.DbVersionType

data class StaticDataVersionComparator(
    val type: DbVersionType,
    val localVersion: Int,
    val serverVersion: Int
)
