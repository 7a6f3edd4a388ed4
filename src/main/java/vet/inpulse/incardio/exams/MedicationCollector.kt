/*
 * Writes each medication value into its field with hint animation off during the write.
 */
package vet.inpulse.incardio.exams

import kotlinx.coroutines.flow.FlowCollector

internal class MedicationCollector(private val fragment: ExamEditFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val medicationLayout = fragment.binding.medicationLayout
        // Set the text without animating the hint
        medicationLayout.isHintAnimationEnabled = false
        fragment.binding.medication.setText(value)
        // Turned back on so later edits animate the hint again.
        medicationLayout.isHintAnimationEnabled = true
    }
}
