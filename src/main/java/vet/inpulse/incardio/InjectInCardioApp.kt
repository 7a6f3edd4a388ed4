/*
 * Resolves the app instance from the component's Koin container when invoked, passing the stored
 * qualifier and parameters through.
 */
package vet.inpulse.incardio

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectInCardioApp(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> InCardioApp {
    /**
     * Each call does a new lookup, and nothing is cached in this object.
     */
    override fun invoke(): InCardioApp =
        component.getKoin().get(InCardioApp::class, qualifier, parameters)
}
