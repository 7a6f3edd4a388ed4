/*
 * Builds a NibpRecordEntityItem from 26 values, either through the typed invoke or through the
 * untyped vararg invoke that FunctionN requires. The vararg form checks the count, casts each slot
 * back to its parameter type by position, and delegates to the typed form. Argument order is
 * therefore fixed by index.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import vet.inpulse.core.models.model.RecordType

internal object NibpRecordItemEntityFactory : FunctionN<NibpRecordEntityItem> {
	override val arity: Int = 26

	public override fun invoke(vararg args: Any?): NibpRecordEntityItem {
		// A wrong count fails here with IllegalArgumentException rather than with an index error
		// inside the casts.
		require(args.size == 26) { "Expected 26 arguments" }
		// Each cast throws ClassCastException on a mismatched type. Slot 3 accepts any Number, so
		// an Int or a Long timestamp both become a Long.
		return invoke(
			args[0] as String?,
			args[1] as UUID,
			args[2] as RecordType,
			(args[3] as Number).toLong(),
			args[4] as UUID?,
			args[5] as UUID?,
			args[6] as UUID?,
			args[7] as String?,
			args[8] as String?,
			args[9] as String?,
			args[10] as UUID?,
			args[11] as Int?,
			args[12] as Int?,
			args[13] as String?,
			args[14] as String?,
			args[15] as String?,
			args[16] as String?,
			args[17] as String?,
			args[18] as String?,
			args[19] as String?,
			args[20] as String?,
			args[21] as String?,
			args[22] as Long?,
			args[23] as Long?,
			args[24] as Long?,
			args[25] as Long?,
		)
	}

	public fun invoke(
		kind: String?,
		id_: UUID,
		recordType: RecordType,
		recordedAt: Long,
		establishmentId: UUID?,
		orgId: UUID?,
		patientId: UUID?,
		patientFirstName: String?,
		patientLastName: String?,
		patientAvatarStoragePath: String?,
		patientOrgId: UUID?,
		patientSpeciesId: Int?,
		patientBreedId: Int?,
		nibpLabel: String?,
		nibpComment: String?,
		nibpCode: String?,
		nibpUnit: String?,
		nibpValue: String?,
		nibpStatus: String?,
		nibpSource: String?,
		residentIds: String?,
		residentLabels: String?,
		patientVersion: Long?,
		rosVersion: Long?,
		respVersion: Long?,
		nibpVersion: Long?
	) = NibpRecordEntityItem(
		kind, id_, recordType, recordedAt, establishmentId, orgId, patientId, patientFirstName, patientLastName,
		patientAvatarStoragePath, patientOrgId, patientSpeciesId, patientBreedId, nibpLabel,
		nibpComment, nibpCode, nibpUnit, nibpValue, nibpStatus, nibpSource, residentIds,
		residentLabels, patientVersion, rosVersion, respVersion,
		nibpVersion
	)
}
