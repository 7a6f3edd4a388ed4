package vet.inpulse.core.models.report.nibp

import java.util.UUID

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.models.model.NibpResultElement

/**
 * A data set for Non-Invasive Blood Pressure (NIBP) report data.
 *
 * This data class represents a collection of relevant information for a NIBP report, including
 * patient details, clinic information, veterinarian details, and NIBP measurement results.
 *
 * @property recordId Unique identifier for this data set, may be null.
 * @property refCode Reference code associated with the NIBP report data.
 * @property examDate Exam date.
 * @property clinicLogoUrl URL for the clinic's logo image, may be null.
 * @property clinicName Name of the clinic where the NIBP test was conducted.
 * @property clinicDetail Additional details about the clinic.
 * @property patient Patient name.
 * @property owner Owner of the patient.
 * @property drugsInCourse Drugs in course for the patient.
 * @property resultSystolicPressure Systolic pressure measurement.
 * @property resultMeanPressure Mean pressure measurement.
 * @property resultDiastolicPressure Diastolic pressure measurement.
 * @property comments Additional comments related to the test.
 * @property conclusions Conclusions drawn from the test results.
 * @property vetName Name of the veterinarian who conducted the test.
 * @property vetCRMV Veterinary registration number of the veterinarian.
 * @property vetSignatureUrl URL for the veterinarian's signature image, may be null.
 * @property nibpMeasurement Calculated result of the NIBP measurement, may be null.
 * @property nibpResults NIBP measurement results
 *
 * @see INibpReportData for the interface implementation.
 */
@Serializable
data class NibpReportData(
    @Contextual
    override var recordId: UUID?,
    override var refCode: String,
    override var examDate: String,
    override var clinicLogoUrl: String?,
    override var clinicName: String,
    override var clinicDetail: String,
    override var patient: String,
    override var owner: String,
    override var drugsInCourse: String,
    override var resultSystolicPressure: String,
    override var resultMeanPressure: String,
    override var resultDiastolicPressure: String,
    override var comments: String,
    override var conclusions: String,
    override var vetName: String,
    override var vetCRMV: String,
    override var vetSignatureUrl: String?,
    override var nibpMeasurement: NibpCalculatorOutput.Success?,
    override var nibpResults: Collection<NibpResultElement>
) : INibpReportData {
    /**
     * The companion object holds no instance state, so the constant below is never written into
     * the serialized form of a report; kotlinx.serialization covers only the constructor
     * properties.
     */
    companion object {
        /**
         * The escape is the Unicode plus-minus sign (±), written as an escape so the character
         * does not depend on the encoding of the source file. Being a const val, it is inlined
         * into calling code at compile time, so a change reaches callers only when they are
         * recompiled.
         */
        const val plusMinusSymbol: String = "\u00B1"
    }
}
