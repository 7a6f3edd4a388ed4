/*
 * Koin factory that builds a CloudController, filling its four constructor arguments by type from
 * the scope in declaration order.
 */
package vet.inpulse.incardio

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.android.cloud.CloudController

object CloudControllerFactory : (Scope, ParametersHolder) -> CloudController {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CloudController =
        CloudController(scope.get(), scope.get(), scope.get(), scope.get())
}
