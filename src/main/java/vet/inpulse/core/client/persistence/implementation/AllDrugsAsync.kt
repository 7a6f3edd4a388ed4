/*
 * Loads all drugs, throws if the load fails, and keeps active ones only.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.models.model.Drug

internal suspend fun ClientDataRepositoryImpl.allDrugsAsync(): List<Drug> =
    loadAllDrugs().getOrThrow().filter { it.isActive }
