/*
 * Holds one stored result row for use with SQLDelight: systolic, mean and diastolic values, their
 * index fields, two trim indices, calculated indices, a timestamp, a deleted flag and an optional
 * pulse rate. The nested Adapter supplies the ColumnAdapters that convert recordId to and from a
 * String and each Int field to and from a Long column.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter
import java.util.UUID

/**
 * As a data class, equality and copy cover all fifteen properties, including deleted, so two rows
 * that differ only in that flag are unequal; pulsePerMinute is the only nullable field.
 */
data class NibpResultEntity(
    val recordId: UUID,
    val systolicValue: Int,
    val meanValue: Int,
    val diastolicValue: Int,
    val timestamp: Long,
    val systolicIndex: Int,
    val meanIndex: Int,
    val diastolicIndex: Int,
    val leftTrimIndex: Int,
    val rightTrimIndex: Int,
    val calculatedSystolicIndex: Int,
    val calculatedMeanIndex: Int,
    val calculatedDiastolicIndex: Int,
    val deleted: Boolean,
    val pulsePerMinute: Int?,
) {
    /**
     * Holds one ColumnAdapter for recordId and one for every Int field; timestamp and deleted have no entry.
     */
    class Adapter(
        val recordIdAdapter: ColumnAdapter<UUID, String>,
        val systolicValueAdapter: ColumnAdapter<Int, Long>,
        val meanValueAdapter: ColumnAdapter<Int, Long>,
        val diastolicValueAdapter: ColumnAdapter<Int, Long>,
        val systolicIndexAdapter: ColumnAdapter<Int, Long>,
        val meanIndexAdapter: ColumnAdapter<Int, Long>,
        val diastolicIndexAdapter: ColumnAdapter<Int, Long>,
        val leftTrimIndexAdapter: ColumnAdapter<Int, Long>,
        val rightTrimIndexAdapter: ColumnAdapter<Int, Long>,
        val calculatedSystolicIndexAdapter: ColumnAdapter<Int, Long>,
        val calculatedMeanIndexAdapter: ColumnAdapter<Int, Long>,
        val calculatedDiastolicIndexAdapter: ColumnAdapter<Int, Long>,
        val pulsePerMinuteAdapter: ColumnAdapter<Int, Long>,
        
    )
}
