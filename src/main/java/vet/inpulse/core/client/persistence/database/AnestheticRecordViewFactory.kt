package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.Ventilation

/**
 * A 32-parameter function type exceeds Kotlin's fixed Function0..Function22 interfaces. For that
 * reason this implements FunctionN and receives its arguments as a vararg array.
 */
internal object AnestheticRecordViewFactory : FunctionN<AnestheticRecordView> {
    override val arity: Int = 32

    override fun invoke(vararg args: Any?): AnestheticRecordView {
        // The vararg signature gives no compile-time arity, so the count is checked here. An array
        // of the wrong size fails at this point, not with an index error or with extras silently
        // ignored.
        if (args.size != 32) {
            throw IllegalArgumentException("Expected 32 arguments")
        }
        // Positions must match AnestheticRecordRowMapper's parameter order. Each cast throws on a
        // value of another type, and non-null casts also throw on null. The two Long fields accept
        // any Number, so an Int 5 becomes 5L.
        return AnestheticRecordView(
            id = args[0] as UUID,
            version = args[1] as Long?,
            examObservations = args[2] as String?,
            examASAClassification = args[3] as ASA?,
            examAuxiliary1Id = args[4] as UUID?,
            examAuxiliary2Id = args[5] as UUID?,
            examCardiacFrequency = args[6] as Int?,
            examCrt = args[7] as Float?,
            examHoursInFasting = args[8] as Int?,
            examHydrationLevel = args[9] as Hydration?,
            examPainScale = args[10] as Pain?,
            examRecumbency = args[11] as String?,
            examMood = args[12] as String?,
            examSquallSmell = args[13] as String?,
            examConsume = args[14] as String?,
            examAlreadyEliminated = args[15] as String?,
            examEliminateToday = args[16] as String?,
            examDeflatedAbdomen = args[17] as String?,
            examTissueMucus = args[18] as String?,
            examRespiratoryFrequency = args[19] as Int?,
            examState = args[20] as PatientState?,
            examSurgeonId = args[21] as UUID?,
            examTemperature = args[22] as Float?,
            examVentilation = args[23] as Ventilation?,
            recordType = args[24] as RecordType,
            recordPatientId = args[25] as UUID?,
            recordEstablishmentId = args[26] as UUID?,
            recordResponsibleId = args[27] as UUID?,
            recordOrgId = args[28] as UUID?,
            recordUpdatedAt = (args[29] as Number).toLong(),
            recordDeleted = args[30] as Boolean,
            id_ = (args[31] as Number).toLong(),
        )
    }
}
