/*
 * Models a non-invasive blood pressure record as a mutable Record subclass whose pressure results
 * are held as nullable strings. The companion factory supplies defaults, so callers pass only the
 * fields they know. The two overrides tag every instance with a fixed kind for record handling and
 * for synchronization.
 */
package vet.inpulse.core.models.model

import java.util.UUID

/**
 * Every property is a var, so fields can change after construction; as a data class, equals,
 * hashCode and copy cover all constructor properties, including the overridden ones.
 */
data class NibpRecord(
    var refCode: String?,
    var drugsInCourse: String?,
    var comments: String?,
    var conclusion: String?,
    var systolicPressureResult: String?,
    var meanPressureResult: String?,
    var diastolicPressureResult: String?,
    var presentedResult: Long?,

    override var id: UUID?,

    override var patientId: UUID?,
    override var establishmentId: UUID?,
    override var responsibleId: UUID?,

    override var recordStart: Long,
    override var deleted: Boolean,
    override var lastModified: Long,
) : Record() {

    companion object {
        /**
         * With defaults this yields a non-deleted record stamped with the current time in
         * milliseconds and lastModified 0, so create(patientId = p) leaves every other nullable
         * field null.
         */
        fun create(
            recordStart: Long = System.currentTimeMillis(),
            refCode: String? = null,
            drugsInCourse: String? = null,
            comments: String? = null,
            conclusion: String? = null,
            systolicPressureResult: String? = null,
            meanPressureResult: String? = null,
            diastolicPressureResult: String? = null,
            consideredResults: String? = null,
            presentedResult: Long? = null,
            id: UUID? = null,

            patientId: UUID? = null,
            establishmentId: UUID? = null,
            responsibleId: UUID? = null,

            deleted: Boolean = false,
            lastModified: Long = 0,
        ) = NibpRecord(
            refCode = refCode,
            drugsInCourse = drugsInCourse,
            comments = comments,
            conclusion = conclusion,
            systolicPressureResult = systolicPressureResult,
            meanPressureResult = meanPressureResult,
            diastolicPressureResult = diastolicPressureResult,

            presentedResult = presentedResult,

            id = id,

            patientId = patientId,
            establishmentId = establishmentId,
            responsibleId = responsibleId,

            recordStart = recordStart,
            deleted = deleted,
            lastModified = lastModified,
        )
    }

    /**
     * Both type hooks return constants, so field values never change what kind a record reports.
     */
    override fun recordType(): RecordType = RecordType.NIBP_RECORD

    override fun type(): SynchronizableType = SynchronizableType.NIBP_RECORD
}
