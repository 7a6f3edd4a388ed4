/*
 * Koin factory that returns the Android context cast to InCardioApp. The cast throws
 * ClassCastException if the context is of another type.
 */
package vet.inpulse.incardio

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InCardioAppFactory : (Scope, ParametersHolder) -> InCardioApp {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InCardioApp =
        scope.androidContext() as InCardioApp
}
