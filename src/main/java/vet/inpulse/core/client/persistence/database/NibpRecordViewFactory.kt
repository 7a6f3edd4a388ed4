/*
 * Creates a NibpRecordView from 17 values in constructor order. As a Function17, it matches the
 * mapper type the NIBP record row mappers take, so their decoded columns flow into the view
 * unchanged.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function17
import vet.inpulse.core.models.model.RecordType

internal object NibpRecordViewFactory :
		Function17<UUID, String?, String?, String?, String?, String?, String?, String?, Long?, RecordType, UUID?, UUID?, UUID?, UUID?, Long, Boolean, Long, NibpRecordView> {
	/**
	 * Only id_, recordType, updatedAt, isSynchronized and version_ are non-nullable among these
	 * parameters.
	 */
	override fun invoke(
		id_: UUID,
		label: String?,
		comment: String?,
		nibpCode: String?,
		nibpUnit: String?,
		nibpValue: String?,
		nibpStatus: String?,
		source: String?,
		recordedAt: Long?,
		recordType: RecordType,
		patientId: UUID?,
		establishmentId: UUID?,
		responsibleId: UUID?,
		orgId: UUID?,
		updatedAt: Long,
		isSynchronized: Boolean,
		version_: Long
	) = NibpRecordView(
		id_, label, comment, nibpCode, nibpUnit, nibpValue, nibpStatus, source, recordedAt, recordType, patientId,
		establishmentId, responsibleId, orgId, updatedAt, isSynchronized, version_
	)
}
