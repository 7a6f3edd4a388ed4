/*
 * Holds a version row made of a version type and an integer version; its Adapter supplies
 * SQLDelight ColumnAdapters that store the type as String and the Int as Long.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter
import vet.inpulse.core.models.model.DbVersionType

data class DbVersion(
    val versionType: DbVersionType,
    val version: Int,
) {
    class Adapter(
        val versionTypeAdapter: ColumnAdapter<DbVersionType, String>,
        val versionAdapter: ColumnAdapter<Int, Long>,
    )
}
