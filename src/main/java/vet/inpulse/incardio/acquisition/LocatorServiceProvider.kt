/*
 * Resolves a LocatorService from the Koin container reached through the given Android component.
 * It passes the optional qualifier and parameter factory on each invocation, and the result is
 * typed only as Any?.
 */
package vet.inpulse.incardio.acquisition

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import vet.inpulse.android.devicepicker.LocatorService

internal class LocatorServiceProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> Any? {
    override fun invoke(): Any? =
        componentCallbacks.getKoin().get(LocatorService::class, qualifier, parameters)
}
