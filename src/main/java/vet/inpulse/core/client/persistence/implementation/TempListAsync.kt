/*
 * Loads a record's temperature samples and rethrows any load failure through getOrThrow.
 */
package vet.inpulse.core.client.persistence.implementation

import java.util.UUID

import vet.inpulse.core.models.streams.TempSample

internal suspend fun ClientDataRepositoryImpl.tempListAsync(recordId: UUID): List<TempSample> =
    this.loadAllTemperatureFromRecord(recordId).getOrThrow()
