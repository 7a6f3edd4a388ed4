/*
 * Maps the two night mode switches to an app-wide AppCompat night mode: forced on or off when
 * forcing is enabled, otherwise following the system setting.
 */
@file:JvmName("AppSettingsFragmentKt")

package vet.inpulse.incardio.settings

import androidx.appcompat.app.AppCompatDelegate

internal fun updateThemeSettings(forceNightMode: Boolean, isNight: Boolean) {
    if (forceNightMode) {
        if (isNight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    } else {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
}
