/*
 * Assembles a FullAnestheticRecord by first loading the patient and then fetching every other
 * related part of the record concurrently inside one coroutineScope. The patient, species and
 * breed come from one sequential lookup, and the staff, establishment and time-series lists come
 * from parallel async children whose results are gathered into a single constructor call.
 */
package vet.inpulse.core.client.persistence.implementation

import java.util.UUID

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.FullAnestheticRecord

internal suspend fun ClientDataRepositoryImpl.loadFullAnestheticRecordData(
    record: AnestheticRecord,
    recordId: UUID
): FullAnestheticRecord = coroutineScope {

    // The patient loads before any child is launched, so its latency adds to the total. A null
    // patientId leaves patient, species and breed all null, and getOrThrow lets a failed load end
    // the call.
    val fullPatient = record.patientId?.let { loadFullPatient(it).getOrThrow() }
    val patient = fullPatient?.patient
    val species = fullPatient?.species
    val breed = fullPatient?.breed

    // All lookups run concurrently and are then awaited one after another
    val aux1Def = async { aux1Async(record) }
    val aux2Def = async { aux2Async(record) }
    val establishmentDef = async { establishmentAsync(record) }
    val responsibleDef = async { responsibleAsync(record) }
    val surgeonDef = async { surgeonAsync(record) }
    // From here on, the lookups are keyed by recordId rather than by fields of the record.
    val nibpListDef = async { nibpListAsync(recordId) }
    val drugListDef = async { drugListAsync(recordId) }
    val eventsListDef = async { eventsAsync(recordId) }
    val ecgPulseListDef =
        async { ecgPulseListAsync(recordId) }
    val ppgPulseListDef =
        async { ppgPulseListAsync(recordId) }
    val spo2ListDef = async { spo2ListAsync(recordId) }
    val tempListDef = async { tempListAsync(recordId) }
    val capnoListDef =
        async { capnoListAsync(recordId) }

    // Because these are coroutineScope children, the first one to fail cancels its siblings and
    // its exception is rethrown here. The await order only decides where the results are read.
    val aux1 = aux1Def.await()
    val aux2 = aux2Def.await()
    val establishment = establishmentDef.await()
    val responsible = responsibleDef.await()
    val surgeon = surgeonDef.await()
    val nibpList = nibpListDef.await()
    val eventsList = eventsListDef.await()
    val drugList = drugListDef.await()
    val ecgPulseList = ecgPulseListDef.await()
    val ppgPulseList = ppgPulseListDef.await()
    val spo2List = spo2ListDef.await()
    val tempList = tempListDef.await()
    val capnoList = capnoListDef.await()

    return@coroutineScope FullAnestheticRecord(
        record = record,
        patient = patient,
        patientSpecies = species,
        patientBreed = breed,
        auxiliary1 = aux1,
        auxiliary2 = aux2,
        establishment = establishment,
        responsible = responsible,
        surgeon = surgeon,
        ecgPulseList = ecgPulseList,
        ppgPulseList = ppgPulseList,
        spo2List = spo2List,
        nibpList = nibpList,
        tempList = tempList,
        eventList = eventsList,
        drugInfusionList = drugList,
        capnoList = capnoList
    )
}
