/*
 * Koin factory that builds an InCloudSynchronizationManager. It resolves all four constructor
 * arguments by type from the scope, so each must be registered in Koin or resolution throws.
 */
package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.incardio.core.incloud.InCloudSynchronizationManager

object InCloudSynchronizationManagerFactory : (Scope, ParametersHolder) -> InCloudSynchronizationManager {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InCloudSynchronizationManager =
        InCloudSynchronizationManager(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
