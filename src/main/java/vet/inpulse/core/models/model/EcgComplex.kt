package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable

/**
 * One selected or averaged complex of a lead: its samples, the sample index of each marker
 * (P_INI, P, P_END, QRS_INI, R, S, QRS_END, T_INI, T, T_END) and its measured parameters.
 */
@Serializable
data class EcgComplex(
    val complexData: List<Float>,
    val markers: Map<String, Int> = emptyMap(),
    val parameters: Map<String, Float> = emptyMap(),
)
