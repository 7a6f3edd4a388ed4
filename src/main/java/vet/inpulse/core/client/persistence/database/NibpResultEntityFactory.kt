/*
 * Builds a NibpResultEntity from fifteen positional values. Its shape matches the mapper type of
 * NibpResultEntityCursorMapper, so it can serve as that mapper.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

private object NibpResultEntityFactory : (
    UUID,
    Int,
    Int,
    Int,
    Long,
    Int,
    Int,
    Int,
    Int,
    Int,
    Int,
    Int,
    Int,
    Boolean,
    Int?,
) -> NibpResultEntity {
    /**
     * Arguments reach the constructor in exactly the order received. Cursor columns 8 and 9
     * therefore land in leftThresholdIndex and rightThresholdIndex, and the nullable pulse value
     * stays null when the column was NULL.
     */
    override fun invoke(
        recordId_: UUID,
        systolicValue: Int,
        meanValue: Int,
        diastolicValue: Int,
        recordTimeMillis: Long,
        systolicIndex: Int,
        meanIndex: Int,
        diastolicIndex: Int,
        leftThresholdIndex: Int,
        rightThresholdIndex: Int,
        calculatedSystolicIndex: Int,
        calculatedMeanIndex: Int,
        calculatedDiastolicIndex: Int,
        wasCalculatedSystolic: Boolean,
        pulsePerMinute: Int?,
    ): NibpResultEntity =
        NibpResultEntity(
            recordId_,
            systolicValue,
            meanValue,
            diastolicValue,
            recordTimeMillis,
            systolicIndex,
            meanIndex,
            diastolicIndex,
            leftThresholdIndex,
            rightThresholdIndex,
            calculatedSystolicIndex,
            calculatedMeanIndex,
            calculatedDiastolicIndex,
            wasCalculatedSystolic,
            pulsePerMinute,
        )
}
