/*
 * Exercises the client database connector over a new in-memory database with foreign keys on. A
 * table of cases says, for each synchronizable type, how to save a sample entity and how to load
 * and delete it by id. One test runs every case through save, load, soft delete and listing for
 * sync. The other saves nibp, monitor event and drug infusion data under one anesthetic record. It
 * checks that they load back, show up as record data headers and give the earliest timestamp, and
 * that a nibp result can be removed by its timestamp.
 */
package vet.inpulse.core.client.persistence.database.implementation

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.core.client.persistence.database.DatabaseMonitor
import vet.inpulse.core.models.model.*
import vet.inpulse.core.models.repository.StringsRepository
import java.util.Locale
import java.util.Properties
import java.util.UUID

class ClientDatabaseConnectorTest {
    /**
     * JUnit creates a new instance for each test method, so these fields give every test an empty
     * database of its own.
     */
    private val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY, Properties().apply { put("foreign_keys", "true") })
        .also { DatabaseMonitor.schema.create(it) }
    private val db = ClientDatabaseConnector.createDatabaseTransacter(driver)
    private val connector = ClientDatabaseConnector(db, StringsRepository(Locale.ENGLISH))

    /**
     * One row of the round-trip table. type serves both as the assertion message and as the key
     * for the sync map. save must return an entity whose id is set.
     */
    private class Case(
        val type: SynchronizableType,
        val save: suspend () -> Synchronizable,
        val load: suspend (UUID) -> Synchronizable?,
        val delete: suspend (UUID) -> Result<Unit>,
    )

    /**
     * Each call builds a new, fully specified anesthetic record, so both tests can save one of
     * their own.
     */
    private fun anesthetic() = AnestheticRecord(10L, null, "propofol", ASA.II, null, null, 80, 1.5f, null, 8,
        Hydration.NORMAL, Pain.NO_PAIN, null, null, null, null, null, null, "spay", "A-1", null, 20, null,
        PatientState.CALM, null, 38.5f, Ventilation.SPONTANEOUS, null, false, 0L)

    /**
     * with(connector) lets the lambdas call connector methods unqualified; a lambda runs only when
     * the test invokes it.
     */
    private val cases = with(connector) {
        listOf(
            Case(SynchronizableType.PATIENT, { savePatient(Patient("Rex", weight = 12.5f, gender = Gender.MALE)).getOrThrow() },
                { loadPatient(it).getOrThrow() }, { deletePatient(it) }),
            Case(SynchronizableType.OWNER, { saveOwner(Owner("Ana", Gender.FEMALE, "r1", null, "a@b.c", null)).getOrThrow() },
                { loadOwner(it).getOrThrow() }, { deleteOwner(it) }),
            Case(SynchronizableType.VETERINARIAN, { saveVeterinarian(Veterinarian("Dr. Lu", "CRMV: 1")).getOrThrow() },
                { loadVeterinarian(it).getOrThrow() }, { deleteVeterinarian(it) }),
            Case(SynchronizableType.ESTABLISHMENT, { saveEstablishment(Establishment("Clinic", phone = "123")).getOrThrow() },
                { loadEstablishment(it).getOrThrow() }, { deleteEstablishment(it) }),
            Case(SynchronizableType.ANESTHETIC_RECORD, { saveAnestheticRecord(anesthetic()).getOrThrow() },
                { loadAnestheticRecord(it).getOrThrow() }, { deleteRecord(it) }),
            Case(SynchronizableType.NIBP_RECORD, {
                saveNibpRecord(NibpRecord("N-1", null, null, null, "120", "90", "70", 1L, null, null, null, null, 5L, false, 0L)).getOrThrow()
            }, { loadNibpRecord(it).getOrThrow() }, { deleteRecord(it) }),
            Case(SynchronizableType.ECG_RECORD, {
                saveEcgRecord(EcgRecord("E-1", "none", "ok", null, null, null, null, null, 7L, false, 0L)).getOrThrow()
            }, { loadEcgRecord(it).getOrThrow() }, { deleteRecord(it) }),
        )
    }

    @Test
    fun eachSynchronizableEntityIsSavedLoadedMarkedDeletedAndListedForSync() = runBlocking {
        // All cases run in turn on the same database, and each type gets exactly one entity, which
        // the sync map check below depends on.
        for (case in cases) {
            val saved = case.save()
            val id = saved.id!!
            // The loaded entity must equal the saved one, so any value the connector drops or
            // changes between saving and loading fails here.
            assertEquals(case.type.name, saved, case.load(id))
            case.delete(id).getOrThrow()
            // Delete marks the entity instead of removing it: the entity still loads, with deleted
            // set.
            assertTrue(case.type.name, case.load(id)!!.deleted)
            // A deleted entity is still listed in the sync map, and the map's keys must be exactly
            // this one id.
            assertEquals(case.type.name, setOf(id), connector.loadSynchronizableElementsSyncMap(case.type).getOrThrow().keys)
        }
    }

    @Test
    fun recordDataIsSavedAndListedForItsRecord() = runBlocking {
        // The anesthetic record is saved first so the record data below has a record id to belong
        // to.
        val record = connector.saveAnestheticRecord(anesthetic()).getOrThrow().id!!
        // The drug gets the same number, 3, that the infusion below takes as its first argument.
        db.staticDataQueries.insertDrug(Drug(3, "Dipirona", "", "Dipyrone", "", "Dipirona", "", true, listOf(1, 2), DrugDosageUnit.UNKNOWN).toDbEntity())
        val indexes = BloodPressureIndexes(BloodPressureIndex.Systolic(1), BloodPressureIndex.Mean(2), BloodPressureIndex.Diastolic(3))
        val nibp = NibpResultElement(100L, BloodPressures(BloodPressure.Systolic(120), BloodPressure.Mean(90), BloodPressure.Diastolic(70)),
            0, indexes, indexes, 9, false, PulsePerMinute(60))
        val event = MonitorEventElement(200L, "incision", MonitorEventType.SURGERY_START, UUID.randomUUID())
        val infusion = DrugInfusionElement(3, 2.5f, 300L, continuous = true, finalTime = null, timeUnit = InfusionTimeUnit.HOURS, id = UUID.randomUUID())

        connector.saveNibpResult(nibp, record).getOrThrow()
        connector.saveMonitorEvent(event, record).getOrThrow()
        connector.saveDrugInfusion(infusion, record).getOrThrow()

        // Each list must hold exactly the one element saved, equal to it.
        assertEquals(listOf(nibp), connector.loadNibpResults(record).getOrThrow())
        assertEquals(listOf(event), connector.loadMonitorEvents(record).getOrThrow())
        assertEquals(listOf(infusion), connector.loadDrugInfusions(record).getOrThrow())
        // Each kind of saved data leaves a header of its type. The set compares only the types,
        // not how many headers each one has.
        assertEquals(setOf(RecordDataType.NIBP_RESULT, RecordDataType.MONITOR_EVENT, RecordDataType.DRUG_INFUSION),
            connector.loadAllRecordDataHeaders().getOrThrow().map { it.recordDataType }.toSet())
        // The earliest time is the nibp result's 100, ahead of the 200 and 300 given to the event
        // and the infusion.
        assertEquals(100L, connector.calculateFirstRecordDataTimeOrNull(record).getOrThrow())

        // A nibp result is deleted by its timestamp together with its record id.
        connector.deleteNibpResult(100L, record).getOrThrow()
        assertEquals(emptyList<NibpResultElement>(), connector.loadNibpResults(record).getOrThrow())
    }
}
