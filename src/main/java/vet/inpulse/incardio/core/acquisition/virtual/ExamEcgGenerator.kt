/*
 * Supplies samples to virtual devices by replaying an exam's waveforms one after another and
 * looping back to the first after the last. The playback position lives in dataIndex and
 * waveformIndex. generateData advances it, nextWaveform moves it to the next waveform and reset
 * rewinds it.
 */
package vet.inpulse.incardio.core.acquisition.virtual

import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.libcomm.core.util.data_generator.DataGenerator

class ExamEcgGenerator(
    val fullExam: Exam,
    val leads: List<Lead>,
) : DataGenerator {

    /**
     * Runs before the property initializers below, so currentWaveformSize reads waveform 0 only
     * after it is known to exist.
     */
    init {
        /*
        The exam must have at least one waveform, and every non-empty
        sampling map must hold no empty data (data.size = 0)
         */
        require(fullExam.waveforms.isNotEmpty()) { "Exam must have at least one waveform" }
        fullExam.waveforms.forEach { waveform ->
            waveform.samplingMap.let { samplingMap ->
                if (samplingMap.isEmpty()) return@forEach

                samplingMap.forEach {
                    require(it.value.data.isNotEmpty()) { "All waveforms from exam must not be empty. " +
                            "Exam id: ${fullExam.id}, waveform ${waveform.id}" }
                }
            }
        }
    }

    var dataIndex: Int = 0
    var waveformIndex: Int = 0
    var currentWaveformSize = currentWaveform.size()

    override fun generateData(
        destination: FloatArray,
        channels: Int,
        samples: Int
    ) {
        var destinationIndex = 0
        // Fills destination with channels interleaved: for channels = 3 and samples = 2, slots 0
        // to 2 hold sample 0 and slots 3 to 5 hold sample 1. channels must not exceed leads.size.
        repeat(samples) {
            repeat(channels) { channelIndex ->
                destination[destinationIndex++] = getData(leads[channelIndex], dataIndex)
            }
            dataIndex++

            // change waveform
            if (dataIndex >= currentWaveformSize) {
                nextWaveform()
            }
        }
    }

    val currentWaveform: Waveform
        get() = fullExam.waveforms[waveformIndex]

    fun getData(lead: Lead, index: Int): Float {
        // A lead missing from the waveform, or an index past its data, gives 0f.
        return currentWaveform.samplingMap[lead]?.data?.getOrNull(index) ?: 0f
    }

    fun nextWaveform() {
        waveformIndex++
        if (waveformIndex >= fullExam.waveforms.size)
            waveformIndex = 0
        dataIndex = 0
        currentWaveformSize = currentWaveform.size()
    }

    override fun reset() {
        dataIndex = 0
        waveformIndex = 0
        currentWaveformSize = currentWaveform.size()
    }
}
