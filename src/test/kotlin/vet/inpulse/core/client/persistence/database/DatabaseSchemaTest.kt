/*
 * Checks the client SQLite schema on in-memory JDBC databases. The first test builds one database
 * with the schema's create step and another from hand-written version 1 tables plus sample rows.
 * It migrates the second to the current version and compares the two by table and view names and
 * their columns. It then checks that the sample rows were carried into the newer tables. The
 * second test inserts an organization with an ECG record and report, and checks that deleting the
 * organization through the generated queries leaves no report behind.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import vet.inpulse.core.client.persistence.database.implementation.ClientDatabaseConnector
import java.util.Properties
import java.util.UUID

class DatabaseSchemaTest {

    // The tables as they stood at version 1, read back from what migration steps 1 to 12 change.
    private val version1 = listOf(
        "CREATE TABLE Organization (id TEXT PRIMARY KEY NOT NULL)",
        "CREATE TABLE OrganizationUser (userAccountId TEXT NOT NULL, organizationId TEXT NOT NULL, PRIMARY KEY (userAccountId, organizationId))",
        "CREATE TABLE SpeciesEntity (id INTEGER PRIMARY KEY NOT NULL, pt TEXT NOT NULL DEFAULT '', en TEXT NOT NULL DEFAULT '')",
        "CREATE TABLE DbVersion (versionType TEXT PRIMARY KEY NOT NULL, version INTEGER NOT NULL)",
        "CREATE TABLE BreedEntity (id INTEGER PRIMARY KEY NOT NULL, speciesId INTEGER NOT NULL, pt TEXT NOT NULL DEFAULT '', en TEXT NOT NULL DEFAULT '')",
        "CREATE TABLE DrugEntity (id INTEGER PRIMARY KEY NOT NULL, pt TEXT)",
        "CREATE TABLE EstablishmentEntity (id TEXT PRIMARY KEY NOT NULL, name TEXT NOT NULL, address TEXT, cnpj TEXT, legalName TEXT, phone TEXT, orgId TEXT, lastModified INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE PatientEntity (id TEXT PRIMARY KEY NOT NULL, name TEXT NOT NULL, ownerName TEXT, gender INTEGER, speciesId INTEGER, breedId INTEGER, birthDate INTEGER, weight REAL, orgId TEXT, lastModified INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE VeterinarianEntity (id TEXT PRIMARY KEY NOT NULL, name TEXT NOT NULL, crmv TEXT, email TEXT, phone TEXT, orgId TEXT, lastModified INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE AnestheticRecordEntity (id TEXT PRIMARY KEY NOT NULL, patientId TEXT, establishmentId TEXT, responsibleId TEXT, orgId TEXT, anesthesiaStart INTEGER NOT NULL, anesthesiaEnd INTEGER, anestheticInductionMedication TEXT, asaClassification INTEGER, auxiliary1Id TEXT, auxiliary2Id TEXT, cardiacFrequency INTEGER, crt REAL, hoursInFasting INTEGER, hydrationLevel INTEGER, painScale INTEGER, postAnestheticComments TEXT, postAnestheticMedication TEXT, preEvalDrugs TEXT, preEvalExams TEXT, preanestheticMedication TEXT, procedureDescription TEXT, refCode TEXT, regionalBlock TEXT, respiratoryFrequency INTEGER, state INTEGER, surgeonId TEXT, temperature REAL, ventilation INTEGER, deleted INTEGER NOT NULL DEFAULT 0, lastModified INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE HrvEntity (recordId TEXT NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY (recordId, timestamp))",
        "CREATE TABLE MonitorEventEntity (id TEXT PRIMARY KEY NOT NULL, eventDescription TEXT, timestamp INTEGER NOT NULL, eventType INTEGER, recordId TEXT NOT NULL)",
        "CREATE TABLE TempEntity (recordId TEXT NOT NULL, timestamp INTEGER NOT NULL, value1 REAL NOT NULL, value2 REAL NOT NULL, PRIMARY KEY (timestamp, recordId))",
        "CREATE TABLE PpgPulseEntity (recordId TEXT NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY (recordId, timestamp))",
        "CREATE TABLE Spo2Entity (recordId TEXT NOT NULL, timestamp INTEGER NOT NULL, value REAL NOT NULL, PRIMARY KEY (timestamp, recordId))",
        "CREATE TABLE DrugInfusionEntity (id TEXT NOT NULL PRIMARY KEY, recordId TEXT NOT NULL, amount REAL NOT NULL, constituentUnit INTEGER, continuous INTEGER NOT NULL DEFAULT 0, diluentUnit INTEGER, drugId INTEGER NOT NULL, finalTime INTEGER, initialTime INTEGER NOT NULL, timeUnit INTEGER)",
        "CREATE TABLE RecordDataHeaderEntity (recordId TEXT NOT NULL, recordDataType INTEGER NOT NULL, lastModified INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (recordId, recordDataType))",
        "CREATE TABLE NibpResultEntity (recordId TEXT NOT NULL, systolicValue INTEGER NOT NULL, meanValue INTEGER NOT NULL, diastolicValue INTEGER NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY (timestamp, recordId))",
    )

    /**
     * Runs a query and collects the first column of every row as a string. A NULL in that column
     * fails the non-null assertion, so this suits only queries whose first column is never NULL.
     */
    private fun SqlDriver.strings(sql: String): List<String> =
        executeQuery(null, sql, { c ->
            QueryResult.Value(buildList { while (c.next().value) add(c.getString(0)!!) })
        }, 0).value

    /**
     * Maps each table and view name, in name order, to its column names in declared order. For
     * example, a table PatientEntity with columns id and name gives PatientEntity -> [id, name].
     * Column lists compare in order, so a migration that puts a column in a different position
     * than create does fails the comparison. Column types, constraints, defaults and indexes are
     * not part of the shape.
     */
    private fun SqlDriver.shape(): Map<String, List<String>> =
        strings("SELECT name FROM sqlite_master WHERE type IN ('table', 'view') ORDER BY name")
            .associateWith { strings("SELECT name FROM pragma_table_info('$it')") }

    @Test
    fun migratingFromVersion1EndsInTheShapeThatCreateBuilds() {
        // The reference database is built directly by create.
        val created = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
        DatabaseMonitor.schema.create(created)

        // This database starts from the version 1 statements only; create never runs on it.
        val migrated = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
        version1.forEach { migrated.execute(null, it, 0) }
        // id and anesthesiaStart are the version 1 NOT NULL columns without defaults. refCode is
        // set so its value can be followed through the migration.
        migrated.execute(null, "INSERT INTO AnestheticRecordEntity (id, anesthesiaStart, refCode) VALUES ('a1', 42, 'R-1')", 0)
        // ownerName is set so its value can be followed after it leaves PatientEntity.
        migrated.execute(null, "INSERT INTO PatientEntity (id, name, ownerName) VALUES ('p1', 'Rex', 'Ana')", 0)
        // One call migrates from version 1 to the current version, running the steps in between in
        // order.
        DatabaseMonitor.schema.migrate(migrated, 1, DatabaseMonitor.schema.version)

        // Adding a migration step raises the schema version, and this expected number has to rise
        // with it.
        assertEquals(13L, DatabaseMonitor.schema.version)
        // Both maps must match exactly: any table, view or column that create builds but the
        // migrations don't, or the other way round, fails here.
        assertEquals(created.shape(), migrated.shape())
        // Step 2 moves the anesthetic row's common columns into RecordEntity; step 11 makes the
        // patient's owner name an owner of its own.
        assertEquals(listOf("a1|1|42|R-1"), migrated.strings(
            "SELECT r.id || '|' || r.recordType || '|' || r.recordStart || '|' || a.refCode FROM RecordEntity r JOIN AnestheticRecordEntity a USING (id)"))
        // The expected row p1|Ana pairs the patient's id with the name that was its ownerName
        // column at version 1.
        assertEquals(listOf("p1|Ana"), migrated.strings("SELECT patientId || '|' || ownerName FROM PatientEntityItem"))
    }

    @Test
    fun deletingAnOrganizationRemovesItsEcgRecordsWithTheirReports() {
        // Unlike the migration test, this database enforces foreign keys, so any foreign-key
        // actions the schema declares take effect during the delete.
        val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY, Properties().apply { put("foreign_keys", "true") })
        DatabaseMonitor.schema.create(driver)
        val org = UUID.randomUUID()
        // The rows are linked by value: the record's orgId names the organization, the ECG record
        // shares the record's id e1, and the report's examId is e1.
        listOf(
            "INSERT INTO Organization (id) VALUES ('$org')",
            "INSERT INTO RecordEntity (id, recordType, orgId, recordStart) VALUES ('e1', 3, '$org', 42)",
            "INSERT INTO EcgRecordEntity (id) VALUES ('e1')",
            "INSERT INTO EcgReportEntity (id, examId, reportDate, analysis) VALUES ('r1', 'e1', 43, '{}')",
        ).forEach { driver.execute(null, it, 0) }

        // The generated deleteOrganization query is used instead of raw SQL, so the test covers
        // what that query and the schema do together.
        ClientDatabaseConnector.createDatabaseTransacter(driver).generalQueries.deleteOrganization(org)

        // Only the report table is checked. An empty result means the deletion reached two levels
        // below the organization.
        assertEquals(emptyList<String>(), driver.strings("SELECT id FROM EcgReportEntity"))
    }
}
