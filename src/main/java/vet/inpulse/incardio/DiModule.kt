package vet.inpulse.incardio

import android.content.Context
import androidx.work.WorkManager
import c4.e_2
import com.google.firebase.analytics.FirebaseAnalytics
import okhttp3.OkHttpClient
import org.koin.dsl.bind
import org.koin.dsl.module
import vet.inpulse.analytics.Analytics
import vet.inpulse.analytics.WorkManagerInstanceFactory
import vet.inpulse.analytics.android.AndroidSqlDriverFactory
import vet.inpulse.analytics.db.AnalyticsSqlDriverFactory
import vet.inpulse.android.BackendConfig
import vet.inpulse.android.cloud.CloudController
import vet.inpulse.android.devicepicker.LocatorService
import vet.inpulse.core.acquisition.AcquisitionStarter
import vet.inpulse.core.acquisition.modules.implementations.ppg.calibration.PpgParametersProvider
import vet.inpulse.core.android.AndroidGeolocation
import vet.inpulse.core.client.apis.AuthenticationApi
import vet.inpulse.core.client.apis.GeoLocationApi
import vet.inpulse.core.client.apis.impl.GeoLocationApiKtor
import vet.inpulse.core.client.shared.cloud.FirmwareGetter
import vet.inpulse.core.client.shared.cloud.impl.RealFirmwareGetter
import vet.inpulse.core.client.utils.GeolocationService
import vet.inpulse.core.client.utils.UtilityFrequencyIdentifier
import vet.inpulse.core.models.repository.StringsRepository
import vet.inpulse.core.signalprocessing.nibp.NibpCalculator
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.incloud.HttpRequestService
import vet.inpulse.incardio.core.incloud.InCloudCommunicator
import vet.inpulse.incardio.core.incloud.InCloudSynchronizationManager
import vet.inpulse.incardio.core.persistence.DatabaseConnectionManager
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.core.persistence.general.GeneralDBService
import vet.inpulse.incardio.core.persistence.incloud.InCloudDBService
import vet.inpulse.incardio.core.persistence.users.UserDBService
import vet.inpulse.libcomm.core.device.types.bt_macs.EspressifBtMacPatternProvider
import vet.inpulse.libcomm.core.device.types.bt_macs.RemoteEspressifBtMacPatternProvider
import vet.inpulse.libcomm.core.locator.DeviceLocator
import vet.inpulse.shared.all.cloud.FileDownloader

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
    single { InCardioApp() }
    single { AndroidAuthSessionProvider() }.bind<AuthSessionProvider>()
    single { OkHttpClient() }
    single { DatabaseConnectionManager() }
    single { GeneralDBService() }
    single { InCloudDBService() }
    single { UserDBService() }
    single { ExamDBService() }
    // The base URL is fixed when the module is created.
    single { HttpRequestService(backendBaseUrl) }
    single { InCloudCommunicator() }
    single { InCloudSynchronizationManager() }
    single { GeoLocationApiKtor() }.bind<GeoLocationApi>()
    single { AndroidGeolocation() }.bind<GeolocationService>()
    single { UtilityFrequencyIdentifier() }
    single { LocatorService() }
    single { StringsRepository() }
    single { FileDownloader() }
    single { PpgParametersProvider() }
    single { NibpCalculator() }
    // Registers the exact instance passed in. AuthenticationApi below receives that instance
    // directly rather than through get().
    single { backendConfig }
    single { e_2() }
    single { AuthenticationApi(backendConfig) }
    single { CloudController() }
    // get() here also takes Context from the container.
    single { FirebaseAnalytics.getInstance(get()) }
    single { AcquisitionStarter() }
    // createdAtStart builds this when Koin starts, not on first use, and it keeps the context
    // passed to createDiModule. bind also makes it resolvable as EspressifBtMacPatternProvider.
    single(createdAtStart = true) { RemoteEspressifBtMacPatternProvider(context) }.bind<EspressifBtMacPatternProvider>()
    // factory gives every get() a new DeviceLocator, unlike the single definitions here.
    factory { DeviceLocator() }
    single { RealFirmwareGetter() }.bind<FirmwareGetter>()

    // These types are registered only when useAnalytics is true (false by default). Otherwise,
    // resolving them fails.
    if (useAnalytics) {
        single { AndroidSqlDriverFactory() }.bind<AnalyticsSqlDriverFactory>()
        single {
            object : WorkManagerInstanceFactory {
                /**
                 * get() resolves Context from the Koin container, not the context parameter.
                 */
                override fun getInstance(): WorkManager = WorkManager.getInstance(get())
            }
        }.bind<WorkManagerInstanceFactory>()
        // Created eagerly at startup, so this Analytics exists even if nothing injects it.
        single(createdAtStart = true) { Analytics(analyticsBaseUrl) }
    }
}
