package vet.inpulse.core.client.persistence.database

import s2.b_2
import java.util.UUID

/**
 * pulsePerMinute is the only nullable field, so a result can be stored without a pulse reading.
 */
internal data class NibpResultEntity(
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
     * Holds one b_2 for recordId and one for every Int field; timestamp and deleted have no entry.
     */
    class Adapter(
        val recordIdAdapter: b_2<UUID, String>,
        val systolicValueAdapter: b_2<Int, Long>,
        val meanValueAdapter: b_2<Int, Long>,
        val diastolicValueAdapter: b_2<Int, Long>,
        val systolicIndexAdapter: b_2<Int, Long>,
        val meanIndexAdapter: b_2<Int, Long>,
        val diastolicIndexAdapter: b_2<Int, Long>,
        val leftTrimIndexAdapter: b_2<Int, Long>,
        val rightTrimIndexAdapter: b_2<Int, Long>,
        val calculatedSystolicIndexAdapter: b_2<Int, Long>,
        val calculatedMeanIndexAdapter: b_2<Int, Long>,
        val calculatedDiastolicIndexAdapter: b_2<Int, Long>,
        val pulsePerMinuteAdapter: b_2<Int, Long>,
        
    )
}
