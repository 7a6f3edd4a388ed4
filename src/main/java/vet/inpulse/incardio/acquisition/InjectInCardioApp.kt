/*
 * Resolves the InCardioApp instance from the Koin container reached through the given component,
 * passing the optional qualifier and parameter supplier to the lookup.
 */
package vet.inpulse.incardio.acquisition

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import vet.inpulse.incardio.InCardioApp

class InjectInCardioApp(
    private val scopeHolder: KoinComponent,
    private val qualifierOverride: Qualifier?,
    private val parameterGetter: (() -> ParametersHolder)?
) : () -> Any? {

    /**
     * Each call does a fresh lookup, and the result is typed Any?, so callers must cast it.
     */
    override operator fun invoke(): Any? =
        scopeHolder.getKoin().get(InCardioApp::class, qualifierOverride, parameterGetter)
}
