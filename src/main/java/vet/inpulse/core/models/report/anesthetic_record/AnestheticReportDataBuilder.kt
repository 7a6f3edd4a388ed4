/*
 * Turns a FullAnestheticRecord and a drug catalog into an AnestheticReportDataV1 holding localized
 * label strings and downsampled time series for the report charts. buildReportData is the only
 * public entry point. It first fills the header, pre-anesthetic and protocol text through
 * StringsRepository. It then takes a window width from the span between the first and last data
 * times and averages SpO2, temperature, EtCO2 and respiratory rate inside those windows. ECG pulse
 * timestamps become per-minute rates, are split at discontinuities and are averaged in fixed-size
 * chunks, while events, NIBP results and infusions are mapped by the private toV1 extensions.
 */
package vet.inpulse.core.models.report.anesthetic_record

import java.util.ArrayList
import java.util.Locale
import kotlin.math.ceil

import vet.inpulse.core.models.model.Drug
import vet.inpulse.core.models.model.DrugInfusionElement
import vet.inpulse.core.models.model.FullAnestheticRecord
import vet.inpulse.core.models.model.FullPatient
import vet.inpulse.core.models.model.MonitorEventElement
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.report.toReportString
import vet.inpulse.core.models.repository.StringsRepository
import vet.inpulse.core.models.repository.internationalization.CommonStrings

/**
 * The class keeps no mutable state; config supplies maxNumberPoints, maxNumberHrvPoints and
 * discontinuityGapLimit, which bound the downsampling done in buildReportData.
 */
class AnestheticReportDataBuilder(
    private val stringsRepository: StringsRepository,
    val config: AnestheticReportDataBuilderConfig = AnestheticReportDataBuilderConfig()
) {

    /**
     * Collapses a group into one point at the mean time and mean value, summing both in Double
     * before converting back; e.g. (0 ms, 80) and (60,000 ms, 90) become (30,000 ms, 85). The
     * shown callers only pass non-empty groups, so the division by size always has a non-zero
     * divisor.
     */
    private fun compact(list: List<TimedFloat>): TimedFloat {
        val sumAmp = list.sumOf { it.value.toDouble() }
        val avgTime = list.sumOf { it.time.toDouble() }
        return TimedFloat(time = (avgTime / list.size).toLong(), value = (sumAmp / list.size).toFloat())

    }

    /**
     * Treats first() and last() as the earliest and latest times, so the input is expected in time
     * order. Each window of timeGap ms starting at the first time becomes one averaged point, and
     * empty windows are skipped rather than emitted.
     */
    private fun compactElementsWithinATimeFrame(list: List<TimedFloat>, timeGap: Long): List<TimedFloat> {
        if (list.isEmpty()) return list
        val acc = mutableListOf<List<TimedFloat>>()
        var start = list.first().time
        val end = list.last().time
        var next = start + timeGap

        // Example with gap 60,000 and times 0, 30,000, 70,000 and 130,000: the windows start at 0,
        // 60,000 and 120,000 and give three points, then start reaches 180,000 > end and the loop
        // stops.
        while (end >= start) {
            // The window is half-open, so a sample exactly on a boundary falls into the later
            // window; the whole list is scanned once per window.
            val slice = list.filter { it.time in start until next }
            if (slice.isNotEmpty()) acc.add(slice)
            start = next
            next += timeGap
        }

        return acc.map { compact(it) }
    }

    /**
     * Replaces each segment in place with averages of consecutive chunkSize elements and returns
     * the same list object; a segment's last chunk may be shorter and is averaged over its own
     * size.
     */
    private fun compactList(list: ArrayList<List<TimedFloat>>, chunkSize: Int): ArrayList<List<TimedFloat>> {
        list.forEachIndexed { ix, it ->
            list[ix] = it.chunked(chunkSize) { compact(it) }
        }
        return list
    }

    /**
     * @param value Data to be placed as string.
     * In the case of Floats and Ints, the value will only be shown if it is positive.
     */
    private fun getAsString(value: Any?): String {
        // Only Float and Int get the positivity check; Long, Double and other types go to
        // toString. The "%1.1f" format uses the default locale, so the decimal separator follows
        // the device settings.
        return when (value) {
            is Float -> if (value > 0f) "%1.1f".format(value) else "-"
            is Int -> if (value > 0) value.toString() else "-"
            else -> value?.toString() ?: "-"
        }
    }

    /**
     * Converts consecutive timestamps into per-minute rates stamped at the later time, e.g. pulses
     * 800 ms apart give 60,000 / 800 = 75. The result has one fewer element than the input.
     */
    private fun getTimeDeltas(list: List<Long>): List<TimedFloat> {
        if (list.size < 2) return emptyList()
        val result = mutableListOf<TimedFloat>()
        for (ix in 1 until list.size) {
            val next = list[ix]
            val last = list[ix - 1]
            val delta = next - last
            result.add(TimedFloat(next, 60_000f / delta))
        }

        return result
    }

    /**
     * Splits a time series into runs wherever two neighbours are more than maxGapInMs apart, e.g.
     * times 0, 1,000, 2,000 and 10,000 with a 5,000 limit give [0, 1,000, 2,000] and [10,000]. The
     * runs are subList views over the input, and an empty input gives an empty result.
     */
    private fun splitIfThereIsAGap(list: List<TimedFloat>, maxGapInMs: Int): ArrayList<List<TimedFloat>> {
        val result = ArrayList<List<TimedFloat>>()
        var last = 0
        list.forEachIndexed { ix, p ->
            val delta = if (ix == 0) 0L else {
                val previous = list[ix - 1]
                p.time - previous.time
            }

            // The first element gets delta 0, so it can never open an empty run at index 0.
            if (delta > maxGapInMs) {
                result.add(list.subList(last, ix))
                last = ix
            }
        }

        // Appends the final run, which the loop never adds because it only closes a run when a gap
        // follows it.
        if (list.size > last) {
            result.add(list.subList(fromIndex = last, toIndex = list.size))
        }

        return result
    }

    /**
     * Only drugs that have infusions and are also present in drugList appear in drugInfusionsList.
     * Sections whose source object is null keep the AnestheticReportDataV1 defaults.
     */
    fun buildReportData(fullAnestheticRecord: FullAnestheticRecord, drugList: List<Drug>): AnestheticReportDataV1 {
        val record = fullAnestheticRecord.record
        val v1 = AnestheticReportDataV1()
        // Section titles are upper-cased with the default locale, so the casing rules follow the
        // device language.
        v1.titleIdentification = stringsRepository.get(CommonStrings.IDENTIFICATION).uppercase(Locale.getDefault())
        v1.titlePreanestheticEvaluation = stringsRepository.get(CommonStrings.PRE_EVAL).uppercase(Locale.getDefault())
        v1.titleProtocol = stringsRepository.get(CommonStrings.PROTOCOL).uppercase(Locale.getDefault())
        v1.titlePostoperative = stringsRepository.get(CommonStrings.POST_PROCEDURE).uppercase(Locale.getDefault())

        // Establishment, responsible and surgeon fields are only assigned when present, and an
        // absent address or CRMV becomes an empty string.
        fullAnestheticRecord.establishment?.let { establishment ->
            v1.establishmentName = establishment.name
            v1.establishmentAddress = establishment.address ?: ""
            v1.logoUrl = establishment.logoUrl
        }

        fullAnestheticRecord.responsible?.let {
            v1.responsibleName = "${stringsRepository.get(CommonStrings.RESPONSIBLE)}: ${getAsString(it.name)}"
            v1.responsibleCRMV = it.crmv ?: ""
        }

        v1.examRefCode = "Ref: ${getAsString(record.refCode)}"
        v1.examDate = stringsRepository.getDate(record.recordStart)
        v1.patient =
            "${stringsRepository.get(CommonStrings.PATIENT)}: ${
                fullAnestheticRecord.patient?.let {
                    FullPatient(
                        it,
                        fullAnestheticRecord.patientSpecies,
                        fullAnestheticRecord.patientBreed
                    ).toReportString(stringsRepository, referenceDateToDisplayAge = record.recordStart)
                } ?: "-"
            }"
        v1.animalOwnerName =
            "${stringsRepository.get(CommonStrings.OWNER)}: ${getAsString(fullAnestheticRecord.patient?.ownerName)}"
        fullAnestheticRecord.surgeon?.let {
            v1.surgeon = "${stringsRepository.get(CommonStrings.SURGEON)}: ${getAsString(it.name)}"
        }

        val auxiliar1 = fullAnestheticRecord.auxiliary1
        val auxiliar2 = fullAnestheticRecord.auxiliary2
        // When both auxiliaries are set they are joined with the localized "and"; when neither is
        // set the auxiliars field is not assigned.
        if (auxiliar1 != null || auxiliar2 != null) {
            v1.auxiliars = buildString {
                append("${stringsRepository.get(CommonStrings.AUXILIARS)}: ")
                if (auxiliar1 != null && auxiliar2 != null) {
                    append(auxiliar1.name)
                    append(" ${stringsRepository.get(CommonStrings.AND)} ")
                    append(auxiliar2.name)
                } else if (auxiliar1 != null) {
                    append(auxiliar1.name)
                } else if (auxiliar2 != null) {
                    append(auxiliar2.name)
                }
            }
        }

        v1.procedure = "${stringsRepository.get(CommonStrings.PROCEDURE)}: ${getAsString(record.procedureDescription)}"

        //Preanesthetic evaluation
        v1.preanestheticAsa =
            "${stringsRepository.get(CommonStrings.CLASSIFICATION_ASA)}: ${stringsRepository.getClassificationASA(record.asaClassification)}"
        v1.preanestheticState = "${stringsRepository.get(CommonStrings.STATE)}: ${stringsRepository.getPatientState(record.state)}"
        v1.preanestheticPain = "${stringsRepository.get(CommonStrings.PAIN)}: ${stringsRepository.getPain(record.painScale)}"
        v1.preanestheticTemperature = buildString {
            append(stringsRepository.get(CommonStrings.TEMPERATURE))
            append(": ")
            append(getAsString(record.temperature))
            // The unit is added only when the value is positive, matching getAsString, which
            // prints "-" for null or non-positive values; the same pattern is used for heart rate,
            // respiratory rate, fasting hours and CRT below.
            if ((record.temperature ?: -1f) > 0) append(" \u00baC")
        }

        v1.preanestheticFc = buildString {
            append(stringsRepository.get(CommonStrings.CARDIAC_FREQUENCY))
            append(": ")
            append(getAsString(record.cardiacFrequency))
            if ((record.cardiacFrequency ?: -1) > 0) append(" bpm")
        }

        v1.preanestheticFr = buildString {
            append(stringsRepository.get(CommonStrings.RESPIRATORY_FREQUENCY))
            append(": ")
            append(getAsString(record.respiratoryFrequency))
            if ((record.respiratoryFrequency ?: -1) > 0) append(" rpm")
        }

        v1.preanestheticFasting = buildString {
            append(stringsRepository.get(CommonStrings.FASTING))
            append(": ")
            append(getAsString(record.hoursInFasting))
            if ((record.hoursInFasting ?: -1) > 0) {
                append(" ")
                append(stringsRepository.get(CommonStrings.HOURS))
            }
        }

        v1.preanestheticHydration = "${stringsRepository.get(CommonStrings.HYDRATION)}: ${stringsRepository.getHydration(record.hydrationLevel)}"
        v1.preanestheticTpc = buildString {
            append(stringsRepository.get(CommonStrings.TPC))
            append(": ")
            append(getAsString(record.crt))
            if ((record.crt ?: -1f) > 0) append(" s")
        }
        v1.preanestheticDrugs = "${stringsRepository.get(CommonStrings.DRUGS_IN_COURSE)}: ${getAsString(record.preEvalDrugs)}"
        v1.preanestheticExams = "${stringsRepository.get(CommonStrings.EXAMS)}: ${getAsString(record.preEvalExams)}"


        //Protocol section
        v1.anesthesiaStart = "${stringsRepository.get(CommonStrings.ANESTHESIA_START)}: ${stringsRepository.getTime(record.recordStart)}"
        v1.anesthesiaEnd = "${stringsRepository.get(CommonStrings.ANESTHESIA_END)}: ${stringsRepository.getTime(record.anesthesiaEnd)}"
        v1.ventilation = "${stringsRepository.get(CommonStrings.VENTILATION)}: ${stringsRepository.getVentilation(record.ventilation)}"
        v1.preoperativeMpa = "${stringsRepository.get(CommonStrings.MPA)}: ${record.preanestheticMedication}"
        v1.preoperativeInduction = "${stringsRepository.get(CommonStrings.INDUCTION)}: ${getAsString(record.anestheticInductionMedication)}"
        v1.preoperativeRegionalBlock = "${stringsRepository.get(CommonStrings.REGIONAL_BLOCK)}: ${getAsString(record.regionalBlock)}"

        //Reference values
        v1.firstDataTime = fullAnestheticRecord.getFirstRecordDataTime()
        v1.lastDataTime = fullAnestheticRecord.getLastRecordDataTime()

        // Aims for one point per two minutes, capped at maxNumberPoints. A 60-minute log of
        // 3,600,000 ms gives ceil(30) = 30 points and a 120,000 ms window, while a larger cap on
        // points only applies to longer logs, whose window then grows beyond two minutes.
        val gapMillis: Long = if (v1.firstDataTime != null && v1.lastDataTime != null) {
            val logTime = v1.lastDataTime!! - v1.firstDataTime!!

            // The start and the end points count, so if we have one hour,
            // we should consider two minutes periods, as an example
            val p = (ceil(logTime / 60_000.0 / 2).toInt())
                .coerceIn(1, config.maxNumberPoints)

            logTime / p
        } else 3 * 60_000L // Assuming 3 minutes of gap if we dont know the logtime.

        //Evolution graphs
        var numberHrvPoints: Int = if (v1.firstDataTime != null && v1.lastDataTime != null) {
            // Roughly one HRV point per started minute, e.g. 90.5 minutes gives 91 points, clamped
            // to between 1 and maxNumberHrvPoints.
            val logTime = v1.lastDataTime!! - v1.firstDataTime!!

            // We consider 1 minute periods
            // Note: We dont consider 0 because the logtime may be less than 1 minute
            ceil(logTime / 60_000.0).toInt()
                .coerceIn(1, config.maxNumberHrvPoints)
        } else config.maxNumberHrvPoints

        val ecgPulseDeltas = getTimeDeltas(fullAnestheticRecord.ecgPulseList)
        // Splitting at gaps keeps averaged HRV points from bridging an interruption in the ECG
        // pulse stream.
        val splittedPulseDeltas = splitIfThereIsAGap(ecgPulseDeltas, config.discontinuityGapLimit)

        // Integer division: 3,600 pulses over 60 points gives chunks of 60 deltas. When there are
        // fewer pulses than points this yields 0, and the raw per-beat rates are used without
        // averaging.
        val lengthPerHrvPoint = fullAnestheticRecord.ecgPulseList.size / numberHrvPoints
        v1.hrvList = if (lengthPerHrvPoint > 0) compactList(splittedPulseDeltas, chunkSize = lengthPerHrvPoint)
        else splittedPulseDeltas
        v1.spo2List = compactElementsWithinATimeFrame(
            fullAnestheticRecord.spo2List.map { TimedFloat(time = it.timestamp, value = it.value) },
            gapMillis
        )
        v1.monitorEventList = fullAnestheticRecord.eventList.map { it.toV1() }
        v1.nibpResultsList = fullAnestheticRecord.nibpList.map { it.toV1() }
        // Only positive readings are charted, so each temperature channel drops its own
        // non-positive samples independently of the other.
        v1.temp1List =
            compactElementsWithinATimeFrame(fullAnestheticRecord.tempList.filter { it.t1 > 0 }
                .map { TimedFloat(time = it.timestamp, value = it.t1) }, gapMillis)
        v1.temp2List =
            compactElementsWithinATimeFrame(fullAnestheticRecord.tempList.filter { it.t2 > 0 }
                .map { TimedFloat(time = it.timestamp, value = it.t2) }, gapMillis)

        //EtCO2 graph
        v1.etco2List = compactElementsWithinATimeFrame(
            fullAnestheticRecord.capnoList.map { TimedFloat(time = it.timestamp, value = it.etCO2.toFloat()) },
            gapMillis
        )

        //RespRate graph
        v1.respRateList = compactElementsWithinATimeFrame(
            fullAnestheticRecord.capnoList.map { TimedFloat(time = it.timestamp, value = it.respRate.toFloat()) },
            gapMillis
        )

        // Drug infusion graphs
        v1.drugInfusionsList = fullAnestheticRecord.drugInfusionList
            .map { it.drugId }
            .distinct()
            .let { ids -> drugList.filter { it.id in ids } }
            .associate { drug ->
                val deInfusions = fullAnestheticRecord.drugInfusionList.filter { it.drugId == drug.id }
                // first() always has an element here, because each drug's id was taken from
                // drugInfusionList itself. The unit label shown for the drug comes from that first
                // infusion only.
                val readableUnit = deInfusions.first().readableUnit
                // This name-and-unit string is the map key, so two drugs producing the same key
                // leave only the later one, as associate keeps the last value.
                val drugNameAndUnit = "${stringsRepository.getDrugName(drug)} (${readableUnit})"

                // Open continuous infusions are drawn up to the last data time of the record.
                val values = deInfusions.map { it.toV1(maximumFinalTime = v1.lastDataTime) }
                drugNameAndUnit to values
            }

        // Postoperatives
        v1.postoperativesComment =
            "${stringsRepository.get(CommonStrings.COMMENTS)}: ${getAsString(record.postAnestheticComments)}" +
                    "\n" +
                    "${stringsRepository.get(CommonStrings.DRUGS)}: ${getAsString(record.postAnestheticMedication)}"

        return v1
    }

    /**
     * Copies the three NIBP readings in mmHg along with the measurement time.
     */
    private fun NibpResultElement.toV1(): NibpResultV1 {
        return NibpResultV1(
            systolicValue = bloodPressureValues.systolic.mmHg,
            meanValue = bloodPressureValues.mean.mmHg,
            diastolicValue = bloodPressureValues.diastolic.mmHg,
            measurementTime = timestamp
        )
    }

    /**
     * Bolus marks show only the amount, e.g. "2.5", while continuous ones add the rate unit, e.g.
     * "2.5/" followed by timeUnit.unitString. The amount uses the default locale for its decimal
     * separator.
     */
    private fun DrugInfusionElement.toV1(maximumFinalTime: Long?): DrugInfusionV1 {
        val mark = buildString {
            append("%1.1f".format(amount))
            if (continuous) {
                append("/")
                append(timeUnit.unitString)
            }
        }

        // A continuous infusion with no finalTime falls back to maximumFinalTime, while a bolus
        // always gets a null end time.
        return DrugInfusionV1(
            amount = mark,
            initialTime = timestamp,
            finalTime = if (continuous) finalTime ?: maximumFinalTime else null
        )
    }

    /**
     * A missing event description becomes an empty string, so MonitorEventV1 never receives null
     * for it.
     */
    private fun MonitorEventElement.toV1(): MonitorEventV1 {
        return MonitorEventV1(
            eventType = eventType,
            eventDescription = eventDescription ?: "",
            measurementTime = timestamp
        )
    }


}
