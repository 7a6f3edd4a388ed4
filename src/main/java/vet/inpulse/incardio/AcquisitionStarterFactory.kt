/*
 * Koin factory that builds an AcquisitionStarter. It fills both constructor arguments by type from
 * the given scope and ignores the parameters holder.
 */
package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.core.acquisition.AcquisitionStarter

object AcquisitionStarterFactory : (Scope, ParametersHolder) -> AcquisitionStarter {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AcquisitionStarter {
        return AcquisitionStarter(scope.get(), scope.get())
    }
}
