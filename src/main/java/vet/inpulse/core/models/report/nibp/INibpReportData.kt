/*
 * Describes the content of an NIBP report as mutable properties: clinic, patient and exam header
 * text, the three pressure result strings, comments, vet identity, and the chosen measurement with
 * its individual results. Only the record id, logo and signature URLs and the chosen measurement
 * are nullable.
 */
package vet.inpulse.core.models.report.nibp

import java.util.UUID
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.models.model.NibpResultElement

interface INibpReportData {
    var recordId: UUID?
    var refCode: String
    var examDate: String
    var clinicLogoUrl: String?
    var clinicName: String
    var clinicDetail: String
    var patient: String
    var owner: String
    var drugsInCourse: String

    var resultSystolicPressure: String
    var resultMeanPressure: String
    var resultDiastolicPressure: String
    var comments: String
    var conclusions: String

    var vetName: String
    var vetCRMV: String
    var vetSignatureUrl: String?

    var nibpMeasurement: NibpCalculatorOutput.Success?
    var nibpResults: Collection<NibpResultElement>
}
