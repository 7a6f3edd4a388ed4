package vet.inpulse.core.client.persistence.database

import s2.b_2
import vet.inpulse.core.models.model.DbVersionType

data class DbVersion(
    val versionType: DbVersionType,
    val version: Int,
) {
    /**
     * Both properties pair with Long, including the Int version.
     */
    class Adapter(
        val versionTypeAdapter: b_2<DbVersionType, Long>,
        val versionAdapter: b_2<Int, Long>,
    )
}
