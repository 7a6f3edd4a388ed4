/*
 * Starts Koin by hand with the app's own definitions, with NoSession as the session provider, so
 * no account is needed. It resolves the synchronization manager and the general database service,
 * checks a settings round trip, and checks that the database file was created under the app's
 * files directory.
 */
package vet.inpulse.incardio

import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.incloud.InCloudSynchronizationManager
import vet.inpulse.incardio.core.persistence.NoSession
import vet.inpulse.incardio.core.persistence.general.GeneralDBService

/** The app's Koin definitions build the app core services over the app's own H2 database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the part alone, without the app's start (InCardioApp starts Koin)
class AppDefinitionsTest {

    /**
     * startKoin refuses to run while a global Koin context exists, so each test stops its own.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun appCoreServicesResolveOverTheAppDatabase() {
        val app = RuntimeEnvironment.getApplication()
        val koin = startKoin {
            androidContext(app)
            modules(module {
                // Services that need a session provider resolve against NoSession rather than a
                // signed-in account.
                single<AuthSessionProvider> { NoSession }
                single(definition = OkHttpClientDefinition)
                single(definition = DatabaseConnectionManagerDefinition)
                single(definition = GeneralDBServiceDefinition)
                single(definition = InCloudDBServiceDefinition)
                single(definition = UserDBServiceDefinition)
                single(definition = ExamDBServiceDefinition)
                single(definition = HttpRequestServiceDefinition("http://localhost/"))
                single(definition = InCloudCommunicatorFactory)
                single(definition = InCloudSynchronizationManagerFactory)
            })
        }.koin

        // Resolving the manager builds its whole dependency chain, so a broken definition fails
        // here; the instance itself is not used.
        koin.get<InCloudSynchronizationManager>()
        val general = koin.get<GeneralDBService>()
        general.saveSettings("key", "value")
        assertEquals("value", general.loadSettings("key"))
        // listFiles gives null when the directory is missing, so the !! fails the test in that
        // case too.
        assertTrue(File(app.filesDir, "database").listFiles()!!.any { it.name.startsWith("incardio_db") })
    }
}
