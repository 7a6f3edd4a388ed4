/*
 * Builds an EcgRecordView from 13 typed values by passing them unchanged, in declared order, to
 * its constructor. The class holds no state, and one shared INSTANCE is exposed through the
 * companion object.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.Function13
import kotlin.jvm.internal.Lambda

import vet.inpulse.core.models.model.RecordType

/**
 * Because this implements Function13, it can be passed directly as the typed mapper expected by
 * LoadEcgRecordLambda1.
 */
internal class LoadEcgRecordLambda2 : Lambda<EcgRecordView>(13), Function13<UUID, String?, String?, String?, UUID?, RecordType,
        UUID?, UUID?, UUID?, UUID?, Long, Boolean, Long, EcgRecordView> {
    /**
     * Several neighbouring parameters share the type UUID? or String?, so a reordering here or in
     * EcgRecordView would compile silently.
     */
    public override fun invoke(
        id_: UUID,
        code: String?,
        protocol_name: String?,
        clinical_history: String?,
        requestor_id: UUID?,
        recordType: RecordType,
        patient_id: UUID?,
        establishment_id: UUID?,
        responsible_id: UUID?,
        org_id: UUID?,
        created: Long,
        is_anonymized: Boolean,
        deleted: Long,
    ): EcgRecordView = EcgRecordView(id_,
            code, protocol_name, clinical_history, requestor_id, recordType, patient_id, establishment_id,
            responsible_id, org_id, created, is_anonymized,
            deleted)

    companion object {
        // @JvmField gives Java callers a static field with no getter.
        @JvmField
        val INSTANCE = LoadEcgRecordLambda2()
    }
}
