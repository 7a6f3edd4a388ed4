/*
 * Turns a stored NIBP stream's raw pressure samples into oscillometry data. If the stored result
 * is valid, it enriches that result with the data, a normalized envelope, scores and pulse per
 * minute. Otherwise it computes a fresh result at the given timestamp. The use block closes the
 * reader before either branch runs.
 */
package vet.inpulse.core.client.persistence.implementation

import vet.inpulse.core.client.persistence.database.implementation.withData
import vet.inpulse.core.client.persistence.streams.types.NibpStreamReader
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.utils.isValid
import vet.inpulse.core.signalprocessing.nibp.NibpCalculator
import vet.inpulse.core.signalprocessing.nibp.withNormalizedEnvelope

suspend fun loadNibpMeasurementOrNull(
    reader: NibpStreamReader,
    result: NibpResultElement?,
    nibpCalculator: NibpCalculator,
    timestamp: Long,
): NibpCalculatorOutput.Success? {
    // The reader stays open while the oscillometry data is calculated.
    val calculatorData = reader.use {
        nibpCalculator.calculateOscillometryData(
            rawBloodPressure = it.readAll().asList(),
            startDeflationIndex = it.header.startDeflationIndex,
        )
    }

    return when {
        // A null or invalid result falls to the else branch, so the timestamp matters only for
        // fresh calculations.
        result?.isValid() == true -> {
            result
                .withData(calculatorData)
                .withNormalizedEnvelope()
                .let { ClientDataRepositoryImpl.withScores(it, nibpCalculator, calculatorData) }
                .let { ClientDataRepositoryImpl.withPulsePerMinute(it, nibpCalculator, calculatorData) }
        }
        else -> {
            val calculatorResult = nibpCalculator.calculateResult(
                data = calculatorData,
                timestamp = timestamp,
            )

            // Any non-Success calculator output becomes null.
            calculatorResult as? NibpCalculatorOutput.Success
        }
    }
}
