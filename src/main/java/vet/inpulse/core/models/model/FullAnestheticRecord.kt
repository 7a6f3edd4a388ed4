/*
 * Bundles one anesthetic record with its optional patient, staff and establishment entities and
 * its per-signal sample lists, and derives the time span covered by the data. Both methods read
 * only the first or last element of each list, so the span is right only when every list is in
 * time order. Timestamps of zero or below are discarded, and null is returned when no candidate
 * remains.
 */
package vet.inpulse.core.models.model

import vet.inpulse.core.models.streams.CapnoSample
import vet.inpulse.core.models.streams.Spo2Sample
import vet.inpulse.core.models.streams.TempSample

/**
 * The sample lists are mutable with empty defaults, so they can be filled after construction; an
 * empty list adds no candidate to either bound.
 */
data class FullAnestheticRecord(
    val record: AnestheticRecord,
    val patient: Patient?,
    val patientSpecies: Species?,
    val patientBreed: Breed?,
    val auxiliary1: Veterinarian?,
    val auxiliary2: Veterinarian?,
    val establishment: Establishment?,
    val responsible: Veterinarian?,
    val surgeon: Veterinarian?,
    var ecgPulseList: List<Long> = emptyList(),
    var ppgPulseList: List<Long> = emptyList(),
    var spo2List: List<Spo2Sample> = emptyList(),
    var nibpList: List<NibpResultElement> = emptyList(),
    var tempList: List<TempSample> = emptyList(),
    var eventList: List<MonitorEventElement> = emptyList(),
    var drugInfusionList: List<DrugInfusionElement> = emptyList(),
    var capnoList: List<CapnoSample> = emptyList()
) {

    /**
     * Example: ECG first 1000, NIBP first 0 and capno first 900 give candidates 1000, 0 and 900;
     * the 0 is filtered out, so the result is 900.
     */
    fun getFirstRecordDataTime(): Long? = listOfNotNull(
        ecgPulseList.firstOrNull(),
        ppgPulseList.firstOrNull(),
        spo2List.map { it.timestamp }.firstOrNull(),
        nibpList.firstOrNull()?.timestamp,
        tempList.map { it.timestamp }.firstOrNull(),
        eventList.firstOrNull()?.timestamp,
        drugInfusionList.firstOrNull()?.timestamp,
        capnoList.firstOrNull()?.timestamp
    ).filter { it > 0L }.minOrNull()

    /**
     * Drug infusions add two candidates, the last start timestamp and its finalTime, so an
     * infusion ending after every other sample extends the end bound; any null candidate is
     * dropped by listOfNotNull.
     */
    fun getLastRecordDataTime(): Long? = listOfNotNull(
        ecgPulseList.lastOrNull(),
        ppgPulseList.lastOrNull(),
        spo2List.lastOrNull()?.timestamp,
        nibpList.lastOrNull()?.timestamp,
        tempList.lastOrNull()?.timestamp,
        eventList.lastOrNull()?.timestamp,
        drugInfusionList.lastOrNull()?.timestamp,
        drugInfusionList.lastOrNull()?.finalTime?.toLong(),
        capnoList.lastOrNull()?.timestamp
    ).filter { it > 0L }.maxOrNull()
}
