/*
 * Koin factory that builds an AndroidGeolocation from the Android context plus one more dependency
 * resolved by type. Creation fails if Koin has no Android context.
 */
package vet.inpulse.incardio

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.core.android.AndroidGeolocation

object AndroidGeolocationFactory : (Scope, ParametersHolder) -> AndroidGeolocation {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidGeolocation {
        return AndroidGeolocation(scope.androidContext(), scope.get())
    }
}
