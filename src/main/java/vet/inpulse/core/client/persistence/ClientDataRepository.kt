/*
 * Declares the client's data access contract by merging the database, stream and static-data
 * connectors with loaders that return Result values instead of throwing. The NIBP loaders take a
 * NibpCalculator from the caller, so the caller chooses the calculator behind the returned
 * NibpCalculatorOutput values.
 */
package vet.inpulse.core.client.persistence

import java.util.UUID

import vet.inpulse.core.client.persistence.database.DatabaseConnector
import vet.inpulse.core.client.persistence.streams.controller.StreamsController
import vet.inpulse.core.models.model.DrugItem
import vet.inpulse.core.models.model.FullAnestheticRecord
import vet.inpulse.core.models.model.FullNibpRecord
import vet.inpulse.core.models.model.FullPatient
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.models.repository.StaticDataDatabaseConnector
import vet.inpulse.core.signalprocessing.nibp.NibpCalculator

interface ClientDataRepository : DatabaseConnector, StreamsController, StaticDataDatabaseConnector {

    suspend fun loadFullAnestheticRecord(recordId: UUID): Result<FullAnestheticRecord>

    suspend fun loadFullPatient(id: UUID): Result<FullPatient>

    suspend fun loadFullNibpRecord(
        recordId: UUID,
        nibpCalculator: NibpCalculator
    ): Result<FullNibpRecord>

    /**
     * Only Success outputs can appear in the list, per its type; which measurements count as
     * complete is left to the implementation.
     */
    suspend fun loadAllCompleteNibpMeasurementsFromRecord(
        recordId: UUID,
        nibpCalculator: NibpCalculator
    ): Result<List<NibpCalculatorOutput.Success>>

    /**
     * A successful null means a deleted result or a calculation that did not succeed.
     */
    suspend fun loadNibpMeasurementOrNull(
        recordId: UUID,
        timestamp: Long,
        nibpCalculator: NibpCalculator
    ): Result<NibpCalculatorOutput.Success?>

    /**
     * The list is nullable inside the Result, so callers must handle a successful null as well as
     * a failure.
     */
    suspend fun listAllDrugItems(): Result<List<DrugItem>?>
}
