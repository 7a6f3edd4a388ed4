/*
 * Turns a throughput-display switch into on-screen link statistics. When the switch is on, it
 * shows two views and starts two lifecycle-bound jobs: one follows the service's connection
 * statistics and writes coloured send and receive rates, the other writes the lost-sample count.
 * The jobs are stored in references shared with the activity, so a later false emission can hide
 * the views and cancel both jobs.
 */
package vet.inpulse.incardio.acquisition

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

import kotlin.jvm.internal.Ref

import vet.inpulse.android.utils.getBytesPerSecondString
import vet.inpulse.incardio.R
import vet.inpulse.libcomm.core.io.engine.ChannelStatistics

internal class ThroughputCollector(private val activity: AcquisitionActivity, private val speedJob: Ref.ObjectRef<Job?>, private val samplesJob: Ref.ObjectRef<Job?>
) : FlowCollector<Boolean> {
    override suspend fun emit(throughput: Boolean) {
        if (throughput) {
            activity.binding.throughput.visibility = View.VISIBLE
            activity.binding.samplesLost.visibility = View.VISIBLE

            // launchWhenStarted suspends collection while the activity is below the STARTED state,
            // so updates pause while the screen is not started.
            speedJob.element = activity.lifecycleScope.launchWhenStarted {
                // Colours are resolved once per job start, not on every statistics update.
                val throughputGreen = activity.resources.getColor(R.color.green)
                val throughputYellow = activity.resources.getColor(R.color.yellow)
                val throughputRed = activity.resources.getColor(R.color.red)
                val throughputGray = activity.resources.getColor(R.color.grey)
                activity.service.connectionStats.collect(object : FlowCollector<ChannelStatistics?> {
                    override suspend fun emit(value: ChannelStatistics?) {
                        // The target is read again on each update, so changes to the target speed
                        // take effect at the next statistics emission.
                        val throughputTarget = activity.service.targetReceiveSpeed.value.toLong()
                        // Missing statistics count as zero received bytes, which selects red.
                        val throughputCurrent = value?.recentBytesReceivedPerSecond ?: 0L
                        // With a target of 1000 B/s, 0 gives red, 1500 gives green and 500 gives
                        // yellow. A target of zero or below makes any positive rate green.
                        val color = when {
                            throughputCurrent <= 0 -> throughputRed
                            throughputCurrent >= throughputTarget -> throughputGreen
                            throughputCurrent < throughputTarget -> throughputYellow
                            else -> throughputGray
                        }
                        // Null statistics clear the text rather than showing zero rates.
                        val string = if (value == null) {
                            ""
                        } else {
                            val transmitted = getBytesPerSecondString(value.recentBytesTransmittedPerSecond, "⬆️")
                            val received = getBytesPerSecondString(value.recentBytesReceivedPerSecond, "⬇️")
                            // Only the received line carries the colour span; the transmitted line
                            // keeps the default colour.
                            SpannableStringBuilder().append(transmitted).append('\n').append(received, ForegroundColorSpan(color), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                        }
                        activity.binding.throughput.text = string
                    }
                })
            }
            samplesJob.element = activity.lifecycleScope.launchWhenStarted {
                activity.service.samplesLostCount.collect(object : FlowCollector<Int> {
                    override suspend fun emit(value: Int) {
                        activity.binding.samplesLost.text = "\uD83E\uDEA6 $value"
                    }
                })
            }
        } else {
            // Hiding the views alone would leave both collectors running, so their jobs are
            // cancelled here as well.
            activity.binding.throughput.visibility = View.GONE
            activity.binding.samplesLost.visibility = View.GONE
            speedJob.element?.cancel()
            samplesJob.element?.cancel()
        }
    }
}
