/*
 * Builds an EcgReportEntity from 9 typed values by passing them unchanged, in declared order, to
 * its constructor. The class holds no state, and one shared INSTANCE is exposed through the
 * companion object.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.Function9
import kotlin.jvm.internal.Lambda

import vet.inpulse.core.models.model.EcgReportAnalysis

/**
 * Implementing Function9 lets this serve directly as the typed mapper called by
 * LoadEcgReportLambda1.
 */
internal class LoadEcgReportLambda2 : Lambda<EcgReportEntity>(9), Function9<UUID, UUID, Long, UUID?, String?, String?,
        EcgReportAnalysis, Long, Boolean, EcgReportEntity> {
    /**
     * clinical_history and summary are both String?, so swapping them would compile without error.
     */
    public override fun invoke(
        id_: UUID,
        examId: UUID,
        created: Long,
        cardiologist_id: UUID?,
        clinical_history: String?,
        summary: String?,
        analysis: EcgReportAnalysis,
        changed: Long,
        deleted: Boolean,
    ): EcgReportEntity = EcgReportEntity(id_,
            examId, created, cardiologist_id, clinical_history, summary, analysis, changed, deleted)

    companion object {
        // @JvmField exposes INSTANCE as a static field for Java callers.
        @JvmField
        val INSTANCE = LoadEcgReportLambda2()
    }
}
