package vet.inpulse.core.models.model

/**
 * Representation of a [NibpRecord] with all the results bundled together.
 */
data class FullNibpRecord(
    val record: NibpRecord,
    val patient: FullPatient? = null,
    val clinic: Establishment? = null,
    val responsible: Veterinarian? = null,
    val nibpResults: Collection<NibpResultElement> = emptyList(),
    val chosenMeasurement: NibpCalculatorOutput.Success? = null
)
