/*
 * Builds the Koin module that wires the app's services, passing the constructor arguments
 * (context, backend config and base URLs) into the definitions that use them. Most entries are
 * singletons, one is a factory, and the analytics entries are added only when requested. Koin
 * resolves each dependency when it is looked up, so declaration order here does not set creation
 * order.
 */
package vet.inpulse.incardio

import android.content.Context
import org.koin.dsl.bind
import org.koin.dsl.module
import vet.inpulse.analytics.WorkManagerInstanceFactory
import vet.inpulse.analytics.db.AnalyticsSqlDriverFactory
import vet.inpulse.android.BackendConfig
import vet.inpulse.core.client.apis.GeoLocationApi
import vet.inpulse.core.client.shared.cloud.FirmwareGetter
import vet.inpulse.core.client.utils.GeolocationService
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.libcomm.core.device.types.bt_macs.EspressifBtMacPatternProvider

/**
 * @param context use an app context. passing an activity context will cause memory leaks.
 */
fun createDiModule(
    context: Context,
    backendConfig: BackendConfig,
    backendBaseUrl: String,
    analyticsBaseUrl: String,
    useAnalytics: Boolean = false,
) = module {
    single(definition = InCardioAppFactory)
    // bind also registers this same single instance under AuthSessionProvider, so code that asks
    // for the interface gets the shared object.
    single(definition = AndroidAuthSessionProviderFactory).bind<AuthSessionProvider>()
    single(definition = OkHttpClientDefinition)
    single(definition = DatabaseConnectionManagerDefinition)
    single(definition = GeneralDBServiceDefinition)
    single(definition = InCloudDBServiceDefinition)
    single(definition = UserDBServiceDefinition)
    single(definition = ExamDBServiceDefinition)
    // The base URL is a fixed value captured when the module is built, not a lookup in the
    // container.
    single(definition = HttpRequestServiceDefinition(backendBaseUrl))
    single(definition = InCloudCommunicatorFactory)
    single(definition = InCloudSynchronizationManagerFactory)
    single(definition = GeoLocationApiFactory).bind<GeoLocationApi>()
    single(definition = AndroidGeolocationFactory).bind<GeolocationService>()
    single(definition = UtilityFrequencyIdentifierFactory)
    single(definition = LocatorServiceFactory)
    single(definition = StringsRepositoryFactory)
    single(definition = FileDownloaderFactory)
    single(definition = PpgParametersProviderFactory)
    single(definition = NibpCalculatorFactory)
    single(definition = BackendConfigFactory(backendConfig))
    single(definition = HttpClientFactory)
    single(definition = AuthenticationApiFactory(backendConfig))
    single(definition = CloudControllerFactory)
    single(definition = FirebaseAnalyticsFactory)
    single(definition = AcquisitionStarterFactory)
    // createdAtStart makes Koin build this instance as soon as the module is loaded, not on first
    // injection. It is the only definition that receives the context.
    single(createdAtStart = true, definition = MacPatternProviderDefinition(context)).bind<EspressifBtMacPatternProvider>()
    // As a factory, this definition runs again on every lookup and returns a fresh object.
    factory(definition = DeviceLocatorDefinition)
    single(definition = FirmwareGetterDefinition).bind<FirmwareGetter>()

    // When useAnalytics is false (the default), these three bindings do not exist, so any lookup
    // of them fails when Koin resolves it.
    if (useAnalytics) {
        single(definition = SqlDriverFactoryDefinition).bind<AnalyticsSqlDriverFactory>()
        single(definition = WorkManagerInstanceFactoryDefinition).bind<WorkManagerInstanceFactory>()
        // Eager creation builds analytics at startup even if nothing injects it.
        single(createdAtStart = true, definition = AnalyticsDefinition(analyticsBaseUrl))
    }
}
