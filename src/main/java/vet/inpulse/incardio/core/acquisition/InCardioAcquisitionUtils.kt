/*
 * Helpers that link stored ECG exams to device channel layouts. They infer which device type an
 * exam came from, read one lead out of an EcgLeadData, and give each lead its channel position.
 * They also turn a batch of received EcgData packets into one sample list per lead. channelIndex
 * and leadArrayIndexMap share one order: D1 and D2, then V1 to V6, at positions 0 to 7.
 */
package vet.inpulse.incardio.core.acquisition

import vet.inpulse.incardio.core.entity.device.DeviceTypeEntity
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.shared.all.models.EcgLeadData

/**
 * Uses the linked device's type when there is one; otherwise it goes by the channel count of the
 * first waveform. No waveforms counts as 0, and that, like any count other than 3 or 8 and up,
 * throws IllegalStateException.
 */
fun Exam.detectDeviceTypeEntity() = this.device?.deviceType
    ?: (waveforms.firstOrNull()?.numberChannels ?: 0).let { numberChannels ->
        when {
            numberChannels >= 8 -> DeviceTypeEntity.INCARDIO
            numberChannels == 3 -> {
                when {
                    // Touch is checked before V1, so a three-channel exam with both touch and V1
                    // is still AGILE.
                    waveforms.any { it.touch == true } -> DeviceTypeEntity.AGILE
                    waveforms.any { it.samplingMap.containsKey(Lead.V1) } -> DeviceTypeEntity.MONITOR
                    waveforms.any { it.samplingMap.containsKey(Lead.V6) } -> DeviceTypeEntity.AGILE
                    else -> DeviceTypeEntity.AGILE
                }
            }

            else -> error("Unable to define the device type from Exam ${this.id}. Number of channels = $numberChannels")
        }
    }

fun EcgLeadData.get(lead: Lead) = when (lead) {
    Lead.D1 -> d1
    Lead.D2 -> d2
    Lead.D3 -> d3
    Lead.aVR -> avr
    Lead.aVL -> avl
    Lead.aVF -> avf
    Lead.V1 -> v1
    Lead.V2 -> v2
    Lead.V3 -> v3
    Lead.V4 -> v4
    Lead.V5 -> v5
    Lead.V6 -> v6
}

/**
 * Null for leads that have no array position of their own.
 */
val Lead.channelIndex: Int?
    get() = when (this) {
        Lead.D1 -> 0
        Lead.D2 -> 1
        Lead.V1 -> 2
        Lead.V2 -> 3
        Lead.V3 -> 4
        Lead.V4 -> 5
        Lead.V5 -> 6
        Lead.V6 -> 7
        Lead.aVR, Lead.aVL, Lead.aVF, Lead.D3 -> null
    }

/**
 * - Map<Lead, List<Float>>
 * - Key: [Lead] contained in the [EcgData] values
 * - Value: List<Float> containing samples across all [EcgData] objects of the receiver list
 */
fun List<EcgData>.toSamplingMap(padsActive: Boolean): Map<Lead, List<Float>> {
    fun leadData(data: EcgData, i: Int) = data.leads.array.getOrNull(i)

    val map = mutableMapOf<Lead, List<Float>>()

    if (isEmpty()) return map

    // The first packet decides which leads exist. Later packets that lack that index add 0f, so
    // three packets whose arrays hold 3 values each give D1, D2 and V1 lists of 3 samples.
    leadArrayIndexMap.forEach { (leadArrayIndex, lead) ->
        if (leadData(first(), leadArrayIndex) != null &&
            !map.containsKey(lead)
            ) {
            map[lead] = FloatArray(size) { leadData(this[it], leadArrayIndex) ?: 0f }.asList()
        }
    }

    // workaround for monitors (Agile).
    // There, V6 lead samples are sent through position 2 of the leads array.
    // If pads are active, leads will contain V6 samples.
    if (padsActive && first().leads.pad != null) {
        with(Lead.V1) {
            // If no V1 list was built, return@with leaves the map unchanged.
            map[Lead.V6] = map[this] ?: return@with
            map.remove(this)
        }
    }

    return map
}

private val leadArrayIndexMap = mapOf(
    0 to Lead.D1,
    1 to Lead.D2,
    2 to Lead.V1,
    3 to Lead.V2,
    4 to Lead.V3,
    5 to Lead.V4,
    6 to Lead.V5,
    7 to Lead.V6,
)
