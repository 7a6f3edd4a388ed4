/*
 * Koin factory that builds a LocatorService from the Android context and one further dependency
 * resolved by type from the scope.
 */
package vet.inpulse.incardio

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.android.devicepicker.LocatorService

object LocatorServiceFactory : (Scope, ParametersHolder) -> LocatorService {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LocatorService =
        LocatorService(scope.androidContext(), scope.get())
}
