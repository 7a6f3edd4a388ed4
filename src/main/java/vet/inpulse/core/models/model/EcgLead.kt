package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable

/**
 * The twelve ECG leads: three bipolar limb leads, three augmented limb leads and six precordial leads.
 */
@Serializable
enum class EcgLead {
    D1, D2, D3, aVR, aVL, aVF, V1, V2, V3, V4, V5, V6
}
