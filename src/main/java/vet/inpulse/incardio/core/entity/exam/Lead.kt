/*
 * Names the twelve ECG leads, which are used as keys for each waveform's channel samplings.
 */
package vet.inpulse.incardio.core.entity.exam

enum class Lead {
    D1, D2, D3, aVR, aVL, aVF, V1, V2, V3, V4, V5, V6
}
