/*
 * Koin factory that returns the same BackendConfig instance given at construction on every call,
 * ignoring scope and parameters.
 */
package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.android.BackendConfig

class BackendConfigFactory(private val backendConfig: BackendConfig): (Scope, ParametersHolder) -> BackendConfig {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): BackendConfig {
        return backendConfig
    }
}
