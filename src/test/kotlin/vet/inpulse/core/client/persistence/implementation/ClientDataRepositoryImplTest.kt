/*
 * Checks that the repository assembles a full anesthetic record from separate saves. The
 * repository runs over an in-memory database with the client schema and foreign keys on, a
 * streaming controller in a temporary folder and the static-data connector. The test saves a
 * patient, a veterinarian, a record that points to both and one nibp result. It then loads the
 * full record and compares each joined part with what was saved.
 */
package vet.inpulse.core.client.persistence.implementation

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import vet.inpulse.core.client.persistence.database.DatabaseMonitor
import vet.inpulse.core.client.persistence.database.implementation.ClientDatabaseConnector
import vet.inpulse.core.client.persistence.database.implementation.ClientStaticDataDatabaseConnector
import vet.inpulse.core.client.persistence.streams.controller.implementation.ClientStreamingController
import vet.inpulse.core.models.model.*
import vet.inpulse.core.models.repository.StringsRepository
import java.util.Locale
import java.util.Properties

class ClientDataRepositoryImplTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun fullRecordJoinsItsPatientResponsibleAndNibpResults() = runBlocking {
        val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY, Properties().apply { put("foreign_keys", "true") })
            .also { DatabaseMonitor.schema.create(it) }
        val db = ClientDatabaseConnector.createDatabaseTransacter(driver)
        // Both connectors get the same transacter, so the database and static-data sides use one
        // database.
        val repo = ClientDataRepositoryImpl(ClientDatabaseConnector(db, StringsRepository(Locale.ENGLISH)),
            ClientStreamingController(folder.root), ClientStaticDataDatabaseConnector(db))

        val patient = repo.savePatient(Patient("Rex", weight = 12.5f, gender = Gender.MALE)).getOrThrow()
        val vet = repo.saveVeterinarian(Veterinarian("Dr. Lu", "CRMV: 1")).getOrThrow()
        // The record refers to the saved patient and veterinarian by id; no surgeon is passed.
        val record = repo.saveAnestheticRecord(AnestheticRecord.create(patientId = patient.id, responsibleId = vet.id)).getOrThrow()
        val indexes = BloodPressureIndexes(BloodPressureIndex.Systolic(1), BloodPressureIndex.Mean(2), BloodPressureIndex.Diastolic(3))
        val nibp = NibpResultElement(100L, BloodPressures(BloodPressure.Systolic(120), BloodPressure.Mean(90), BloodPressure.Diastolic(70)),
            0, indexes, indexes, 9, false, PulsePerMinute(60))
        repo.saveNibpResult(nibp, record.id!!).getOrThrow()

        // Loading by id brings back the record together with the patient, the responsible
        // veterinarian and the nibp results saved above.
        val full = repo.loadFullAnestheticRecord(record.id!!).getOrThrow()
        assertEquals(record.id, full.record.id)
        assertEquals(patient, full.patient)
        assertEquals(vet, full.responsible)
        assertEquals(null, full.surgeon)
        assertEquals(listOf(nibp), full.nibpList)
        // With a single nibp result, the first record data time is its timestamp, 100.
        assertEquals(100L, full.getFirstRecordDataTime())
    }
}
