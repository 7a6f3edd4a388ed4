/*
 * Builds sample generators for capnography, ECG, PPG, temperature and NIBP data, either by parsing
 * a BufferedSource with protocol deserializers or by returning zero-valued samples. The
 * presentation functions look up a recorded exam in the samples map by key, open each resource
 * path from the classpath, wrap it as a buffered okio source and pass it to the matching
 * parser-based factory. The zero-valued generators come from createGenerator. sampleReferences
 * exposes the map keys, so callers can pick a valid exam name.
 */
package vet.inpulse.libcomm.core.util.data_generator

import okio.BufferedSource
import okio.buffer
import okio.source

import vet.inpulse.libcomm.core.protocol.InPulseProtocolV2
import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform
import vet.inpulse.libcomm.core.protocol.capno.RespironicsPacket
import vet.inpulse.libcomm.core.protocol.capno.RespironicsProtocol
import vet.inpulse.libcomm.core.protocol.message.EcgModuleSample
import vet.inpulse.libcomm.core.protocol.message.PpgModuleSample
import vet.inpulse.libcomm.core.protocol.message.TempModuleSample
import vet.inpulse.libcomm.core.device.data.PpgState
import vet.inpulse.libcomm.core.util.data_generator.nibp.NibpSampleGeneratorImpl

object SampleGenerators {

    /**
     * Each nextSample call runs op again, so a new sample object is built every time; reset has
     * nothing to clear because op keeps no state.
     */
    private fun <T> createGenerator(op: () -> T): SampleGenerator<T> {
        return object : SampleGenerator<T> {
            override fun nextSample(): T = op()

            override fun reset() {
                // NO-OP
            }
        }
    }

    /**
     * Classpath resource paths for one recorded exam; nibps can hold several paths, and
     * presentationNibp makes one generator per path.
     */
    data class SampleExamResources(
        val ecg: String,
        val ppg: String,
        val temp: String,
        val capno: String,
        val nibps: List<String>
    )

    /**
     * Keys are the exam names taken by the presentation functions; the paths start with "/", so
     * getResourceAsStream resolves them from the classpath root.
     */
    val samples = mapOf(
        "subject-a-01" to SampleExamResources(
            ecg = "/exams/full/subject-a-01/EcgData",
            ppg = "/exams/full/subject-a-01/PpgData",
            temp = "/exams/full/subject-a-01/TempData",
            capno = "/exams/full/subject-a-01/CapnoData",
            nibps = listOf(
                "/exams/full/subject-a-01/nibp/NibpData-1670078717776",
                "/exams/full/subject-a-01/nibp/NibpData-1670078834312",
                "/exams/full/subject-a-01/nibp/NibpData-1670078908066",
                "/exams/full/subject-a-01/nibp/NibpData-1670078980943",
                "/exams/full/subject-a-01/nibp/NibpData-1670079068783",
                "/exams/full/subject-a-01/nibp/NibpData-1670079339188",
                "/exams/full/subject-a-01/nibp/NibpData-1670079407277",
                "/exams/full/subject-a-01/nibp/NibpData-1670079479629",
            ),
        ),
        "subject-b-01" to SampleExamResources(
            ecg = "/exams/full/subject-b-01/EcgData",
            ppg = "/exams/full/subject-b-01/PpgData",
            temp = "/exams/full/subject-b-01/TempData",
            capno = "/exams/full/subject-b-01/CapnoData",
            nibps = listOf(
                "/exams/full/subject-b-01/nibp/NibpData-1699990688896",
                "/exams/full/subject-b-01/nibp/NibpData-1699990992612",
                "/exams/full/subject-b-01/nibp/NibpData-1699991096821",
            )
        ),
        "subject-c-01" to SampleExamResources(
            ecg = "/exams/full/subject-c-01/EcgData",
            ppg = "/exams/full/subject-c-01/PpgData",
            temp = "/exams/full/subject-c-01/TempData",
            capno = "/exams/full/subject-c-01/CapnoData",
            nibps = listOf(
                "/exams/full/subject-c-01/nibp/NibpData-1699992647919",
                "/exams/full/subject-c-01/nibp/NibpData-1699992790390",
            )
        )
    )
    val sampleReferences: List<String> = samples.keys.toList()

    /**
     * deserializeMessage can return null, and then the lambda yields an empty list instead of
     * failing, so that read adds no packets.
     */
    fun capno(
        rawSource: BufferedSource,
    ): SampleGenerator<RespironicsPacket> = CyclingSampleGenerator(rawSource) { source ->
        RespironicsProtocol.deserializeMessage(source)?.let { listOf(it) }.orEmpty()
    }

    /**
     * Each run of the lambda parses one ECG data block from the source and hands over its samples
     * list.
     */
    fun ecg(rawSource: BufferedSource): CyclingSampleGenerator<EcgModuleSample> {
        return CyclingSampleGenerator(rawSource) { InPulseProtocolV2.deserializeEcgData(it).samples }
    }

    /**
     * All three resources are opened at once, in list order; if any is missing, okioSource throws
     * IllegalArgumentException before the generator is built.
     */
    fun ecgFromIncardio(): IncardioWaveformSampleGenerator = IncardioWaveformSampleGenerator(
        listOf(
            "/exams/partial/ecg/incardio/86e9fbac-d6a7-4a5f-b753-bf43b6f6498b/5aab3830-402d-40f4-bf2f-d9474d9b164b_D1",
            "/exams/partial/ecg/incardio/86e9fbac-d6a7-4a5f-b753-bf43b6f6498b/5aab3830-402d-40f4-bf2f-d9474d9b164b_D2",
            "/exams/partial/ecg/incardio/86e9fbac-d6a7-4a5f-b753-bf43b6f6498b/5aab3830-402d-40f4-bf2f-d9474d9b164b_V1",
        ).map { it.okioSource() }
    )

    fun emptyCapno(): SampleGenerator<CO2Waveform> = createGenerator {
        CO2Waveform(0, 0.0F, null)
    }

    /**
     * The ByteArray is always three bytes; only the IntArray length follows numChannels, so
     * numChannels 5 gives five zero values.
     */
    fun emptyEcg(numChannels: Int = 3): SampleGenerator<EcgModuleSample> = createGenerator {
        EcgModuleSample(ByteArray(3), IntArray(numChannels))
    }

    fun emptyPpg(): SampleGenerator<PpgModuleSample> = createGenerator {
        PpgModuleSample(0, 0, 0, 0, PpgState.create())
    }

    fun emptyTemperature(): SampleGenerator<TempModuleSample> = createGenerator {
        TempModuleSample(0, 0)
    }

    fun nibp(rawSource: BufferedSource): NibpSampleGenerator {
        return NibpSampleGeneratorImpl(rawSource)
    }

    fun ppg(rawSource: BufferedSource): CyclingSampleGenerator<PpgModuleSample> {
        return CyclingSampleGenerator(rawSource) { InPulseProtocolV2.deserializePpgData(it).samples }
    }

    /**
     * samples[sample]!! throws NullPointerException for a key missing from sampleReferences, and a
     * missing resource file throws IllegalArgumentException; each call opens a new stream.
     */
    fun presentationCapno(sample: String = "subject-a-01"): SampleGenerator<RespironicsPacket> {
        return capno(samples[sample]!!.capno.getResourceAsStream().source().buffer())
    }

    fun presentationEcg(sample: String = "subject-a-01"): SampleGenerator<EcgModuleSample> {
        return ecg(samples[sample]!!.ecg.getResourceAsStream().source().buffer())
    }

    /**
     * Returns one generator per NIBP resource of the exam, so subject-b-01 gives three and
     * subject-c-01 gives two.
     */
    fun presentationNibp(sample: String = "subject-a-01"): List<NibpSampleGenerator> {
        return samples[sample]!!.nibps.map { nibp(it.getResourceAsStream().source().buffer()) }
    }

    fun presentationPpg(sample: String = "subject-a-01"): SampleGenerator<PpgModuleSample> {
        return ppg(samples[sample]!!.ppg.getResourceAsStream().source().buffer())
    }

    fun presentationTemp(sample: String = "subject-a-01"): SampleGenerator<TempModuleSample> {
        return temperature(samples[sample]!!.temp.getResourceAsStream().source().buffer())
    }

    fun temperature(rawSource: BufferedSource): CyclingSampleGenerator<TempModuleSample> {
        return CyclingSampleGenerator(rawSource) { InPulseProtocolV2.deserializeTempData(it).samples }
    }

}
