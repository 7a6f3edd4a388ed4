package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.incardio.core.incloud.InCloudCommunicator

object InCloudCommunicatorFactory : (Scope, ParametersHolder) -> InCloudCommunicator {
    /**
     * All four arguments are resolved by type from Koin; reportPath is a relative path, not
     * under an app directory.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InCloudCommunicator =
        InCloudCommunicator(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            reportPath = "./reports"
        )
}
