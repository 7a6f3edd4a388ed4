/*
 * Checks that the client schema also works on the Android SQLite driver under Robolectric. A
 * patient is saved through one driver and that driver is closed. A second driver then opens the
 * same database file name; it must report the schema's version as user_version and load the same
 * patient back.
 */
package vet.inpulse.core.client.persistence.database

import org.robolectric.RuntimeEnvironment
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vet.inpulse.core.client.persistence.database.implementation.ClientDatabaseConnector
import vet.inpulse.core.models.model.Gender
import vet.inpulse.core.models.model.Patient
import vet.inpulse.core.models.repository.StringsRepository
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AndroidDatabaseTest {

    @Test
    fun theSchemaIsCreatedOnAndroidSqliteAndAPatientIsSavedAndLoadedAgain() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // Given a schema, AndroidSqliteDriver creates the tables when it first opens the named
        // database file in the Robolectric application context.
        val driver = AndroidSqliteDriver(DatabaseMonitor.schema, context, "client.db")
        val connector = ClientDatabaseConnector(ClientDatabaseConnector.createDatabaseTransacter(driver), StringsRepository(Locale.ENGLISH))
        val saved = connector.savePatient(Patient("Rex", weight = 12.5f, gender = Gender.MALE)).getOrThrow()
        // Closing first makes the second driver open the file again instead of sharing this
        // connection.
        driver.close()

        // Opened again, the file keeps its version and its rows.
        val reopened = AndroidSqliteDriver(DatabaseMonitor.schema, context, "client.db")
        val version = reopened.executeQuery(null, "PRAGMA user_version", { c -> c.next(); QueryResult.Value(c.getLong(0)) }, 0).value
        assertEquals(DatabaseMonitor.schema.version, version)
        val again = ClientDatabaseConnector(ClientDatabaseConnector.createDatabaseTransacter(reopened), StringsRepository(Locale.ENGLISH))
        assertEquals(saved, again.loadPatient(saved.id!!).getOrThrow())
    }
}
