/*
 * Preference screen that ties two pairs of switches to app state: the utility frequency pair
 * writes a cached frequency to a private SharedPreferences file, and the night mode pair sets the
 * app-wide theme. onCreatePreferences inflates the screen and attaches a change listener to each
 * of the four preferences. Each listener is handed its partner preference, so its handler can
 * combine the new value with the partner's current state. The companion holds the storage keys,
 * static loaders that need only a Context, and the coroutine helper that asks the injected
 * identifier for the frequency and caches the answer.
 */
package vet.inpulse.incardio.settings

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.core.client.utils.UtilityFrequencyIdentifier
import vet.inpulse.core.models.utils.UtilityFrequency
import vet.inpulse.incardio.R
import vet.inpulse.shared.all.log.LoggerInterface

class AppSettingsFragment : PreferenceFragmentCompat(), KoinComponent {
    /**
     * Koin resolves this lazily on first access, which happens only when the override switch is
     * turned off.
     */
    private val identifier: UtilityFrequencyIdentifier by inject()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.app_settings, rootKey)

        // findPreference returns null when the inflated XML has no preference with that key, and
        // the safe calls below then skip attaching that listener.
        val overrideUtilityFrequencyPreference: SwitchPreferenceCompat? =
            findPreference(OVERRIDE_UTILITY_FREQUENCY)
        val utilityFrequenciesPreference: ListPreference? = findPreference(UTILITY_FREQUENCY)

        overrideUtilityFrequencyPreference?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { p, newValue ->
                onOverrideUtilityFrequencyChanged(
                    utilityFrequenciesPreference,
                    p,
                    newValue
                )
            }
        utilityFrequenciesPreference?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { p, newValue ->
                onUtilityFrequencySelected(
                    overrideUtilityFrequencyPreference,
                    p,
                    newValue
                )
            }


        val forceNightModePreference: SwitchPreferenceCompat? =
            findPreference(FORCE_NIGHT_MODE)

        val nightModeOnPreference: SwitchPreferenceCompat? =
            findPreference(NIGHT_MODE_ON)

        // Both night mode listeners end in updateThemeSettings. The switch that changed reports
        // its new value, while its partner's isChecked still holds the stored state, because the
        // listener runs before the change is saved.
        forceNightModePreference?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { p, newValue ->
                onForceNightModeChanged(
                    nightModeOnPreference,
                    p,
                    newValue
                )
            }

        nightModeOnPreference?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { p, newValue ->
                onNightModeOnChanged(
                    forceNightModePreference,
                    p,
                    newValue
                )
            }
    }

    /**
     * Turning override on caches the frequency the list currently shows, and turning it off starts
     * automatic detection and reports the outcome in a Snackbar. Non-Boolean values are ignored,
     * and true is returned so the switch state is persisted.
     */
    private fun onOverrideUtilityFrequencyChanged(
        utilityFrequenciesPreference: ListPreference?,
        changedPreference: Preference,
        newValue: Any?
    ): Boolean {
        when (newValue) {
            is Boolean -> {
                if (newValue == true) {
                    // List values are numeric strings such as "60", converted to Int before
                    // parsing. Nothing is saved if the list has no value yet or the fragment is
                    // detached.
                    utilityFrequenciesPreference?.value?.let { value ->
                        context?.let {
                            saveUtilityFrequency(it, UtilityFrequency.parseValue(value.toInt()))
                        }
                    }
                } else {
                    context?.apply {
                        // lifecycleScope cancels detection once the fragment's lifecycle is
                        // destroyed.
                        tryToIdentifyUtilityFrequency(lifecycleScope,
                            this,
                            identifier,
                            onSuccess = { frequency ->
                                view?.let {
                                    Snackbar.make(
                                        it,
                                        getString(
                                            R.string.identified_frequency_message,
                                            frequency.value
                                        ),
                                        Snackbar.LENGTH_SHORT
                                    ).show()
                                }
                            },
                            onError = {
                                view?.let {
                                    Snackbar.make(
                                        it,
                                        getString(R.string.identify_frequency_error_message),
                                        Snackbar.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        )
                    }

                }
            }
        }

        return true
    }

    /**
     * A new list choice is cached only while override is on, so otherwise the detected value stays
     * in the cache. It returns true so the selection itself is still stored.
     */
    private fun onUtilityFrequencySelected(
        overrideUtilityFrequencyPreference: SwitchPreferenceCompat?,
        changedPreference: Preference,
        newValue: Any?
    ): Boolean {
        when (newValue) {
            is String -> {
                val isFrequencyOverride =
                    overrideUtilityFrequencyPreference?.isChecked ?: false

                if (isFrequencyOverride) {
                    context?.let {
                        saveUtilityFrequency(it, UtilityFrequency.parseValue(newValue.toInt()))
                    }
                }
            }
        }

        return true
    }

    private fun onForceNightModeChanged(
        nightModeOnPreference: SwitchPreferenceCompat?,
        changedPreference: Preference,
        newValue: Any?
    ): Boolean {
        val isNightModeOn = nightModeOnPreference?.isChecked ?: false
        // newValue is expected to be the switch's Boolean, and the cast fails otherwise.
        updateThemeSettings(newValue as Boolean, isNightModeOn)

        return true
    }

    private fun onNightModeOnChanged(
        forceNightModePreference: SwitchPreferenceCompat?,
        changedPreference: Preference,
        newValue: Any?
    ): Boolean {
        val isForceNightMode = forceNightModePreference?.isChecked ?: false
        updateThemeSettings(isForceNightMode, newValue as Boolean)

        return true
    }

    companion object {
        /**
         * Private file holding the cached frequency, kept apart from the default preferences file
         * that stores the screen's own keys.
         */
        const val APP_SETTINGS_SHARED_PREFS: String =
            "vet.inpulse.incardio.settings.AppSettingsFragment"

        // SharedPreferences keys
        const val CACHED_UTILITY_FREQUENCY: String = "cached_utility_frequency"

        // Preference keys
        const val OVERRIDE_UTILITY_FREQUENCY: String = "override_utility_frequency"
        /**
         * Keys of preferences on the settings screen, which must match the keys in the preference
         * XML for findPreference to locate them.
         */
        const val UTILITY_FREQUENCY: String = "utility_frequency"
        const val AUTO_SELECT_SAMPLING_RATE: String = "autoSelectEcgSamplingRate"
        const val FORCE_NIGHT_MODE: String = "force_night_mode"
        const val NIGHT_MODE_ON: String = "night_mode_on"

        val DEFAULT_UTILITY_FREQUENCY: UtilityFrequency = UtilityFrequency.UNKNOWN


        private val logger: LoggerInterface = appLogModule.getLogger(this::class)

        /**
         * apply() updates the in-memory preferences at once and writes to disk asynchronously, so
         * loadUtilityFrequency sees the new value right away.
         */
        private fun saveUtilityFrequency(context: Context, freq: UtilityFrequency) {
            logger.v {
                "Saving new UtilityFrequency: $freq"
            }
            val preferences = context.getSharedPreferences(
                APP_SETTINGS_SHARED_PREFS,
                Context.MODE_PRIVATE
            )
            val editor = preferences.edit()
            editor.putInt(
                CACHED_UTILITY_FREQUENCY,
                freq.value
            )
            editor.apply()
        }

        /**
         * Reads the packageName + "_preferences" file, the default file the preference screen
         * writes to, rather than the cached-frequency file. It returns false when the key is
         * unset.
         */
        fun loadAutoSelectSamplingRate(context: Context): Boolean {
            return context
                .getSharedPreferences(
                    context.packageName + "_preferences",
                    Context.MODE_PRIVATE
                )
                .getBoolean(AUTO_SELECT_SAMPLING_RATE, false)
        }

        /**
         * Only the stored integers 50 and 60 map to a known frequency, and any other value maps to
         * UNKNOWN. A missing key falls back to DEFAULT_UTILITY_FREQUENCY.value before the same
         * mapping.
         */
        fun loadUtilityFrequency(context: Context): UtilityFrequency {
            val value: Int = context
                .getSharedPreferences(
                    APP_SETTINGS_SHARED_PREFS,
                    Context.MODE_PRIVATE
                )
                .getInt(CACHED_UTILITY_FREQUENCY, DEFAULT_UTILITY_FREQUENCY.value)

            return when (value) {
                50 -> UtilityFrequency._50Hz
                60 -> UtilityFrequency._60Hz
                else -> UtilityFrequency.UNKNOWN
            }
        }

        /**
         * On success the frequency is cached before onSuccess runs, so the callback can read it
         * back with loadUtilityFrequency. A failed result only triggers onError and leaves the
         * cache untouched. Both callbacks run in the scope's context.
         */
        internal fun tryToIdentifyUtilityFrequency(
            scope: CoroutineScope,
            context: Context,
            identifier: UtilityFrequencyIdentifier,
            onSuccess: (UtilityFrequency) -> Unit,
            onError: () -> Unit
        ) {
            scope.launch {
                val res = identifier.identifyUtilityFrequency()

                if (res.isSuccess) {
                    saveUtilityFrequency(context, res.getOrThrow())
                    onSuccess(res.getOrThrow())
                }

                if (res.isFailure) {
                    onError()
                }
            }
        }

    }
}
