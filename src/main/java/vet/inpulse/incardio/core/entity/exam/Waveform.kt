/*
 * Stores a multi-channel waveform as per-lead samplings that share one sampling frequency, with a
 * start time and a lost-sample count. The first constructor starts with an empty insertion-ordered
 * map and no id. The second restores a full recording. size reports the sample count of the
 * shortest channel, and sizeInMilliseconds turns that count into a duration.
 */
package vet.inpulse.incardio.core.entity.exam

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Calendar
import java.util.UUID

class Waveform {

    @Expose
    @SerializedName("uuid")
    var id: UUID? = null

    @Expose
    val samplingFrequency: Int

    @Expose
    val samplingMap: Map<Lead, Sampling>

    @Expose
    var startTime: Calendar

    @Expose
    var touch: Boolean?

    val numberChannels: Int
        get() = samplingMap.count()

    @Expose
    var lostSamples: Int = 0

    constructor(samplingFrequency: Int, startTime: Calendar, touch: Boolean?) {
        this.samplingMap = LinkedHashMap()
        this.samplingFrequency = samplingFrequency
        this.startTime = startTime
        this.touch = touch
    }

    constructor(id: UUID, samplingFrequency: Int, samplingMap: Map<Lead, Sampling>, startTime: Calendar, touch: Boolean?, lostSamples: Int) {
        this.id = id
        this.samplingMap = samplingMap
        this.samplingFrequency = samplingFrequency
        this.startTime = startTime
        this.touch = touch
        this.lostSamples = lostSamples
    }

    // Number of samples in the shortest channel.
    fun size(): Int {
        if (samplingMap.isEmpty()) return 0
        // Taking the minimum means the reported length covers only sample positions that exist on
        // every channel.
        return samplingMap.minByOrNull { it.value.size() }?.value?.size() ?: 0
    }

    fun sizeInMilliseconds(): Double {
        // For example, 500 samples at 250 Hz give 2000.0 ms. Because the division is done in
        // Double, a frequency of 0 gives Infinity, or NaN when size is 0, rather than throwing.
        return 1000 * size().toDouble() / samplingFrequency
    }
}
