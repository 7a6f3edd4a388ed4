/*
 * Loads a record's NIBP results and unwraps them with getOrThrow, so a failed load is thrown.
 */
package vet.inpulse.core.client.persistence.implementation

import java.util.UUID

import vet.inpulse.core.models.model.NibpResultElement

private suspend fun ClientDataRepositoryImpl.nibpResultsAsync(recordId: UUID): List<NibpResultElement> =
    this.loadNibpResults(recordId).getOrThrow()
