/*
 * Describes an ECG record row and the SQLDelight adapters that store its UUIDs as String.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.ColumnAdapter

/**
 * Only id is required; every other field may be null.
 */
data class EcgRecordEntity(
    val id: UUID,
    val refCode: String?,
    val drugs: String?,
    val comments: String?,
    val requestorId: UUID?,
) {
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val requestorIdAdapter: ColumnAdapter<UUID, String>,
    )
}
