/*
 * Builds a FullNibpRecord from a stored NibpRecord. Four related loads start concurrently in one
 * coroutine scope, while the presented measurement is loaded in the calling coroutine. All four
 * are then awaited. If any concurrent load throws, the scope cancels the sibling loads and the
 * exception leaves this function.
 */
package vet.inpulse.core.client.persistence.implementation

import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import vet.inpulse.core.models.model.FullNibpRecord
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.models.model.NibpRecord
import vet.inpulse.core.signalprocessing.nibp.NibpCalculator

internal suspend fun ClientDataRepositoryImpl.loadFullNibpRecord(
    record: NibpRecord,
    recordId: UUID,
    nibpCalculator: NibpCalculator,
): FullNibpRecord = coroutineScope {
    // An optional reference is loaded only when its id is non-null, so a null id gives a null
    // field with no lookup. getOrThrow turns a failed Result into an exception.
    val establishmentAsync = async { record.establishmentId?.let { loadEstablishment(it).getOrThrow() } }
    val patientAsync = async { record.patientId?.let { loadFullPatient(it).getOrThrow() } }
    val responsibleAsync = async { record.responsibleId?.let { loadVeterinarian(it).getOrThrow() } }
    // Results are always loaded, so a failure here fails the whole record.
    val nibpResultsAsync = async { loadNibpResults(recordId).getOrThrow() }
    // A failed load of the presented measurement is logged and treated as no measurement
    val chosenNibpOutput: NibpCalculatorOutput.Success? = record.presentedResult?.let { presentedResult ->
        loadNibpMeasurementOrNull(recordId, presentedResult, nibpCalculator)
            .onFailure { logger.e(it) { "Could not load chosen measurement $presentedResult of NIBP record $recordId" } }
            .getOrNull()
    }

    FullNibpRecord(
        record = record,
        patient = patientAsync.await(),
        clinic = establishmentAsync.await(),
        responsible = responsibleAsync.await(),
        nibpResults = nibpResultsAsync.await(),
        chosenMeasurement = chosenNibpOutput
    )
}
