/*
 * Resolves the analytics instance from the component's Koin container when invoked, passing the
 * stored qualifier and parameters through.
 */
package vet.inpulse.incardio

import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectFirebaseAnalytics(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> FirebaseAnalytics {
    /**
     * Each call does a new lookup, and nothing is cached in this object.
     */
    override fun invoke(): FirebaseAnalytics =
        component.getKoin().get(FirebaseAnalytics::class, qualifier, parameters)
}
