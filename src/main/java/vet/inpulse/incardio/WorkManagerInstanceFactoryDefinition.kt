/*
 * Returns a factory whose work manager property builds a new AndroidWorkerManager on every read,
 * using the context from the scope that the anonymous object captures.
 */
package vet.inpulse.incardio

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.analytics.AnalyticsWorkerManager
import vet.inpulse.analytics.WorkManagerInstanceFactory
import vet.inpulse.analytics.android.AndroidWorkerManager

object WorkManagerInstanceFactoryDefinition :
    Function2<Scope, ParametersHolder, WorkManagerInstanceFactory> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): WorkManagerInstanceFactory {
        return object : WorkManagerInstanceFactory {
            /**
             * Defined as a getter, not a stored value, so nothing is created until analytics code
             * reads it, and each read creates a new instance.
             */
            override val workManagerInstance: AnalyticsWorkerManager
                get() = AndroidWorkerManager(scope.androidContext())
        }
    }
}
