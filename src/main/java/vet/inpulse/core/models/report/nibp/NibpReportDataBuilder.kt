/*
 * Turns a FullNibpRecord into report-ready NibpReportData by copying its text fields and resolving
 * the three pressure results. For each of systolic, mean and diastolic pressure, a stored result
 * string is used when it is non-empty; otherwise that pressure from every entry in nibpResults is
 * summarized with printStatistics. Missing clinic, responsible and record text falls back to empty
 * strings, while a missing patient becomes "-".
 */
package vet.inpulse.core.models.report.nibp

import vet.inpulse.core.models.model.BloodPressure
import vet.inpulse.core.models.model.FullNibpRecord
import vet.inpulse.core.models.report.toReportString
import vet.inpulse.core.models.repository.StringsRepository
import vet.inpulse.core.models.utils.printStatistics

object NibpReportDataBuilder {
    fun buildNibpReportData(
        fullRecord: FullNibpRecord,
        strings: StringsRepository
    ): NibpReportData {
        // A null or empty stored result counts as absent and is recomputed from the individual
        // measurements, but a non-empty blank string such as " " is kept as it is.
        val resultSystolicPressure = if (fullRecord.record.systolicPressureResult.isNullOrEmpty()) {
            // aggregate systolic pressures and print statistics
            val systolicPressures = fullRecord.nibpResults.map {
                it.bloodPressureValues.systolic
            }
            systolicPressures.printStatistics()
        } else {
            // This branch only runs for a non-empty value, and the fallback keeps the expression
            // non-null.
            fullRecord.record.systolicPressureResult ?: ""
        }

        val resultMeanPressure = if (fullRecord.record.meanPressureResult.isNullOrEmpty()) {
            // aggregate mean pressures and print statistics
            val systemicMeanPressures = fullRecord.nibpResults.map {
                it.bloodPressureValues.mean
            }
            systemicMeanPressures.printStatistics()
        } else {
            fullRecord.record.meanPressureResult ?: ""
        }

        val resultDiastolicPressure =
            if (fullRecord.record.diastolicPressureResult.isNullOrEmpty()) {
                // aggregate diastolic pressures and print statistics
                val diastolicPressure = fullRecord.nibpResults.map {
                    it.bloodPressureValues.diastolic
                }
                diastolicPressure.printStatistics()
            } else {
                fullRecord.record.diastolicPressureResult ?: ""
            }

        return NibpReportData(
            recordId = fullRecord.record.id,
            refCode = fullRecord.record.refCode ?: "",
            examDate = strings.getDate(fullRecord.record.recordStart),
            clinicLogoUrl = fullRecord.clinic?.logoUrl,
            clinicName = fullRecord.clinic?.name ?: "",
            clinicDetail = fullRecord.clinic?.address ?: "",
            patient = fullRecord.patient?.toReportString(
                strings,
                fullRecord.record.recordStart
            ) ?: "-",
            owner = fullRecord.patient?.patient?.ownerName ?: "",
            drugsInCourse = fullRecord.record.drugsInCourse ?: "",

            resultSystolicPressure = resultSystolicPressure,
            resultMeanPressure = resultMeanPressure,
            resultDiastolicPressure = resultDiastolicPressure,
            comments = fullRecord.record.comments ?: "",
            conclusions = fullRecord.record.conclusion ?: "",

            vetName = fullRecord.responsible?.name ?: "",
            vetCRMV = fullRecord.responsible?.crmv ?: "",
            vetSignatureUrl = fullRecord.responsible?.signatureUrl,

            nibpMeasurement = fullRecord.chosenMeasurement,
            nibpResults = fullRecord.nibpResults
        )
    }
}
