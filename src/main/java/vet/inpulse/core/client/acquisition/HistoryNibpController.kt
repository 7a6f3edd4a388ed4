/*
 * Keeps NIBP measurement summaries in a TreeMap keyed by measurementTime and publishes it through
 * a StateFlow, so collectors see them in ascending time order. Each change copies the current map,
 * edits the copy and assigns it, so the flow emits and maps already given to collectors stay
 * unchanged. lastMeasurements maps the same flow to its newest entries.
 */
package vet.inpulse.core.client.acquisition

import java.util.TreeMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import vet.inpulse.core.models.model.BloodPressure
import vet.inpulse.core.models.model.BloodPressures
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.models.model.NibpMeasurementSummary
import vet.inpulse.core.signalprocessing.nibp.NibpCalculator
import vet.inpulse.shared.all.utils.collections.fromIndex

class HistoryNibpController(
    val nibpCalculator: NibpCalculator,
) {

    /**
     * Typed as Map but always holds a TreeMap, so values iterate from oldest to newest
     * measurementTime.
     */
    private val _nibpHistoryStream: MutableStateFlow<Map<Long, NibpMeasurementSummary>> =
        MutableStateFlow(TreeMap<Long, NibpMeasurementSummary>())

    fun lastMeasurements(maxElements: Int): Flow<Collection<NibpMeasurementSummary>> {
        return getNibpHistoryStream().map { nibpHistory ->
            val nibpMeasurements = nibpHistory.values
            if (nibpMeasurements.size > maxElements)
                // Keeps the tail, which holds the newest entries; e.g. 10 entries with maxElements
                // 3 start at index 7. With at most maxElements entries, the values view is
                // returned as is.
                nibpMeasurements.toList().fromIndex(nibpMeasurements.size - maxElements)
            else
                nibpMeasurements
        }
    }

    private fun updateResult(newResult: NibpMeasurementSummary) {
        _nibpHistoryStream.value = TreeMap(_nibpHistoryStream.value).apply {
            put(newResult.measurementTime, newResult)
        }
    }

    /**
     * Returns null when no summary exists at timestamp; otherwise replaces only the systolic, mean
     * or diastolic value matching the given type and delegates to the overload below.
     */
    fun changeNibpResultOrNull(timestamp: Long, bloodPressure: BloodPressure): NibpMeasurementSummary? =
        getNibpHistoryStream().value[timestamp]?.bloodPressures
            ?.let { pressures ->
                changeNibpResultOrNull(
                    timestamp = timestamp,
                    bloodPressures = when (bloodPressure) {
                        is BloodPressure.Systolic -> pressures.copy(systolic = bloodPressure)
                        is BloodPressure.Mean -> pressures.copy(mean = bloodPressure)
                        is BloodPressure.Diastolic -> pressures.copy(diastolic = bloodPressure)
                    }
                )
            }

    fun changeNibpResultOrNull(timestamp: Long, bloodPressures: BloodPressures): NibpMeasurementSummary? {
        // Reads the current map again and returns null without emitting when the timestamp is
        // absent.
        val newResult = getNibpHistoryStream().value[timestamp]?.copy(bloodPressures = bloodPressures)
            ?: return null
        updateResult(newResult)
        return newResult
    }

    @Deprecated("Use original measurement to update values in history.")
    fun resetNibpResult(timestamp: Long) {
        // Always throws IllegalStateException through error, as recalculateNibpResult does too.
        error("Deprecated. Use original measurement to update values in history.")
    }

    @Deprecated("Use NibpCalculator.calculateResult() with new indices and then update history.")
    fun recalculateNibpResult(
        timestamp: Long,
        newLeftTrim: Int?,
        newRightTrim: Int?
    ): NibpCalculatorOutput {
        error("Deprecated. Use NibpCalculator.calculateResult() with new indices and then update history.")
    }

    fun addNibpMeasurement(nibpMeasurement: NibpMeasurementSummary) {
        updateResult(newResult = nibpMeasurement)
    }

    fun getNibpHistoryStream(): StateFlow<Map<Long, NibpMeasurementSummary>> =
        _nibpHistoryStream.asStateFlow()

    fun updateNibpHistory(list: List<NibpMeasurementSummary>) {
        // Builds from scratch, so an empty list clears the history, and a later item with a
        // duplicate measurementTime replaces an earlier one.
        _nibpHistoryStream.value = TreeMap<Long, NibpMeasurementSummary>().apply {
            list.forEach { put(it.measurementTime, it) }
        }
    }

    fun removeNibpMeasurement(nibpTime: Long): Boolean {
        // An absent key returns false without emitting a new map.
        if (getNibpHistoryStream().value.containsKey(nibpTime)) {
            val newHistory = TreeMap(_nibpHistoryStream.value)
            val removed = newHistory.remove(nibpTime)
            _nibpHistoryStream.value = newHistory
            return removed != null
        }
        return false
    }
}
