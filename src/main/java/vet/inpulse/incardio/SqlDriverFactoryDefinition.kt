/*
 * Provides the Android SQL driver factory used by the analytics library, built from the
 * application context held in the Koin scope.
 */
package vet.inpulse.incardio

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.analytics.android.AndroidSqlDriverFactory

object SqlDriverFactoryDefinition : Function2<Scope, ParametersHolder, AndroidSqlDriverFactory> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        AndroidSqlDriverFactory(scope.androidContext())
}
