/*
 * Koin factory that builds an AndroidAuthSessionProvider from the scope's Android context, so Koin
 * must have been started with an Android context registered.
 */
package vet.inpulse.incardio

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.incardio.account.AndroidAuthSessionProvider

object AndroidAuthSessionProviderFactory : (Scope, ParametersHolder) -> AndroidAuthSessionProvider {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidAuthSessionProvider =
        AndroidAuthSessionProvider(scope.androidContext())
}
