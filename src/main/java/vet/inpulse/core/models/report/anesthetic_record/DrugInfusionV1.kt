/*
 * Serializable infusion entry: amount text, start time, optional end time, all defaulted.
 */
package vet.inpulse.core.models.report.anesthetic_record

import kotlinx.serialization.Serializable

@Serializable
data class DrugInfusionV1(
    val amount: String = "",
    val initialTime: Long = 0,
    val finalTime: Long? = null,
) {
}
