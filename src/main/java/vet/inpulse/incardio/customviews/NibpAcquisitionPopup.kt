/*
 * Runs a popup window where the user starts or cancels a non-invasive blood pressure measurement
 * and watches it live. On construction it inflates one layout and launches four coroutines on a
 * main-thread scope. These collect the module's state, oscillometry and result streams, each
 * through a small collector class that holds a reference back to the popup. The state stream
 * drives the request/cancel button, every oscillometry sample feeds the live view, and a 500 ms
 * sample of the same stream updates the pressure text. The result stream swaps the live view for
 * the final graph, and dismissing cancels the scope, stopping every coroutine launched in it.
 */
package vet.inpulse.incardio.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import vet.inpulse.android.customviews.OnlineOscillometryView
import vet.inpulse.android.customviews.OscillometryView
import vet.inpulse.core.acquisition.modules.NibpAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.NibpOnlineOscilometrySample
import vet.inpulse.core.acquisition.modules.NibpState
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.incardio.R
import vet.inpulse.libcomm.core.device.data.NibpStatus
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.milliseconds

@SuppressLint("SetTextI18n")
internal class NibpAcquisitionPopup(
    context: Context,
    inflater: LayoutInflater,
    private val nibpModule: NibpAcquisitionControllerModule,
) : PopupWindow(context) {

    @SuppressLint("InflateParams")
    private val content = inflater.inflate(R.layout.oscillometry_popup, null, false)

    private val online = content.findViewById<OnlineOscillometryView>(R.id.online)
    private val onlineLayout = content.findViewById<FrameLayout>(R.id.online_layout)
    private val graph = content.findViewById<OscillometryView>(R.id.graph)
    private val toolbar = content.findViewById<Toolbar>(R.id.toolbar)
    private val requestOrCancelButton = content.findViewById<Button>(R.id.request_cancel_nibp)
    private val currentPressure = content.findViewById<TextView>(R.id.current_pressure)
    private val nibpPulse = content.findViewById<TextView>(R.id.nibp_pulse)

    /**
     * SupervisorJob keeps a failure in one collector from cancelling the others, and the main
     * dispatcher lets collectors and click handlers touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    enum class ButtonStateOption {
        REQUEST, CANCEL
    }

    /**
     * Remembers which label and listener the button currently carries, so NibpStateCollector can
     * skip rebinding when the state maps to the same option; starts as REQUEST.
     */
    private val buttonState = atomic(ButtonStateOption.REQUEST)

    init {
        graph.setEditingEnabled(false)
        toolbar.setNavigationOnClickListener(::onNavigationClick)

        // Binds the request label and listener before any state has arrived, so the button works
        // from the first frame.
        setNibpButton(buttonState.value)

        scope.launch {
            nibpModule.nibpOnlineStateStream.collect(NibpStateCollector(this@NibpAcquisitionPopup))
        }

        scope.launch {
            nibpModule.nibpOnlineOscilometryStream.collect(OscillometryCollector(this@NibpAcquisitionPopup))
        }
        // Collects the oscillometry stream a second time, but sample passes on only the latest
        // value in each 500 ms window, so the pressure text changes at most about twice a second.
        scope.launch {
            nibpModule.nibpOnlineOscilometryStream
                .sample(500.milliseconds)
                .collect(PressureSampleCollector(this@NibpAcquisitionPopup))
        }
        scope.launch {
            nibpModule.nibpResultStream.collect(ResultCollector(this@NibpAcquisitionPopup))
        }

        contentView = content
    }

    /**
     * The option is stored before rebinding, and each call replaces the previous click listener,
     * so a click reaches exactly one of onRequestClick or onCancelClick.
     */
    private fun setNibpButton(option: ButtonStateOption) {
        buttonState.value = option
        when (option) {
            ButtonStateOption.REQUEST -> {
                requestOrCancelButton.setText(R.string.nibp_request_measurement)
                requestOrCancelButton.setOnClickListener(::onRequestClick)
            }
            ButtonStateOption.CANCEL -> {
                requestOrCancelButton.setText(R.string.nibp_cancel_measurement)
                requestOrCancelButton.setOnClickListener(::onCancelClick)
            }
        }
    }

    private fun onNavigationClick(view: View) {
        dismiss()
    }

    /**
     * The button itself is not switched here; it changes to cancel only when the state stream
     * reports something other than IDLE.
     */
    private fun onRequestClick(view: View) {
        scope.launch {
            nibpModule.requestNibpProcedure().also {
                // On success the previous result graph and pulse are hidden and the live trace is
                // shown for the new measurement.
                if(it.isSuccess) {
                    graph.visibility = View.GONE
                    onlineLayout.visibility = View.VISIBLE
                    nibpPulse.visibility = View.GONE
                }
                // A failed request leaves the layout as it was and only shows a short message.
                it.exceptionOrNull()?.let {
                    Snackbar.make(content, R.string.device_exception_occurred, Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun onCancelClick(view: View) {
        scope.launch {
            nibpModule.cancelNibpProcedure()
        }
    }

    /**
     * The collectors are launched only in init and a cancelled scope cannot run new coroutines, so
     * after dismissal this instance stops updating for good.
     */
    override fun dismiss() {
        scope.cancel()
        super.dismiss()
    }

    private class NibpStateCollector(
        private val popup: NibpAcquisitionPopup,
    ) : FlowCollector<NibpState> {

        override suspend fun emit(value: NibpState) {
            // Every state other than IDLE maps to CANCEL, so the cancel button stays up through
            // the whole procedure.
            val option = when (value) {
                NibpState.IDLE -> ButtonStateOption.REQUEST
                else -> ButtonStateOption.CANCEL
            }

            if(popup.buttonState.value != option) {
                popup.setNibpButton(option)
            }
        }
    }

    private class OscillometryCollector(
        private val popup: NibpAcquisitionPopup,
    ) : FlowCollector<NibpOnlineOscilometrySample> {

        override suspend fun emit(value: NibpOnlineOscilometrySample) {
            // CONTROLLING appends to the live curve, FINISHING keeps it, and any other status
            // clears it, so the next measurement starts from an empty trace.
            when (value.status) {
                NibpStatus.CONTROLLING -> {
                    popup.online.add(value.oscillometry)
                }
                NibpStatus.FINISHING -> {
                    // Keep the collected data while finishing.
                }
                else -> {
                    popup.online.clearData()
                }
            }
        }
    }

    private class PressureSampleCollector(
        private val popup: NibpAcquisitionPopup,
    ) : FlowCollector<NibpOnlineOscilometrySample> {

        override suspend fun emit(value: NibpOnlineOscilometrySample) {
            // Rounds to the nearest whole value, e.g. 119.6 becomes "120 mmHg".
            popup.currentPressure.text =  "${value.bloodPressure.roundToInt()} mmHg"
        }
    }

    private class ResultCollector(
        private val popup: NibpAcquisitionPopup,
    ) : FlowCollector<NibpCalculatorOutput> {

        override suspend fun emit(value: NibpCalculatorOutput) {
            when (value) {
                is NibpCalculatorOutput.Calculating -> {
                    // Nothing to show while the result is being calculated.
                }
                is NibpCalculatorOutput.Failed -> {
                    // The live layout stays visible after a failed calculation; only the message
                    // is added.
                    Snackbar.make(popup.content, R.string.nibp_calculation_failed, Snackbar.LENGTH_SHORT).show()
                }
                is NibpCalculatorOutput.Success -> {

                    // Replaces the live trace with the static graph of the finished measurement.
                    popup.onlineLayout.visibility = View.GONE
                    popup.graph.visibility = View.VISIBLE

                    popup.graph.drawGraph(
                        value.oscillometry,
                        value.deflation,
                        value.envelope,
                    )

                    // Marks the systolic, mean and diastolic positions on the drawn graph.
                    popup.graph.setBarIndexes(
                        value.bloodPressureIndexes.systolic.value,
                        value.bloodPressureIndexes.mean.value,
                        value.bloodPressureIndexes.diastolic.value
                    )

                    // A null pulse hides the field, so a value from an earlier measurement is not
                    // left on screen.
                    value.pulsePerMinute?.let {
                        popup.nibpPulse.visibility = View.VISIBLE
                        popup.nibpPulse.text = it.toString()
                    } ?: run {
                        popup.nibpPulse.visibility = View.GONE
                    }
                }
            }
        }
    }

}
