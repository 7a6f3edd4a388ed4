/*
 * Popup window where the user picks ECG trace speed, gain and mains utility frequency from chip
 * groups, with the choices reported back through the two constructor callbacks. Chip checks feed
 * BehaviorProcessors seeded with the initial values. Speed and gain are sent together and
 * frequency separately, each after dropping the seed and waiting out a 200 ms debounce, then
 * delivered on the main thread. Chips are preselected before the check listeners are attached, so
 * the preselection is not reported as a user change. A warning shows whenever the chosen frequency
 * differs from the one stored in app settings, and dismiss drops the subscriptions.
 */
package vet.inpulse.incardio.acquisition

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.processors.BehaviorProcessor

import java.util.concurrent.TimeUnit

import vet.inpulse.android.utils.appLogModule
import vet.inpulse.core.models.utils.UtilityFrequency
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.utils.EcgGain
import vet.inpulse.incardio.core.utils.EcgSpeed
import vet.inpulse.incardio.settings.AppSettingsFragment
import vet.inpulse.shared.all.log.LoggerInterface

@SuppressLint("SetTextI18n")
internal class EcgSettingsPopup(
    val context: Context,
    inflater: LayoutInflater,
    initialSpeed: Int,
    initialGain: Int,
    initialUtilityFrequency: UtilityFrequency,
    settingsListener: (Int, Int) -> Unit,
    utilityFrequencyListener: (UtilityFrequency) -> Unit,
) : PopupWindow(context) {
    private val logger: LoggerInterface = appLogModule.getLogger(EcgSettingsPopup::class)

    /**
     * Inflated without a parent; it becomes the popup's content only at the end of init.
     */
    private val content: View = inflater.inflate(R.layout.ecg_settings_popup, null, false)

    private val toolbar: Toolbar = content.findViewById(R.id.ecg_settings_toolbar)
    private val traceSpeedGroup: ChipGroup = content.findViewById(R.id.trace_speed_group)
    private val ecgGainGroup: ChipGroup = content.findViewById(R.id.ecg_gain_group)

    private val utilityFrequencyGroup: ChipGroup = content.findViewById(R.id.utlity_frequency_group)
    private val differentUtilityFrequencyWarning: TextView = content.findViewById(R.id.settings_different_utility_frequency_configured_warning)

    private val disposables = CompositeDisposable()
    /**
     * Each holds the latest choice, seeded with the initial value; skip(1) below drops that seed
     * so the callbacks fire only on user changes.
     */
    private val selectedSpeed = BehaviorProcessor.createDefault(initialSpeed)
    private val selectedGain = BehaviorProcessor.createDefault(initialGain)
    private val selectedUtilityFrequency = BehaviorProcessor.createDefault(initialUtilityFrequency)
    /**
     * Read once when the popup is built, and used as the reference for the mismatch warning.
     */
    private val configuredUtilityFrequency = AppSettingsFragment.loadUtilityFrequency(context)

    init {
        toolbar.setNavigationOnClickListener {
            dismiss()
        }

        setEcgGainTexts()
        setEcgSpeedTexts()

        // A speed outside the seven chips is shown as 25, but selectedSpeed keeps the raw value
        // until a chip changes; e.g. an initial 12 checks the 25 chip while the processor still
        // holds 12.
        when (initialSpeed) {
            5 -> traceSpeedGroup.check(R.id.speed_5)
            10 -> traceSpeedGroup.check(R.id.speed_10)
            25 -> traceSpeedGroup.check(R.id.speed_25)
            50 -> traceSpeedGroup.check(R.id.speed_50)
            100 -> traceSpeedGroup.check(R.id.speed_100)
            150 -> traceSpeedGroup.check(R.id.speed_150)
            200 -> traceSpeedGroup.check(R.id.speed_200)
            else -> traceSpeedGroup.check(R.id.speed_25)
        }

        // Same rule for gain: any unlisted value shows the 10 chip.
        when (initialGain) {
            5 -> ecgGainGroup.check(R.id.gain_5)
            10 -> ecgGainGroup.check(R.id.gain_10)
            20 -> ecgGainGroup.check(R.id.gain_20)
            30 -> ecgGainGroup.check(R.id.gain_30)
            40 -> ecgGainGroup.check(R.id.gain_40)
            else -> ecgGainGroup.check(R.id.gain_10)
        }

        when (initialUtilityFrequency) {
            UtilityFrequency._50Hz -> utilityFrequencyGroup.check(R.id.utility_frequency_50Hz)
            UtilityFrequency._60Hz -> utilityFrequencyGroup.check(R.id.utility_frequency_60Hz)
            // UNKNOWN is shown as 60 Hz, but the warning below compares the raw initial value, so
            // it still appears unless the stored setting is also UNKNOWN.
            UtilityFrequency.UNKNOWN -> utilityFrequencyGroup.check(R.id.utility_frequency_60Hz)
            else -> Unit
        }

        // INVISIBLE rather than GONE keeps the warning's space, so the popup does not resize when
        // it toggles.
        if(initialUtilityFrequency != configuredUtilityFrequency){
            differentUtilityFrequencyWarning.visibility = View.VISIBLE
        }else{
            differentUtilityFrequencyWarning.visibility = View.INVISIBLE
        }

        // Emits a speed/gain pair whenever either one changes; skip(1) drops the pair of seeds,
        // and the debounce waits for 200 ms of quiet, so picking 25 and then 50 within that window
        // reports only (50, gain).
        disposables.add(
            Flowable.combineLatest(selectedSpeed, selectedGain, ) { speed, gain -> speed to gain }
                .skip(1)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (speed, gain) -> settingsListener(speed, gain) }, { e ->
                    logger.e(e) { "combine speed/gain failed" }
                })
        )

        // Maps each chip id back to the number used in the preselection above; any unlisted id
        // throws through error.
        traceSpeedGroup.setOnCheckedChangeListener { group, checkedId ->
            selectedSpeed.onNext(when (checkedId) {
                R.id.speed_5 -> 5
                R.id.speed_10 -> 10
                R.id.speed_25 -> 25
                R.id.speed_50 -> 50
                R.id.speed_100 -> 100
                R.id.speed_150 -> 150
                R.id.speed_200 -> 200
                else -> error("should never call this")
            })
        }

        // These five values must match the gain preselection and the layout, so adding a chip
        // means changing all three.
        ecgGainGroup.setOnCheckedChangeListener { group, checkedId ->
            selectedGain.onNext(when (checkedId) {
                R.id.gain_5 -> 5
                R.id.gain_10 -> 10
                R.id.gain_20 -> 20
                R.id.gain_30 -> 30
                R.id.gain_40 -> 40
                else -> error("should never call this")
            })
        }

        // The callback runs on the main thread because it also updates the warning view,
        // recomputed against the stored setting after each reported change.
        disposables.add(
            selectedUtilityFrequency
                .skip(1)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ selectedFrequenzy -> utilityFrequencyListener(selectedFrequenzy)
                    if(configuredUtilityFrequency != selectedFrequenzy) {
                        differentUtilityFrequencyWarning.visibility = View.VISIBLE
                    } else {
                        differentUtilityFrequencyWarning.visibility = View.INVISIBLE
                    }}, { e ->
                    logger.e(e) { "failed to selected UtilityFrequency" }
                })
        )

        // Any id other than the 50 Hz chip maps to 60 Hz, the same way UNKNOWN is displayed.
        utilityFrequencyGroup.setOnCheckedChangeListener { group, checkedId ->
            selectedUtilityFrequency.onNext(
                when (checkedId) {
                    R.id.utility_frequency_50Hz -> UtilityFrequency._50Hz
                    R.id.utility_frequency_60Hz -> UtilityFrequency._60Hz
                    else -> UtilityFrequency._60Hz
                }
            )
        }

        setContentView(content)
    }

    /**
     * Each gain chip reads as the multiplier followed by the value in parentheses, both taken from
     * EcgGain.
     */
    private fun setEcgGainTexts() {
        val gain5: Chip = content.findViewById(R.id.gain_5)
        val gain10: Chip = content.findViewById(R.id.gain_10)
        val gain20: Chip = content.findViewById(R.id.gain_20)
        val gain30: Chip = content.findViewById(R.id.gain_30)
        val gain40: Chip = content.findViewById(R.id.gain_40)

        val stateGain5 = EcgGain.GAIN_5
        gain5.text = "${stateGain5.gainMultiplier} (${stateGain5.gainValue})"

        val stateGain10 = EcgGain.GAIN_10
        gain10.text = "${stateGain10.gainMultiplier} (${stateGain10.gainValue})"

        val stateGain20 = EcgGain.GAIN_20
        gain20.text = "${stateGain20.gainMultiplier} (${stateGain20.gainValue})"

        val stateGain30 = EcgGain.GAIN_30
        gain30.text = "${stateGain30.gainMultiplier} (${stateGain30.gainValue})"

        val stateGain40 = EcgGain.GAIN_40
        gain40.text = "${stateGain40.gainMultiplier} (${stateGain40.gainValue})"
    }

    private fun setEcgSpeedTexts() {

        val speed5: Chip = content.findViewById(R.id.speed_5)
        val speed10: Chip = content.findViewById(R.id.speed_10)
        val speed25: Chip = content.findViewById(R.id.speed_25)
        val speed50: Chip = content.findViewById(R.id.speed_50)
        val speed100: Chip = content.findViewById(R.id.speed_100)
        val speed150: Chip = content.findViewById(R.id.speed_150)
        val speed200: Chip = content.findViewById(R.id.speed_200)

        val stateSpeed5 = EcgSpeed.SPEED_5
        speed5.text = "${stateSpeed5.speedValue}"

        val stateSpeed10 = EcgSpeed.SPEED_10
        speed10.text = "${stateSpeed10.speedValue}"

        val stateSpeed25 = EcgSpeed.SPEED_25
        speed25.text = "${stateSpeed25.speedValue}"

        val stateSpeed50 = EcgSpeed.SPEED_50
        speed50.text = "${stateSpeed50.speedValue}"

        val stateSpeed100 = EcgSpeed.SPEED_100
        speed100.text = "${stateSpeed100.speedValue}"

        val stateSpeed150 = EcgSpeed.SPEED_150
        speed150.text = "${stateSpeed150.speedValue}"

        val stateSpeed200 = EcgSpeed.SPEED_200
        speed200.text = "${stateSpeed200.speedValue}"
    }

    /**
     * Clearing the disposables also drops any emission still waiting in a debounce, so a change
     * made less than 200 ms before closing is never reported.
     */
    override fun dismiss() {
        disposables.clear()
        super.dismiss()
    }
}
