/*
 * Koin factory that returns the FirebaseAnalytics instance for the app's Android context.
 * getInstance hands back a shared instance rather than building a new one.
 */
package vet.inpulse.incardio

import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FirebaseAnalyticsFactory : (Scope, ParametersHolder) -> FirebaseAnalytics {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): FirebaseAnalytics =
        FirebaseAnalytics.getInstance(scope.androidContext())
}
