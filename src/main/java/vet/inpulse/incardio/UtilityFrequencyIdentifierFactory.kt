/*
 * Module-internal Koin factory that builds a UtilityFrequencyIdentifier from a single dependency
 * resolved by type from the scope, ignoring parameters.
 */
package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.core.client.utils.UtilityFrequencyIdentifier

internal object UtilityFrequencyIdentifierFactory : (Scope, ParametersHolder) -> UtilityFrequencyIdentifier {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): UtilityFrequencyIdentifier {
        return UtilityFrequencyIdentifier(scope.get())
    }
}
