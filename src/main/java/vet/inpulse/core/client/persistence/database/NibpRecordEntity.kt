/*
 * Holds one stored record row: a UUID id, nullable text fields and a nullable Long
 * presentedResult.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter
import java.util.UUID

data class NibpRecordEntity(
    val id: UUID, 
    val refCode: String?, 
    val drugsInCourse: String?, 
    val comments: String?, 
    val conclusion: String?, 
    val systolicPressureResult: String?, 
    val meanPressureResult: String?, 
    val diastolicPressureResult: String?, 
    val presentedResult: Long?
) {
    /**
     * Carries the ColumnAdapter that converts the UUID id to and from its String column value.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>
    )
}
