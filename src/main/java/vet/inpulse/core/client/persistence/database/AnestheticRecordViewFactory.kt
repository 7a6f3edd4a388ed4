/*
 * Builds an AnestheticRecordView from an untyped argument array, for callers working with a
 * 32-argument FunctionN instead of a typed lambda. The argument positions and types match the
 * mapper parameters of AnestheticRecordRowMapper, so the two must change together.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.Ventilation

internal object AnestheticRecordViewFactory : FunctionN<AnestheticRecordView> {
    /**
     * Reported to FunctionN callers. It must agree with the size check in invoke and with the
     * number of constructor arguments.
     */
    override val arity: Int = 32

    override fun invoke(vararg args: Any?): AnestheticRecordView {
        // Any other count is rejected before casting, so a short array fails with this message
        // rather than with an index error.
        if (args.size != 32) {
            throw IllegalArgumentException("Expected 32 arguments")
        }
        // Each `as` cast throws if the value has another type, and casts to non-null types also
        // throw on null. Positions 29 and 31 accept any Number and widen it to Long, for example
        // an Int 5 becomes 5L, while position 30 must already be a Boolean.
        return AnestheticRecordView(
            args[0] as UUID,
            args[1] as Long?,
            args[2] as String?,
            args[3] as ASA?,
            args[4] as UUID?,
            args[5] as UUID?,
            args[6] as Int?,
            args[7] as Float?,
            args[8] as Int?,
            args[9] as Hydration?,
            args[10] as Pain?,
            args[11] as String?,
            args[12] as String?,
            args[13] as String?,
            args[14] as String?,
            args[15] as String?,
            args[16] as String?,
            args[17] as String?,
            args[18] as String?,
            args[19] as Int?,
            args[20] as PatientState?,
            args[21] as UUID?,
            args[22] as Float?,
            args[23] as Ventilation?,
            args[24] as RecordType,
            args[25] as UUID?,
            args[26] as UUID?,
            args[27] as UUID?,
            args[28] as UUID?,
            (args[29] as Number).toLong(),
            args[30] as Boolean,
            (args[31] as Number).toLong(),
        )
    }
}
