/*
 * Keeps one alert-flag snapshot in alertState up to date from the alert configuration and five
 * sensor readings. The config flow and each sensor stream, turned into a StateFlow that starts at
 * null, are merged with combine. On every emission the previous alertState value passes through
 * the ECG, PPG, SpO2, NIBP and temperature steps in turn, and the result is written back. Each
 * step therefore starts from the flags left by the last run. Four one-way flags hold back ECG,
 * PPG, SpO2 and temperature alerts until a first meaningful reading arrives.
 */
package vet.inpulse.core.acquisition.modules.implementations.alerts

import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import vet.inpulse.core.acquisition.modules.AlertAcquisitionControllerModule
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.libcomm.core.device.data.TemperatureData

/**
 * Acquisition alert controller
 *
 * This class is the core that controls what should be displayed on the alert panel, based on all parameters as a whole
 */
@Suppress("UNCHECKED_CAST")
internal class AlertAcquisitionControllerModuleImpl(
  scope: CoroutineScope,
  heartRateStream: Flow<Int>,
  ppgPulseStream: Flow<Int>,
  spo2Stream: Flow<Float>,
  nibpStream: Flow<NibpCalculatorOutput.Success>,
  temperatureStream: Flow<TemperatureData>,
) : AlertAcquisitionControllerModule {

  companion object {
    private const val TAG = "AlertAcquisitionController"

    /**
     * The initial null lets combine emit at once, before every sensor has reported; each compute
     * step returns its state unchanged for a null reading. StateFlow drops a value equal to the
     * current one, so a repeated reading does not trigger a recompute.
     */
    private fun <T> Flow<T>.firstNullUntilChanged(scope: CoroutineScope) = stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Returns the receiver unchanged for a null value or before the first non-zero rate. After
     * that, a zero sets only ecgPeakNotFound. Any other value is checked against the ECG_FREQUENCY
     * bounds.
     */
    private fun AcquisitionAlertState.computeEcgAlertState(
      config: Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>,
      value: Int?,
      initialState: AtomicBoolean,
    ): AcquisitionAlertState {
      val current = value ?: return this

      // initialState is only ever set to true here and is never reset, so the wait happens once
      // for the life of the collector.
      if (!initialState.value) {
        if (current == 0) {
          // wait for a first non-zero value before raising alerts
          return this
        } else {
          initialState.value = true
        }
      }

      return if (config.isActive(AcquisitionConfigurationAlertType.ECG_FREQUENCY)) {
        // check rules
        if (current == 0) {
          // Only ecgPeakNotFound changes here; the frequency flags keep their previous values.
          copy(ecgPeakNotFound = true)
        } else {
          // With min 60, max 180 and a reading of 200: peakNotFound false, tooLow false, tooHigh
          // true. Values equal to a bound raise neither flag.
          copy(
            ecgPeakNotFound = false,
            ecgFrequencyTooLow = current < config.minValue(AcquisitionConfigurationAlertType.ECG_FREQUENCY),
            ecgFrequencyTooHigh = current > config.maxValue(AcquisitionConfigurationAlertType.ECG_FREQUENCY),
          )
        }
      } else {
        // When the rule is inactive all three flags are cleared. Turning a rule off through
        // alertConfig clears its alerts on the emission the config change itself causes.
        copy(ecgPeakNotFound = false, ecgFrequencyTooLow = false, ecgFrequencyTooHigh = false)
      }
    }

    private fun AcquisitionAlertState.computePpgAlertState(
      config: Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>,
      value: Int?,
      initialState: AtomicBoolean,
    ): AcquisitionAlertState {
      val current = value ?: return this

      if (!initialState.value) {
        if (current == 0) {
          // wait for a first non-zero value before raising alerts
          return this
        } else {
          initialState.value = true
        }
      }

      return if (config.isActive(AcquisitionConfigurationAlertType.PPG_PULSE)) {
        // check rules
        if (current == 0) {
          // Only ppgPulseNotFound changes here; the pulse flags keep their previous
          // values.
          copy(ppgPulseNotFound = true)
        } else {
          // Same rule as ECG. With min 40, max 200 and a pulse of 35, only ppgPulseTooLow is true.
          copy(
            ppgPulseNotFound = false,
            ppgPulseTooLow = current < config.minValue(AcquisitionConfigurationAlertType.PPG_PULSE),
            ppgPulseTooHigh = current > config.maxValue(AcquisitionConfigurationAlertType.PPG_PULSE),
          )
        }
      } else {
        copy(ppgPulseNotFound = false, ppgPulseTooLow = false, ppgPulseTooHigh = false)
      }
    }

    private fun AcquisitionAlertState.computeSpo2AlertState(
      config: Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>,
      value: Float?,
      initialState: AtomicBoolean,
    ): AcquisitionAlertState {
      val current = value ?: return this

      if (!initialState.value) {
        // Written as a negated comparison, so NaN also fails the test and keeps the gate closed,
        // just like 0 or negative values.
        if (!(current > 0.1f)) {
          // wait for a first value above 0.1 before raising alerts
          return this
        } else {
          initialState.value = true
        }
      }

      // SpO2 has no "not found" flag. Once the gate has opened, a later 0 is simply compared with
      // the minimum and normally raises spo2TooLow.
      return if (config.isActive(AcquisitionConfigurationAlertType.SPO2)) {
        // check rules
        copy(
          spo2TooLow = current < config.minValue(AcquisitionConfigurationAlertType.SPO2),
          spo2TooHigh = current > config.maxValue(AcquisitionConfigurationAlertType.SPO2),
        )
      } else {
        copy(spo2TooLow = false, spo2TooHigh = false)
      }
    }

    private fun AcquisitionAlertState.computeNibpAlertState(
      config: Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>,
      current: NibpCalculatorOutput.Success?,
    ): AcquisitionAlertState {
      // NIBP has no start-up gate. The systolic flags are computed first and the diastolic flags
      // are layered onto that intermediate copy, so both results survive.
      val value = current ?: return this

      // compute alerts for systolic
      val currentState = if (config.isActive(AcquisitionConfigurationAlertType.NIBP_SYSTOLIC)) {
        // check rules
        copy(
          nibpSystolicTooLow = value.systolicPressure.mmHg < config.minValue(
            AcquisitionConfigurationAlertType.NIBP_SYSTOLIC
          ),
          nibpSystolicTooHigh = value.systolicPressure.mmHg > config.maxValue(
            AcquisitionConfigurationAlertType.NIBP_SYSTOLIC
          ),
        )
      } else {
        copy(nibpSystolicTooLow = false, nibpSystolicTooHigh = false)
      }

      // compute alerts for diastolic
      return if (config.isActive(AcquisitionConfigurationAlertType.NIBP_DIASTOLIC)) {
        // check rules
        currentState.copy(
          nibpDiastolicTooLow = value.diastolicPressure.mmHg < config.minValue(
            AcquisitionConfigurationAlertType.NIBP_DIASTOLIC
          ),
          nibpDiastolicTooHigh = value.diastolicPressure.mmHg > config.maxValue(
            AcquisitionConfigurationAlertType.NIBP_DIASTOLIC
          ),
        )
      } else {
        currentState.copy(
          nibpDiastolicTooLow = false,
          nibpDiastolicTooHigh = false,
        )
      }
    }

    private fun AcquisitionAlertState.computeTemperatureAlertState(
      config: Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>,
      value: TemperatureData?,
      initialState: AtomicBoolean,
    ): AcquisitionAlertState {
      val current = value ?: return this

      if (!initialState.value) {
        // The gate opens as soon as either channel reports, even if the other channel is still
        // null.
        if (current.t1 == null && current.t2 == null) {
          // don't test alert until we have at least one value
          return this
        } else {
          initialState.value = true
        }
      }

      // compute alerts for t1
      val currentStateT1 = if (config.isActive(AcquisitionConfigurationAlertType.TEMP_1)) {
        // check rules
        val t1Value = current.t1

        // A non-null channel clears its disconnected flag and is compared as a Float against that
        // channel's bounds.
        if (t1Value != null) {
          copy(
            temperature1Disconnected = false,
            temperature1TooLow = t1Value.toFloat() < config.minValue(
              AcquisitionConfigurationAlertType.TEMP_1
            ),
            temperature1TooHigh = t1Value.toFloat() > config.maxValue(
              AcquisitionConfigurationAlertType.TEMP_1
            )
          )
        } else {
          // While the rule is active, a missing reading counts as a disconnected probe. The range
          // flags are cleared so that a stale too-low or too-high alert does not remain shown.
          copy(temperature1Disconnected = true, temperature1TooLow = false, temperature1TooHigh = false)
        }
      } else {
        copy(temperature1Disconnected = false, temperature1TooLow = false, temperature1TooHigh = false)
      }

      // compute alerts for t2
      val currentStateT2 = if (config.isActive(AcquisitionConfigurationAlertType.TEMP_2)) {
        // check rules
        val t2Value = current.t2

        if (t2Value != null) {
          currentStateT1.copy(
            temperature2Disconnected = false,
            temperature2TooLow = t2Value.toFloat() < config.minValue(
              AcquisitionConfigurationAlertType.TEMP_2
            ),
            temperature2TooHigh = t2Value.toFloat() > config.maxValue(
              AcquisitionConfigurationAlertType.TEMP_2
            )
          )
        } else {
          currentStateT1.copy(temperature2Disconnected = true, temperature2TooLow = false, temperature2TooHigh = false)
        }
      } else {
        // Builds on currentStateT1, not on the receiver, so the T1 results computed above are
        // kept.
        currentStateT1.copy(temperature2Disconnected = false, temperature2TooLow = false, temperature2TooHigh = false)
      }

      // compute alerts for delta
      return if (config.isActive(AcquisitionConfigurationAlertType.TEMP_DELTA)) {
        // check rules
        currentStateT2.copy(
          temperatureDeltaTooHigh = current.delta?.let {
            // Only the maximum is checked for the delta, and a null delta gives false. With max
            // 2.0 and a delta of 2.5 the flag is true.
            it.toFloat() > config.maxValue(AcquisitionConfigurationAlertType.TEMP_DELTA)
          } ?: false
        )
      } else {
        currentStateT2.copy(temperatureDeltaTooHigh = false,)
      }
    }

    /**
     * Map.getValue throws NoSuchElementException for a missing key, so every alert type used above
     * must exist in the configuration map.
     */
    private fun Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>.isActive(
      key: AcquisitionConfigurationAlertType,
    ): Boolean = getValue(key).active

    private fun Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>.maxValue(
      key: AcquisitionConfigurationAlertType,
    ): Float = getValue(key).maxValue

    private fun Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>.minValue(
      key: AcquisitionConfigurationAlertType,
    ): Float = getValue(key).minValue
  }

  /**
   * Written only by the collector in init. Each recompute also reads it as the starting point, so
   * a value set from outside would be built upon.
   */
  override val alertState = MutableStateFlow(AcquisitionAlertState())

  private val _alertConfig = MutableStateFlow(AcquisitionConfigurationAlertType.defaultConfiguration)

  override var alertConfig: Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>
    get() = _alertConfig.value
    set(value) {
      // Merges rather than replaces: entries in the assigned map override existing keys and all
      // other keys are kept. Assigning a map holding only SPO2 changes just the SPO2 rule.
      // Assigning an empty map yields an equal map, which MutableStateFlow does not re-emit.
      _alertConfig.value = _alertConfig.value + value
    }

  init {
    scope.launch {
      // These flags are local to this coroutine, so the wait-for-first-reading state belongs to
      // this single collector.
      val heartRateChangedAtLeastOnce = atomic(initial = false)
      val ppgPulseChangedAtLeastOnce = atomic(initial = false)
      val spo2ChangedAtLeastOnce = atomic(initial = false)
      val tempChangedAtLeastOnce = atomic(initial = false)

      // combine emits whenever any source changes. A config update therefore re-evaluates the
      // current latest readings at once, without waiting for new sensor data.
      _alertConfig
        .combineWith(
          heartRateStream.firstNullUntilChanged(scope),
          ppgPulseStream.firstNullUntilChanged(scope),
          spo2Stream.firstNullUntilChanged(scope),
          nibpStream.firstNullUntilChanged(scope),
          temperatureStream.firstNullUntilChanged(scope),
        ) { config, ecgValue, ppgValue, spo2Value, nibpValue, temperatureValue ->

          // compute global alert
          alertState.value
            .computeEcgAlertState(config, ecgValue, heartRateChangedAtLeastOnce)
            .computePpgAlertState(config, ppgValue, ppgPulseChangedAtLeastOnce)
            .computeSpo2AlertState(config, spo2Value, spo2ChangedAtLeastOnce)
            .computeNibpAlertState(config, nibpValue)
            .computeTemperatureAlertState(config, temperatureValue, tempChangedAtLeastOnce)
        }
        .collect { alertState.value = it }
    }
  }

  /**
   * combine hands the latest values over as an untyped array in argument order. Index i must stay
   * paired with the i-th flow, with the receiver at 0, because each slot is cast to the matching
   * type parameter.
   */
  private inline fun <reified T0, reified T1, reified T2, reified T3, reified T4, reified T5, R> StateFlow<T0>.combineWith(
    f1: Flow<T1>,
    f2: Flow<T2>,
    f3: Flow<T3>,
    f4: Flow<T4>,
    f5: Flow<T5>,
    crossinline transform: suspend (t0: T0, t1: T1, t2: T2, t3: T3, t4: T4, t5: T5) -> R): Flow<R> = combine(
    this,
    f1,
    f2,
    f3,
    f4,
    f5
  ) { objects: Array<out Any?> -> transform(
    objects[0] as T0,
    objects[1] as T1,
    objects[2] as T2,
    objects[3] as T3,
    objects[4] as T4,
    objects[5] as T5
  ) }
}
