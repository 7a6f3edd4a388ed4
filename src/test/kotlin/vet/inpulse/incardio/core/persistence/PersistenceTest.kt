/*
 * Exercises the persistence services against a file H2 database that TestDatabase creates in a
 * fresh temporary folder and migrates on construction. Each test builds its own TestDatabase,
 * wraps it in GeneralDBService, UserDBService or ExamDBService with NoSession, and reads back
 * through the same services what it wrote. The cases cover several behaviours: the schema version
 * and seed data left by DbMigrator, the refusal of a stored version newer than the app's, and the
 * rebuilding of an exam's patient, owner, veterinarian and establishment. They also cover reports
 * reloaded by id and saved again after being marked deleted.
 */
package vet.inpulse.incardio.core.persistence

import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.report.Report
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.core.entity.users.address.Address
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.core.persistence.general.DBConfig
import vet.inpulse.incardio.core.persistence.general.GeneralDBService
import vet.inpulse.incardio.core.persistence.migrator.DbMigrator
import vet.inpulse.incardio.core.persistence.users.UserDBService

class PersistenceTest {

    @Test
    fun newDatabaseIsCreatedAtTheLatestVersionAndReopenedAsIs() {
        val db = TestDatabase()
        val general = GeneralDBService(db, NoSession)
        // TestDatabase's init has already run DbMigrator, so the stored DB_VERSION config is
        // expected to be the latest schema version, 18.
        assertEquals("18", general.loadDatabaseConfig(DBConfig.DB_VERSION))
        val users = UserDBService(db, NoSession)
        // single fails unless exactly one seeded country has the acronym "BR"; the first of its
        // states must then have seeded cities.
        val brazil = users.listCountries().single { it.acronym == "BR" }
        val states = users.listStatesOfACountry(brazil)
        assertTrue(users.listCitiesOfAState(states.first(), brazil).isNotEmpty())
        assertTrue(general.loadAllPhrases().isNotEmpty())
        // listAllSpecies returns a nullable list, so !! fails the test with a NullPointerException
        // when it gives null; breeds are listed for the first species' id.
        assertTrue(users.listAllBreeds(users.listAllSpecies()!!.first().id).isNotEmpty())

        // A row is written before the migrator runs a second time on the same database, and the
        // assertion expects that rerun to keep the row as it is, neither dropping nor duplicating
        // it.
        users.saveOwner(Owner("Ana"))
        DbMigrator.createOrMigrate(db.pool.connection)
        assertEquals(listOf("Ana"), users.listOwners().map { it.name })
    }

    @Test(expected = IllegalStateException::class)
    fun aDatabaseNewerThanTheAppIsRefused() {
        val db = TestDatabase()
        // Stamps the version one above the 18 this build expects; the test passes only if
        // createOrMigrate throws IllegalStateException instead of opening that database.
        GeneralDBService(db, NoSession).saveDatabaseConfig(DBConfig.DB_VERSION, "19")
        DbMigrator.createOrMigrate(db.pool.connection)
    }

    @Test
    fun examWithPatientOwnerVetAndEstablishmentIsSavedAndReadBack() {
        val db = TestDatabase()
        val users = UserDBService(db, NoSession)
        val exams = ExamDBService(db, NoSession)

        // Every related entity is saved before the exam header that points to it, so the header's
        // references exist when it is written.
        val owner = Owner("Ana").apply { email = "ana@example.org" }
        users.saveOwner(owner)
        val place = Establishment("Clinic").apply {
            id = UUID.randomUUID()
            address = Address().apply { street = "Main street 1"; CEP = "90000-000" }
        }
        users.saveEstablishment(place)
        val vet = Veterinarian("Dr. Bia").apply { crmv = "RS-123"; establishment = place }
        users.saveVeterinarian(vet)
        // Inside apply the local owner shadows the Animal property of the same name, so this.owner
        // names the property and owner the saved Owner.
        val patient = Animal("Rex").apply { id = UUID.randomUUID(); this.owner = owner; weight = 12.5 }
        users.saveAnimal(patient)

        val exam = Exam().apply {
            id = UUID.randomUUID()
            animal = patient
            veterinarianResponsible = vet
            establishment = place
            date = java.util.Calendar.getInstance()
        }
        exams.saveExamHeader(exam)

        // loadExamStructure returns null for an unknown id, hence the !!; the checks show that the
        // animal, its owner, the veterinarian with its crmv and the establishment are rebuilt from
        // their own rows.
        val loaded = exams.loadExamStructure(exam.id)!!
        assertEquals("Rex", loaded.animal.name)
        assertEquals("Ana", loaded.animal.owner.name)
        assertEquals("Dr. Bia", loaded.veterinarianResponsible.name)
        assertEquals("RS-123", loaded.veterinarianResponsible.crmv)
        assertEquals("Clinic", loaded.establishment.name)
        // The address is read through loadEstablishment, separately from the exam's establishment.
        assertEquals("Main street 1", users.loadEstablishment(place.id).address.street)
    }

    @Test
    fun aReportIsLoadedByItsIdAndSavedAgainAfterItWasDeleted() {
        val db = TestDatabase()
        val users = UserDBService(db, NoSession)
        val exams = ExamDBService(db, NoSession)
        // also returns the entity it was given, so each of these lines both saves it and keeps it
        // for the exam below.
        val vet = Veterinarian("Dr. Bia").also { users.saveVeterinarian(it) }
        val patient = Animal("Rex").apply { id = UUID.randomUUID() }.also { users.saveAnimal(it) }
        val exam = Exam().apply {
            id = UUID.randomUUID(); animal = patient; veterinarianResponsible = vet; date = java.util.Calendar.getInstance()
        }
        exams.saveExamHeader(exam)
        // Each call builds a report on the same exam with a fresh id and the same analyst,
        // differing only in its comment.
        fun report(comment: String) = Report(exam).apply {
            id = UUID.randomUUID(); analist = vet; this.comment = comment; date = java.util.Calendar.getInstance()
        }
        // The older report is dated one day back and stored through synchronizeReportFromServer; a
        // newer report of the same exam is then saved, yet loading by the older id must still
        // return the older comment.
        val older = report("older").apply { lastModified = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_MONTH, -1) } }
        exams.synchronizeReportFromServer(older)
        exams.saveReport(report("newer"))
        assertEquals("older", exams.loadReport(older.id)!!.comment)

        // The same report is saved marked deleted and then undeleted with a new comment; the
        // reload expects the second save to have been stored.
        exams.saveReport(older.apply { isDeleted = true })
        exams.saveReport(older.apply { isDeleted = false; comment = "restored" })
        assertEquals("restored", exams.loadReport(older.id)!!.comment)
    }
}
