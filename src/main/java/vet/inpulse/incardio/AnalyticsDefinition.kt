/*
 * Builds the shared Analytics instance when Koin resolves it, from the app's package name, a
 * configured base URL, and an SQL driver factory and work manager factory taken from the same
 * scope.
 */
package vet.inpulse.incardio

import io.ktor.http.Url
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.analytics.Analytics
import vet.inpulse.analytics.WorkManagerInstanceFactory
import vet.inpulse.analytics.db.AnalyticsSqlDriverFactory

/**
 * The base URL is stored as a plain string and parsed into a Url only when Koin first invokes this
 * definition.
 */
class AnalyticsDefinition(val analyticsBaseUrl: String) :
    Function2<Scope, ParametersHolder, Analytics> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = Analytics.init(
        appName = scope.androidContext().packageName,
        baseUrl = Url(analyticsBaseUrl),
        writerKey = "YOUR_ANALYTICS_APP_KEY",
        sqlDriverFactory = scope.get<AnalyticsSqlDriverFactory>(),
        workerManagerFactory = scope.get<WorkManagerInstanceFactory>(),
    )
}
