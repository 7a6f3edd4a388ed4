/*
 * Defines the SQLite storage layer on top of SQLDelight: one transacter that owns the driver and
 * four query groups, plus the schema object that builds or upgrades the database file. The
 * constructor takes a driver and one column adapter per entity, and gives each query group the
 * same driver and the adapters for the tables it maps, so several adapters are shared between
 * groups. Schema.create lays down the current layout, tables first and then views, each view after
 * the views it reads. Schema.migrate upgrades an older file by running numbered steps, each moving
 * the database from version k to k+1, and runs caller callbacks at the versions they name.
 */
package vet.inpulse.core.client.persistence.database.persistence

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import app.cash.sqldelight.TransacterImpl

import vet.inpulse.core.client.persistence.database.AnestheticRecordEntity
import vet.inpulse.core.client.persistence.database.BreedEntity
import vet.inpulse.core.client.persistence.database.DatabaseMonitor
import vet.inpulse.core.client.persistence.database.DbVersion
import vet.inpulse.core.client.persistence.database.DrugClassificationEntity
import vet.inpulse.core.client.persistence.database.DrugCombinationEntity
import vet.inpulse.core.client.persistence.database.DrugEntity
import vet.inpulse.core.client.persistence.database.DrugInfusionEntity
import vet.inpulse.core.client.persistence.database.EcgRecordEntity
import vet.inpulse.core.client.persistence.database.EcgReportEntity
import vet.inpulse.core.client.persistence.database.EstablishmentEntity
import vet.inpulse.core.client.persistence.database.GeneralQueries
import vet.inpulse.core.client.persistence.database.MonitorEventEntity
import vet.inpulse.core.client.persistence.database.NibpRecordEntity
import vet.inpulse.core.client.persistence.database.NibpResultEntity
import vet.inpulse.core.client.persistence.database.OrgConfigurationEntity
import vet.inpulse.core.client.persistence.database.Organization
import vet.inpulse.core.client.persistence.database.OrganizationUser
import vet.inpulse.core.client.persistence.database.OwnerEntity
import vet.inpulse.core.client.persistence.database.PatientEntity
import vet.inpulse.core.client.persistence.database.RecordDataHeaderEntity
import vet.inpulse.core.client.persistence.database.RecordDataQueries
import vet.inpulse.core.client.persistence.database.RecordEntity
import vet.inpulse.core.client.persistence.database.SpeciesEntity
import vet.inpulse.core.client.persistence.database.StaticDataQueries
import vet.inpulse.core.client.persistence.database.StreamDataHeaderEntity
import vet.inpulse.core.client.persistence.database.SynchronizableQueries
import vet.inpulse.core.client.persistence.database.VeterinarianEntity

/**
 * Implements DatabaseMonitor by extending TransacterImpl, so transactions and all four query
 * groups run over the one driver passed in. The adapter parameters are used only while
 * constructing, to build the query groups below; none of them is kept as a field of this class.
 */
internal class DatabaseMonitorImpl (
    driver: SqlDriver,
    AnestheticRecordEntityAdapter: AnestheticRecordEntity.Adapter,
    BreedEntityAdapter: BreedEntity.Adapter,
    DbVersionAdapter: DbVersion.Adapter,
    DrugClassificationEntityAdapter: DrugClassificationEntity.Adapter,
    DrugCombinationEntityAdapter: DrugCombinationEntity.Adapter,
    DrugEntityAdapter: DrugEntity.Adapter,
    DrugInfusionEntityAdapter: DrugInfusionEntity.Adapter,
    EcgRecordEntityAdapter: EcgRecordEntity.Adapter,
    EcgReportEntityAdapter: EcgReportEntity.Adapter,
    EstablishmentEntityAdapter: EstablishmentEntity.Adapter,
    MonitorEventEntityAdapter: MonitorEventEntity.Adapter,
    NibpRecordEntityAdapter: NibpRecordEntity.Adapter,
    NibpResultEntityAdapter: NibpResultEntity.Adapter,
    OrgConfigurationEntityAdapter: OrgConfigurationEntity.Adapter,
    OrganizationAdapter: Organization.Adapter,
    OrganizationUserAdapter: OrganizationUser.Adapter,
    OwnerEntityAdapter: OwnerEntity.Adapter,
    PatientEntityAdapter: PatientEntity.Adapter,
    RecordDataHeaderEntityAdapter: RecordDataHeaderEntity.Adapter,
    RecordEntityAdapter: RecordEntity.Adapter,
    SpeciesEntityAdapter: SpeciesEntity.Adapter,
    StreamDataHeaderEntityAdapter: StreamDataHeaderEntity.Adapter,
    VeterinarianEntityAdapter: VeterinarianEntity.Adapter,
) : TransacterImpl(driver), DatabaseMonitor {
    /**
     * Query group built eagerly at construction with the adapters for organization, configuration,
     * patient, veterinarian, establishment and record rows. RecordEntityAdapter,
     * PatientEntityAdapter, VeterinarianEntityAdapter and EstablishmentEntityAdapter are also
     * passed to other groups, so one adapter instance serves every group that maps that table.
     */
    override val generalQueries: GeneralQueries = GeneralQueries(driver, OrganizationUserAdapter,
        OrganizationAdapter, OrgConfigurationEntityAdapter, PatientEntityAdapter,
        VeterinarianEntityAdapter, EstablishmentEntityAdapter, RecordEntityAdapter)

    /**
     * Gets the adapters for the per-record data tables: monitor events, pressure results, drug
     * infusions and the two header tables, plus RecordEntityAdapter for the parent record rows.
     */
    override val recordDataQueries: RecordDataQueries = RecordDataQueries(driver,
        MonitorEventEntityAdapter, NibpResultEntityAdapter, DrugInfusionEntityAdapter,
        RecordDataHeaderEntityAdapter, RecordEntityAdapter, StreamDataHeaderEntityAdapter)

    /**
     * Covers the reference tables for species, breeds, drugs, drug classifications and
     * combinations, together with DbVersion, whose rows the migration steps below reset by key.
     */
    override val staticDataQueries: StaticDataQueries =
        StaticDataQueries(driver, SpeciesEntityAdapter, BreedEntityAdapter, DrugEntityAdapter,
            DrugClassificationEntityAdapter, DrugCombinationEntityAdapter, DbVersionAdapter)

    /**
     * Gets the adapters for owners, patients, veterinarians and establishments, the parent
     * RecordEntity with its three typed detail tables, and the ECG reports.
     */
    override val synchronizableQueries: SynchronizableQueries = SynchronizableQueries(
        driver,
        EstablishmentEntityAdapter,
        PatientEntityAdapter,
        OwnerEntityAdapter,
        VeterinarianEntityAdapter,
        RecordEntityAdapter,
        AnestheticRecordEntityAdapter,
        NibpRecordEntityAdapter,
        EcgRecordEntityAdapter,
        EcgReportEntityAdapter,
    )

    /**
     * Implements SqlSchema with synchronous results: create builds a new database at the current
     * version, migrate upgrades one at an older schema version. A new install and an upgraded file
     * must end with the same tables and views, so each version bump needs a new step in
     * migrateInternal and the same end state written into create.
     */
    object Schema : SqlSchema<QueryResult.Value<Unit>> {
        // The highest step in migrateInternal moves a database from 12 to 13, so this value must
        // grow by one with each new step.
        override val version: Long
            get() = 13

        // Runs one CREATE statement per table and then per view through driver.execute, with a
        // null identifier so SQLDelight keeps no cached statement for it, and zero bound
        // parameters since none of these statements takes arguments.
        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // SQLite checks a foreign key's parent table when rows are written, not at CREATE
            // TABLE, so this table can reference Organization before that table exists. The key is
            // the pair, so one user id may belong to several organizations.
            driver.execute(null, """
            |CREATE TABLE OrganizationUser (
            |    userAccountId TEXT NOT NULL,
            |    organizationId TEXT NOT NULL,
            |    PRIMARY KEY (userAccountId, organizationId),
            |    FOREIGN KEY (organizationId) REFERENCES Organization (id) ON DELETE CASCADE ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            driver.execute(null, """
            |CREATE TABLE Organization (
            |    id TEXT PRIMARY KEY NOT NULL
            |)
            """.trimMargin(), 0)
            // Stores one value per (organizationId, configuration) pair. organizationId is
            // nullable, and SQLite lets NULL into a non-INTEGER composite primary key and treats
            // NULLs as distinct, so rows with a NULL organization do not collide with each other.
            driver.execute(null, """
            |CREATE TABLE OrgConfigurationEntity (
            |    organizationId TEXT,
            |    configuration TEXT NOT NULL,
            |    value TEXT,
            |    PRIMARY KEY (organizationId, configuration),
            |    FOREIGN KEY (organizationId) REFERENCES Organization (id) ON DELETE CASCADE ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            // Localized names get one column per language, each defaulting to empty text rather
            // than NULL; active defaults to 1, so a row inserted without it counts as active.
            driver.execute(null, """
            |CREATE TABLE SpeciesEntity (
            |    id INTEGER PRIMARY KEY NOT NULL,
            |    pt TEXT NOT NULL DEFAULT "",
            |    en TEXT NOT NULL DEFAULT "",
            |    es TEXT NOT NULL DEFAULT "",
            |    active INTEGER NOT NULL DEFAULT 1
            |)
            """.trimMargin(), 0)
            // Key-value table with one version number per versionType key; the migration steps
            // write keys DRUG, BREED and SPECIES with INSERT OR REPLACE, which overwrites the row
            // already stored for that key.
            driver.execute(null, """
            |CREATE TABLE DbVersion (
            |    versionType TEXT PRIMARY KEY NOT NULL,
            |    version INTEGER NOT NULL
            |)
            """.trimMargin(), 0)
            // Each breed belongs to one species; with foreign keys enforced, deleting or
            // renumbering a species row deletes or renumbers its breeds and, through
            // PatientEntity's own cascades, the patients pointing at them.
            driver.execute(null, """
            |CREATE TABLE BreedEntity (
            |    id INTEGER PRIMARY KEY NOT NULL,
            |    speciesId INTEGER NOT NULL,
            |    pt TEXT NOT NULL DEFAULT "",
            |    en TEXT NOT NULL DEFAULT "",
            |    es TEXT NOT NULL DEFAULT "",
            |    rawVariants TEXT NOT NULL DEFAULT "",
            |    active INTEGER NOT NULL DEFAULT 1,
            |    FOREIGN KEY (speciesId) REFERENCES SpeciesEntity (id) ON DELETE CASCADE ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            // pt is nullable with no default while the other language columns default to empty
            // text; classification and suggestedDosageUnit are NOT NULL with empty defaults,
            // matching the ADD COLUMN statements of step 4.
            driver.execute(null, """
            |CREATE TABLE DrugEntity (
            |    id INTEGER PRIMARY KEY NOT NULL,
            |    pt TEXT,
            |    variantsPt TEXT DEFAULT "",
            |    en TEXT DEFAULT "",
            |    variantsEn TEXT DEFAULT "",
            |    es TEXT DEFAULT "",
            |    variantsEs TEXT DEFAULT "",
            |    active INTEGER NOT NULL DEFAULT 1,
            |    classification TEXT NOT NULL DEFAULT "",
            |    suggestedDosageUnit TEXT NOT NULL DEFAULT ""
            |)
            """.trimMargin(), 0)
            driver.execute(null, """
            |CREATE TABLE DrugClassificationEntity (
            |    id INTEGER PRIMARY KEY NOT NULL,
            |    pt TEXT DEFAULT "",
            |    en TEXT DEFAULT "",
            |    es TEXT DEFAULT ""
            |)
            """.trimMargin(), 0)
            driver.execute(null, """
            |CREATE TABLE DrugCombinationEntity (
            |    id INTEGER PRIMARY KEY NOT NULL,
            |    drugIds TEXT NOT NULL DEFAULT "",
            |    name TEXT
            |)
            """.trimMargin(), 0)
            // lastModified and deleted default to 0, so a row inserted without them reads as live
            // with modification time 0; deleted works as a flag that keeps the row in the table,
            // as the patient and record views below show by filtering on it.
            driver.execute(null, """
            |CREATE TABLE EstablishmentEntity (
            |    id TEXT PRIMARY KEY NOT NULL,
            |    name TEXT NOT NULL,
            |    address TEXT,
            |    cnpj TEXT,
            |    legalName TEXT,
            |    phone TEXT,
            |    orgId TEXT,
            |    lastModified INTEGER NOT NULL DEFAULT 0,
            |    deleted INTEGER NOT NULL DEFAULT 0,
            |    logoUrl TEXT,
            |    FOREIGN KEY (orgId) REFERENCES Organization (id) ON DELETE CASCADE ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            driver.execute(null, """
            |CREATE TABLE OwnerEntity (
            |    id TEXT PRIMARY KEY NOT NULL,
            |    name TEXT NOT NULL,
            |    gender INTEGER,
            |    refId TEXT,
            |    phoneNumber TEXT,
            |    email TEXT,
            |    address TEXT,
            |    orgId TEXT,
            |    lastModified INTEGER NOT NULL DEFAULT 0,
            |    deleted INTEGER NOT NULL DEFAULT 0
            |)
            """.trimMargin(), 0)
            // ownerId cascades on delete, so with foreign keys enforced, removing an owner row
            // deletes that owner's patients, and the breed and species keys do the same when
            // reference rows go. The patient's own ownerName column stays beside ownerId and
            // PatientEntityItem exposes it as ownerNameFromPatient.
            driver.execute(null, """
            |CREATE TABLE PatientEntity (
            |    id TEXT PRIMARY KEY NOT NULL,
            |    name TEXT NOT NULL,
            |    ownerName TEXT,  --- deprecated (previous app versions still need this)
            |    gender INTEGER,
            |    speciesId INTEGER,
            |    breedId INTEGER,
            |    birthDate INTEGER,
            |    weight REAL,
            |    orgId TEXT,
            |    lastModified INTEGER NOT NULL DEFAULT 0,
            |    deleted INTEGER NOT NULL DEFAULT 0,
            |    customSpecies TEXT,
            |    customBreed TEXT,
            |    ownerId TEXT DEFAULT NULL,
            |    FOREIGN KEY (breedId) REFERENCES BreedEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |    FOREIGN KEY (speciesId) REFERENCES SpeciesEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |    FOREIGN KEY (orgId) REFERENCES Organization (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |    FOREIGN KEY (ownerId) REFERENCES OwnerEntity (id) ON DELETE CASCADE ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            // Veterinarians are referenced by records, the anesthetic staff slots, ECG requestors
            // and report cardiologists, all with ON DELETE SET NULL, so removing a veterinarian
            // row blanks those links and leaves the records.
            driver.execute(null, """
            |CREATE TABLE VeterinarianEntity (
            |    id TEXT PRIMARY KEY NOT NULL,
            |	name TEXT NOT NULL,
            |	crmv TEXT,
            |	email TEXT,
            |	phone TEXT,
            |	orgId TEXT,
            |	lastModified INTEGER NOT NULL DEFAULT 0,
            |	deleted INTEGER NOT NULL DEFAULT 0,
            |	signatureUrl TEXT,
            |	FOREIGN KEY (orgId) REFERENCES Organization (id) ON DELETE CASCADE ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            // Parent row for every record type, whose typed details live in tables keyed by the
            // same id. Removing a patient, establishment or veterinarian keeps the record and sets
            // that link to NULL, while removing the organization deletes the record and, through
            // the cascades below, its details and sampled data.
            driver.execute(null, """
            |CREATE TABLE RecordEntity (
            |    id TEXT PRIMARY KEY NOT NULL,
            |    recordType INTEGER NOT NULL,
            |    patientId TEXT,
            |    establishmentId TEXT,
            |    responsibleId TEXT,
            |    orgId TEXT,
            |    recordStart INTEGER NOT NULL,
            |    deleted INTEGER NOT NULL DEFAULT 0,
            |    lastModified INTEGER NOT NULL DEFAULT 0,
            |    FOREIGN KEY (establishmentId) REFERENCES EstablishmentEntity (id) ON DELETE SET NULL ON UPDATE CASCADE,
            |    FOREIGN KEY (patientId) REFERENCES PatientEntity (id) ON DELETE SET NULL ON UPDATE CASCADE,
            |    FOREIGN KEY (responsibleId) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE,
            |    FOREIGN KEY (orgId) REFERENCES Organization (id) ON DELETE CASCADE ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            // Detail table for one record: id is both the primary key and a foreign key to
            // RecordEntity, so each record has at most one row here and the row goes with its
            // record. Patient, start time and the deleted flag are read from RecordEntity, which
            // AnestheticRecordView joins in.
            driver.execute(null, """
            |CREATE TABLE AnestheticRecordEntity (
            |    id TEXT PRIMARY KEY NOT NULL REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |    anesthesiaEnd INTEGER,
            |	anestheticInductionMedication TEXT,
            |	asaClassification INTEGER,
            |	auxiliary1Id TEXT,
            |	auxiliary2Id TEXT,
            |	cardiacFrequency INTEGER,
            |	crt REAL,
            |	hoursInFasting INTEGER,
            |	hydrationLevel INTEGER,
            |	painScale INTEGER,
            |	postAnestheticComments TEXT,
            |	postAnestheticMedication TEXT,
            |	preEvalDrugs TEXT,
            |	preEvalExams TEXT,
            |	preanestheticMedication TEXT,
            |	procedureDescription TEXT,
            |	refCode TEXT,
            |	regionalBlock TEXT,
            |	respiratoryFrequency INTEGER,
            |	state INTEGER,
            |	surgeonId TEXT,
            |	temperature REAL,
            |	ventilation INTEGER,
            |	FOREIGN KEY (auxiliary1Id) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE,
            |	FOREIGN KEY (auxiliary2Id) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE,
            |	FOREIGN KEY (surgeonId) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            // Same one-to-one pattern as the anesthetic table, holding the pressure exam's texts
            // and the presented result.
            driver.execute(null, """
            |CREATE TABLE NibpRecordEntity (
            |    id TEXT PRIMARY KEY NOT NULL REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |    refCode TEXT,
            |    drugsInCourse TEXT,
            |    comments TEXT,
            |    conclusion TEXT,
            |    systolicPressureResult TEXT,
            |    meanPressureResult TEXT,
            |    diastolicPressureResult TEXT,
            |    presentedResult INTEGER
            |)
            """.trimMargin(), 0)
            driver.execute(null, """
            |CREATE TABLE EcgRecordEntity (
            |    id TEXT PRIMARY KEY NOT NULL REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |    refCode TEXT,
            |    drugs TEXT,
            |    comments TEXT,
            |	requestorId TEXT,
            |	FOREIGN KEY (requestorId) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            // Reports hang off an ECG record through examId, so deletion cascades from
            // RecordEntity to EcgRecordEntity to EcgReportEntity; examId is not unique here, so
            // one exam may have several reports.
            driver.execute(null, """
            |CREATE TABLE EcgReportEntity (
            |    id TEXT PRIMARY KEY NOT NULL,
            |    examId TEXT NOT NULL,
            |    reportDate INTEGER NOT NULL,
            |    cardiologistId TEXT,
            |    conclusion TEXT,
            |    comments TEXT,
            |    analysis TEXT NOT NULL,
            |    lastModified INTEGER NOT NULL DEFAULT 0,
            |    deleted INTEGER NOT NULL DEFAULT 0,
            |    FOREIGN KEY (examId) REFERENCES EcgRecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |    FOREIGN KEY (cardiologistId) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            // Events carry their own id, so many events may point at one record.
            driver.execute(null, """
            |CREATE TABLE MonitorEventEntity (
            |    id TEXT PRIMARY KEY NOT NULL,
            |	eventDescription TEXT,
            |	timestamp INTEGER NOT NULL,
            |	eventType INTEGER,
            |	recordId TEXT NOT NULL,
            |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            // The composite key allows one sample per record per timestamp; inserting a second row
            // with the same pair raises a constraint error unless the statement states a conflict
            // resolution.
            driver.execute(null, """
            |CREATE TABLE TempEntity (
            |	recordId TEXT NOT NULL,
            |    timestamp INTEGER NOT NULL,
            |	value1 REAL NOT NULL,
            |	value2 REAL NOT NULL,
            |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |	PRIMARY KEY (timestamp, recordId)
            |)
            """.trimMargin(), 0)
            // Index columns default to -1, which is also what rows copied in by migration step 2
            // receive, and pulsePerMinute defaults to NULL as in the ADD COLUMN of step 3.
            driver.execute(null, """
            |CREATE TABLE NibpResultEntity (
            |    recordId TEXT NOT NULL,
            |	systolicValue INTEGER NOT NULL,
            |	meanValue INTEGER NOT NULL,
            |	diastolicValue INTEGER NOT NULL,
            |	timestamp INTEGER NOT NULL,
            |    systolicIndex INTEGER NOT NULL DEFAULT -1,
            |    meanIndex INTEGER NOT NULL DEFAULT -1,
            |    diastolicIndex INTEGER NOT NULL DEFAULT -1,
            |    leftTrimIndex INTEGER NOT NULL DEFAULT -1,
            |    rightTrimIndex INTEGER NOT NULL DEFAULT -1,
            |    calculatedSystolicIndex INTEGER NOT NULL DEFAULT -1,
            |    calculatedMeanIndex INTEGER NOT NULL DEFAULT -1,
            |    calculatedDiastolicIndex INTEGER NOT NULL DEFAULT -1,
            |    deleted INTEGER NOT NULL DEFAULT 0,
            |    pulsePerMinute INTEGER DEFAULT NULL,
            |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |	PRIMARY KEY (timestamp, recordId)
            |)
            """.trimMargin(), 0)
            // The key order here is (recordId, timestamp), opposite to TempEntity and Spo2Entity;
            // both keep one row per pair, but SQLite's automatic key index serves lookups by
            // recordId alone only when recordId comes first.
            driver.execute(null, """
            |CREATE TABLE HrvEntity (
            |    recordId TEXT NOT NULL,
            |	timestamp INTEGER NOT NULL,
            |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |	PRIMARY KEY (recordId, timestamp)
            |)
            """.trimMargin(), 0)
            driver.execute(null, """
            |CREATE TABLE PpgPulseEntity (
            |    recordId TEXT NOT NULL,
            |	timestamp INTEGER NOT NULL,
            |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |	PRIMARY KEY (recordId, timestamp)
            |)
            """.trimMargin(), 0)
            driver.execute(null, """
            |CREATE TABLE Spo2Entity (
            |	recordId TEXT NOT NULL,
            |    timestamp INTEGER NOT NULL,
            |	value REAL NOT NULL,
            |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |	PRIMARY KEY (timestamp, recordId)
            |)
            """.trimMargin(), 0)
            // drugId cascades as well, so removing a drug row deletes every infusion that used it.
            driver.execute(null, """
            |CREATE TABLE DrugInfusionEntity (
            |    id TEXT NOT NULL PRIMARY KEY,
            |	recordId TEXT NOT NULL,
            |	amount REAL NOT NULL,
            |	constituentUnit INTEGER, -- legacy
            |	continuous INTEGER NOT NULL DEFAULT 0,
            |	diluentUnit INTEGER, -- legacy
            |	drugId INTEGER NOT NULL,
            |	finalTime INTEGER,
            |	initialTime INTEGER NOT NULL,
            |	timeUnit INTEGER,
            |	dosageUnit TEXT,
            |	FOREIGN KEY (drugId) REFERENCES DrugEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE
            |)
            """.trimMargin(), 0)
            // Holds one row per record and data type, each with its own lastModified.
            driver.execute(null, """
            |CREATE TABLE RecordDataHeaderEntity (
            |    recordId TEXT NOT NULL,
            |	recordDataType INTEGER NOT NULL,
            |	lastModified INTEGER NOT NULL DEFAULT 0,
            |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |	PRIMARY KEY (recordId, recordDataType)
            |)
            """.trimMargin(), 0)
            // One row per stream of a record, keyed by record, stream id and type; lastModified
            // and serverLastModified default to 0 and feed the difference aggregates of
            // RecordEntityItem.
            driver.execute(null, """
            |CREATE TABLE StreamDataHeaderEntity (
            |    recordId TEXT NOT NULL,
            |    streamType INTEGER NOT NULL,
            |    streamId TEXT NOT NULL,
            |    size INTEGER NOT NULL,
            |    lastModified INTEGER NOT NULL DEFAULT 0,
            |    serverLastModified INTEGER NOT NULL DEFAULT 0,
            |    FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
            |    PRIMARY KEY (recordId, streamId, streamType)
            |)
            """.trimMargin(), 0)
            // Flattens a patient with its breed, species and owner; the LEFT JOINs keep a patient
            // whose breed, species or owner row is missing, with NULL in those columns. ownerName
            // comes from OwnerEntity while the patient's own text column is kept apart as
            // ownerNameFromPatient, and patients with deleted set are left out.
            driver.execute(null, """
            |CREATE VIEW PatientEntityItem AS
            |SELECT
            |p.id AS patientId,
            |p.name AS patientName,
            |owner.name AS ownerName,
            |p.ownerName AS ownerNameFromPatient,
            |p.orgId,
            |p.speciesId,
            |p.breedId,
            |p.customSpecies,
            |p.customBreed,
            |breed.pt AS breedPt,
            |breed.en AS breedEn,
            |breed.es AS breedEs,
            |breed.rawVariants AS breedVariants,
            |species.pt AS speciesPt,
            |species.en AS speciesEn,
            |species.es AS speciesEs
            |FROM PatientEntity AS p
            |LEFT JOIN BreedEntity AS breed ON p.breedId = breed.id
            |LEFT JOIN SpeciesEntity AS species ON p.speciesId = species.id
            |LEFT JOIN OwnerEntity AS owner ON p.ownerId = owner.id
            |WHERE p.deleted = 0
            """.trimMargin(), 0)
            // One row per live record, with the patient columns and four aggregates over its
            // stream headers. Example: headers with (lastModified, serverLastModified) of (10, 4)
            // and (7, 7) give streamMaxDiff 6, streamMinDiff 0, streamMinLocal 7 and
            // streamMinServer 4; a record with no headers gets NULL in all four. PatientEntity ids
            // are unique, so non-aggregated columns have one value per group; a record whose
            // patient is flagged deleted stays, with NULL patient columns.
            driver.execute(null, """
            |CREATE VIEW RecordEntityItem AS
            |SELECT record.id, record.recordType, record.recordStart, record.establishmentId, record.orgId AS recordOrgId,
            |patientItem.*,
            |MAX(h.lastModified - h.serverLastModified) AS streamMaxDiff,
            |MIN(h.lastModified - h.serverLastModified) AS streamMinDiff,
            |MIN(h.lastModified) AS streamMinLocal,
            |MIN(h.serverLastModified) AS streamMinServer
            |FROM RecordEntity AS record
            |LEFT JOIN PatientEntityItem AS patientItem USING (patientId)
            |LEFT JOIN StreamDataHeaderEntity AS h ON record.id = h.recordId
            |WHERE record.deleted = 0
            |GROUP BY record.id
            """.trimMargin(), 0)
            // Joins each anesthetic detail row with its RecordEntity row; USING (id) returns id
            // once, the inner join drops details with no parent, and deleted records are not
            // filtered here.
            driver.execute(null, """
            |CREATE VIEW AnestheticRecordView AS
            |SELECT * FROM AnestheticRecordEntity
            |JOIN RecordEntity USING (id)
            """.trimMargin(), 0)
            // Prepends refCode to the RecordEntityItem columns; RecordEntityItem keeps only
            // records with deleted = 0, so this view does too. The NIBP and ECG pairs below repeat
            // these two shapes.
            driver.execute(null, """
            |CREATE VIEW AnestheticRecordEntityItem AS
            |SELECT anestheticRec.refCode, recItem.* FROM AnestheticRecordEntity AS anestheticRec
            |JOIN RecordEntityItem AS recItem USING (id)
            """.trimMargin(), 0)
            driver.execute(null, """
            |CREATE VIEW NibpRecordView AS
            |SELECT * FROM NibpRecordEntity
            |JOIN RecordEntity USING (id)
            """.trimMargin(), 0)
            driver.execute(null, """
            |CREATE VIEW NibpRecordEntityItem AS
            |SELECT nibpRec.refCode, recItem.* FROM NibpRecordEntity AS nibpRec
            |JOIN RecordEntityItem AS recItem USING (id)
            """.trimMargin(), 0)
            driver.execute(null, """
            |CREATE VIEW EcgRecordView AS
            |SELECT * FROM EcgRecordEntity
            |JOIN RecordEntity USING (id)
            """.trimMargin(), 0)
            driver.execute(null, """
            |CREATE VIEW EcgRecordEntityItem AS
            |SELECT ecgRec.refCode, recItem.* FROM EcgRecordEntity AS ecgRec
            |JOIN RecordEntityItem AS recItem USING (id)
            """.trimMargin(), 0)
            // Adds the owning record's orgId to every stream header; the inner join drops headers
            // whose record row is missing.
            driver.execute(null, """
            |CREATE VIEW StreamDataHeaderView AS
            |SELECT StreamDataHeaderEntity.*, RecordEntity.orgId  FROM StreamDataHeaderEntity
            |JOIN RecordEntity ON RecordEntity.id=StreamDataHeaderEntity.recordId
            """.trimMargin(), 0)
            // Returns the shared Unit result that marks the synchronous schema operation as
            // finished.
            return QueryResult.Unit
        }

        // Upgrades a database from oldVersion to newVersion, running each AfterVersion callback
        // once the database has reached afterVersion + 1 and before any later step applies.
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> {
            // Keeps only callbacks with oldVersion <= afterVersion < newVersion; going from 3 to
            // 13, callbacks at 2 and 13 are skipped and one at 5 is kept.
            val afterVersions = mutableListOf<AfterVersion>()
            callbacks.forEach { callback ->
                if (callback.afterVersion !in oldVersion..<newVersion)
                    return@forEach
                afterVersions += callback
            }

            // Runs the callbacks that fall inside the migrated range, in version order, each one
            // after the steps up to its version have been applied
            var lastVersion = oldVersion
            // Tracing 3 to 13 with callbacks at 10 and 5: after sorting, migrateInternal(3, 6)
            // runs steps 3, 4 and 5, then the callback for 5, then migrateInternal(6, 11) runs
            // steps 6 to 10, then the callback for 10. Two callbacks with the same afterVersion
            // keep their given order, as sortedBy is stable, and the second call to
            // migrateInternal gets equal bounds and does nothing.
            afterVersions.sortedBy { it.afterVersion }.forEach { callback ->
                migrateInternal(driver, lastVersion, callback.afterVersion + 1)
                callback.block(driver)
                lastVersion = callback.afterVersion + 1
            }
            // Applies the steps above the last callback, or the whole range when no callback was
            // kept; with callbacks at 5 and 10 this runs steps 11 and 12.
            migrateInternal(driver, lastVersion, newVersion)
            return QueryResult.Unit
        }

        // Applies the steps that bring a database at oldVersion up to newVersion.
        private fun migrateInternal(driver: SqlDriver, oldVersion: Long, newVersion: Long) {
            // When oldVersion >= newVersion, no step runs, so the call changes nothing.
            if (oldVersion < newVersion) {
                // Each block below is one step from version k to k + 1, guarded by oldVersion <= k
                // and newVersion > k, so a range runs every step between its bounds in ascending
                // order; migrateInternal(6, 11) runs the blocks for 6, 7, 8, 9 and 10.
                if (oldVersion <= 1L && newVersion > 1L) {
                    driver.execute(null, "ALTER TABLE EstablishmentEntity ADD COLUMN logoUrl TEXT", 0)
                }

                // Step 2 moves the fields shared by record types into a new RecordEntity table,
                // rebuilds every table holding a recordId so its foreign key references
                // RecordEntity, then creates the record views over the new layout.
                if (oldVersion <= 2L && newVersion > 2L) {
                    driver.execute(null, "ALTER TABLE VeterinarianEntity ADD COLUMN signatureUrl TEXT", 0)
                    // Creates the shared record table; the detail tables rebuilt below reference
                    // it, and its rows come from the anesthetic table in the next statement.
                    driver.execute(null, """CREATE TABLE RecordEntity (
                        |    id TEXT PRIMARY KEY NOT NULL,
                        |    recordType INTEGER NOT NULL,
                        |    patientId TEXT,
                        |    establishmentId TEXT,
                        |    responsibleId TEXT,
                        |    orgId TEXT,
                        |    recordStart INTEGER NOT NULL,
                        |    deleted INTEGER NOT NULL DEFAULT 0,
                        |    lastModified INTEGER NOT NULL DEFAULT 0,
                        |    FOREIGN KEY (establishmentId) REFERENCES EstablishmentEntity (id) ON DELETE SET NULL ON UPDATE CASCADE,
                        |    FOREIGN KEY (patientId) REFERENCES PatientEntity (id) ON DELETE SET NULL ON UPDATE CASCADE,
                        |    FOREIGN KEY (responsibleId) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE,
                        |    FOREIGN KEY (orgId) REFERENCES Organization (id) ON DELETE CASCADE ON UPDATE CASCADE
                        |)""".trimMargin(), 0)
                    // The copy reads patientId, establishmentId, responsibleId, orgId,
                    // anesthesiaStart, deleted and lastModified from AnestheticRecordEntity, so it
                    // must run before that table is rebuilt without those columns further down.
                    // Each copied row keeps its id, which the rebuilt detail table uses as its
                    // foreign key, and gets recordType 1.
                    driver.execute(null, """
                        |INSERT INTO RecordEntity (id, recordType, patientId, establishmentId, responsibleId, orgId, recordStart, deleted, lastModified)
                        |SELECT id, 1, patientId, establishmentId, responsibleId, orgId, anesthesiaStart, deleted, lastModified
                        |FROM AnestheticRecordEntity""".trimMargin(), 0)
                    // SQLite's ALTER TABLE cannot change a foreign key, so each table is rebuilt:
                    // create a _new copy with the new constraints, copy the rows, drop the old
                    // table and rename the copy into its place.
                    driver.execute(null, """CREATE TABLE HrvEntity_new (
                        |    recordId TEXT NOT NULL,
                        |	timestamp INTEGER NOT NULL,
                        |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |	PRIMARY KEY (recordId, timestamp)
                        |)""".trimMargin(), 0)
                    // SELECT * copies by position, so the _new table must list the same columns in
                    // the same order as the existing one; a different column count makes the
                    // insert fail.
                    driver.execute(null, "INSERT INTO HrvEntity_new SELECT * FROM HrvEntity", 0)
                    driver.execute(null, "DROP TABLE HrvEntity", 0)
                    driver.execute(null, "ALTER TABLE HrvEntity_new RENAME TO HrvEntity", 0)
                    driver.execute(null, """CREATE TABLE MonitorEventEntity_new (
                        |    id TEXT PRIMARY KEY NOT NULL,
                        |	eventDescription TEXT,
                        |	timestamp INTEGER NOT NULL,
                        |	eventType INTEGER,
                        |	recordId TEXT NOT NULL,
                        |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE
                        |)""".trimMargin(), 0)
                    driver.execute(null, "INSERT INTO MonitorEventEntity_new SELECT * FROM MonitorEventEntity", 0)
                    driver.execute(null, "DROP TABLE MonitorEventEntity", 0)
                    driver.execute(null, "ALTER TABLE MonitorEventEntity_new RENAME TO MonitorEventEntity", 0)
                    driver.execute(null, """CREATE TABLE TempEntity_new (
                        |	recordId TEXT NOT NULL,
                        |    timestamp INTEGER NOT NULL,
                        |	value1 REAL NOT NULL,
                        |	value2 REAL NOT NULL,
                        |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |	PRIMARY KEY (timestamp, recordId)
                        |)""".trimMargin(), 0)
                    driver.execute(null, "INSERT INTO TempEntity_new SELECT * FROM TempEntity", 0)
                    driver.execute(null, "DROP TABLE TempEntity", 0)
                    driver.execute(null, "ALTER TABLE TempEntity_new RENAME TO TempEntity", 0)
                    driver.execute(null, """CREATE TABLE PpgPulseEntity_new (
                        |    recordId TEXT NOT NULL,
                        |	timestamp INTEGER NOT NULL,
                        |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |	PRIMARY KEY (recordId, timestamp)
                        |)""".trimMargin(), 0)
                    driver.execute(null, "INSERT INTO PpgPulseEntity_new SELECT * FROM PpgPulseEntity", 0)
                    driver.execute(null, "DROP TABLE PpgPulseEntity", 0)
                    driver.execute(null, "ALTER TABLE PpgPulseEntity_new RENAME TO PpgPulseEntity", 0)
                    driver.execute(null, """CREATE TABLE Spo2Entity_new (
                        |	recordId TEXT NOT NULL,
                        |    timestamp INTEGER NOT NULL,
                        |	value REAL NOT NULL,
                        |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |	PRIMARY KEY (timestamp, recordId)
                        |)""".trimMargin(), 0)
                    driver.execute(null, "INSERT INTO Spo2Entity_new SELECT * FROM Spo2Entity", 0)
                    driver.execute(null, "DROP TABLE Spo2Entity", 0)
                    driver.execute(null, "ALTER TABLE Spo2Entity_new RENAME TO Spo2Entity", 0)
                    // This definition has no dosageUnit column; step 4 adds it with ALTER TABLE,
                    // which appends it last, the same position create gives it.
                    driver.execute(null, """CREATE TABLE DrugInfusionEntity_new (
                        |    id TEXT NOT NULL PRIMARY KEY,
                        |	recordId TEXT NOT NULL,
                        |	amount REAL NOT NULL,
                        |	constituentUnit INTEGER,
                        |	continuous INTEGER NOT NULL DEFAULT 0,
                        |	diluentUnit INTEGER,
                        |	drugId INTEGER NOT NULL,
                        |	finalTime INTEGER,
                        |	initialTime INTEGER NOT NULL,
                        |	timeUnit INTEGER,
                        |	FOREIGN KEY (drugId) REFERENCES DrugEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE
                        |)""".trimMargin(), 0)
                    driver.execute(null, "INSERT INTO DrugInfusionEntity_new SELECT * FROM DrugInfusionEntity", 0)
                    driver.execute(null, "DROP TABLE DrugInfusionEntity", 0)
                    driver.execute(null, "ALTER TABLE DrugInfusionEntity_new RENAME TO DrugInfusionEntity", 0)
                    driver.execute(null, """CREATE TABLE RecordDataHeaderEntity_new (
                        |    recordId TEXT NOT NULL,
                        |	recordDataType INTEGER NOT NULL,
                        |	lastModified INTEGER NOT NULL DEFAULT 0,
                        |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |	PRIMARY KEY (recordId, recordDataType)
                        |)""".trimMargin(), 0)
                    driver.execute(null, "INSERT INTO RecordDataHeaderEntity_new SELECT * FROM RecordDataHeaderEntity", 0)
                    driver.execute(null, "DROP TABLE RecordDataHeaderEntity", 0)
                    driver.execute(null, "ALTER TABLE RecordDataHeaderEntity_new RENAME TO RecordDataHeaderEntity", 0)
                    // CREATE TABLE AS keeps the data but no keys or constraints, so the backup
                    // only carries rows while NibpResultEntity is dropped and recreated with the
                    // index and deleted columns.
                    driver.execute(null, "CREATE TABLE NibpResultEntity_backup AS SELECT * FROM NibpResultEntity", 0)
                    driver.execute(null, "DROP TABLE NibpResultEntity", 0)
                    driver.execute(null, """CREATE TABLE NibpResultEntity (
                        |    recordId TEXT NOT NULL,
                        |	systolicValue INTEGER NOT NULL,
                        |	meanValue INTEGER NOT NULL,
                        |	diastolicValue INTEGER NOT NULL,
                        |	timestamp INTEGER NOT NULL,
                        |    systolicIndex INTEGER NOT NULL DEFAULT -1,
                        |    meanIndex INTEGER NOT NULL DEFAULT -1,
                        |    diastolicIndex INTEGER NOT NULL DEFAULT -1,
                        |    leftTrimIndex INTEGER NOT NULL DEFAULT -1,
                        |    rightTrimIndex INTEGER NOT NULL DEFAULT -1,
                        |    calculatedSystolicIndex INTEGER NOT NULL DEFAULT -1,
                        |    calculatedMeanIndex INTEGER NOT NULL DEFAULT -1,
                        |    calculatedDiastolicIndex INTEGER NOT NULL DEFAULT -1,
                        |    deleted INTEGER NOT NULL DEFAULT 0,
                        |	FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |	PRIMARY KEY (timestamp, recordId)
                        |)""".trimMargin(), 0)
                    // Only the five measurement columns are carried over and the rest take their
                    // defaults: a row (r1, 120, 90, 70, 1000) comes back with those values, every
                    // index column at -1 and deleted at 0.
                    driver.execute(null, """
                        |INSERT INTO NibpResultEntity (recordId, systolicValue, meanValue, diastolicValue, timestamp)
                        |SELECT recordId, systolicValue, meanValue, diastolicValue, timestamp FROM NibpResultEntity_backup""".trimMargin(), 0)
                    driver.execute(null, "DROP TABLE NibpResultEntity_backup", 0)
                    // The anesthetic table is rebuilt the same way, but its new layout leaves out
                    // the columns now held in RecordEntity, which is why the RecordEntity copy
                    // earlier in this step comes first.
                    driver.execute(null, "CREATE TABLE AnestheticRecordEntity_backup AS SELECT * FROM AnestheticRecordEntity", 0)
                    driver.execute(null, "DROP TABLE AnestheticRecordEntity", 0)
                    driver.execute(null, """CREATE TABLE AnestheticRecordEntity (
                        |    id TEXT PRIMARY KEY NOT NULL REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |    anesthesiaEnd INTEGER,
                        |	anestheticInductionMedication TEXT,
                        |	asaClassification INTEGER,
                        |	auxiliary1Id TEXT,
                        |	auxiliary2Id TEXT,
                        |	cardiacFrequency INTEGER,
                        |	crt REAL,
                        |	hoursInFasting INTEGER,
                        |	hydrationLevel INTEGER,
                        |	painScale INTEGER,
                        |	postAnestheticComments TEXT,
                        |	postAnestheticMedication TEXT,
                        |	preEvalDrugs TEXT,
                        |	preEvalExams TEXT,
                        |	preanestheticMedication TEXT,
                        |	procedureDescription TEXT,
                        |	refCode TEXT,
                        |	regionalBlock TEXT,
                        |	respiratoryFrequency INTEGER,
                        |	state INTEGER,
                        |	surgeonId TEXT,
                        |	temperature REAL,
                        |	ventilation INTEGER,
                        |	FOREIGN KEY (auxiliary1Id) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE,
                        |	FOREIGN KEY (auxiliary2Id) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE,
                        |	FOREIGN KEY (surgeonId) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE
                        |)""".trimMargin(), 0)
                    // Columns are listed on both sides because the backup still has the moved
                    // columns, so a positional SELECT * would not line up. This text has no margin
                    // markers, so trimIndent strips its common indentation instead.
                    driver.execute(null,
                        """
                            INSERT INTO AnestheticRecordEntity (id,anesthesiaEnd,anestheticInductionMedication,asaClassification, auxiliary1Id,
                            auxiliary2Id, cardiacFrequency, crt, hoursInFasting, hydrationLevel, painScale, postAnestheticComments, postAnestheticMedication,
                            preEvalDrugs, preEvalExams, preanestheticMedication, procedureDescription, refCode, regionalBlock, respiratoryFrequency,
                            state, surgeonId, temperature, ventilation) SELECT id,anesthesiaEnd,anestheticInductionMedication,asaClassification, auxiliary1Id,
                            auxiliary2Id, cardiacFrequency, crt, hoursInFasting, hydrationLevel, painScale, postAnestheticComments, postAnestheticMedication,
                            preEvalDrugs, preEvalExams, preanestheticMedication, procedureDescription, refCode, regionalBlock, respiratoryFrequency,
                            state, surgeonId, temperature, ventilation FROM AnestheticRecordEntity_backup""".trimIndent(),
                        0)
                    driver.execute(null, """DROP TABLE AnestheticRecordEntity_backup""", 0)
                    // New detail table for pressure exams, created empty; nothing is copied into
                    // it.
                    driver.execute(null, """CREATE TABLE NibpRecordEntity (
                        |    id TEXT PRIMARY KEY NOT NULL REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |    refCode TEXT,
                        |    drugsInCourse TEXT,
                        |    comments TEXT,
                        |    conclusion TEXT,
                        |    systolicPressureResult TEXT,
                        |    meanPressureResult TEXT,
                        |    diastolicPressureResult TEXT,
                        |    presentedResult INTEGER
                        |)""".trimMargin(), 0)
                    // Views are replaced only after their tables exist: PatientEntityItem first,
                    // then RecordEntityItem built on it, then the per-type views built on
                    // RecordEntityItem. IF EXISTS keeps the drop from failing when the view is
                    // absent.
                    driver.execute(null, "DROP VIEW IF EXISTS PatientEntityItem", 0)
                    driver.execute(null, """CREATE VIEW PatientEntityItem AS
                        |SELECT
                        |p.id AS patientId, p.name AS patientName, p.ownerName, p.orgId, p.speciesId, p.breedId,
                        |breed.pt AS breedPt, breed.en AS breedEn
                        |FROM PatientEntity AS p
                        |LEFT JOIN BreedEntity AS breed ON p.breedId = breed.id
                        |WHERE deleted = 0""".trimMargin(), 0)
                    driver.execute(null, """CREATE VIEW RecordEntityItem AS
                        |SELECT record.id, record.recordStart, record.establishmentId, record.orgId AS recordOrgId, patientItem.*
                        |FROM RecordEntity AS record
                        |LEFT JOIN PatientEntityItem AS patientItem USING (patientId)
                        |WHERE record.deleted = 0""".trimMargin(), 0)
                    driver.execute(null, """CREATE VIEW AnestheticRecordView AS SELECT * FROM AnestheticRecordEntity JOIN RecordEntity USING (id)""", 0)
                    driver.execute(null, "DROP VIEW IF EXISTS AnestheticRecordEntityItem", 0)
                    driver.execute(null, """CREATE VIEW AnestheticRecordEntityItem AS
                        |SELECT anestheticRec.refCode, recItem.* FROM AnestheticRecordEntity AS anestheticRec
                        |JOIN RecordEntityItem AS recItem USING (id)""".trimMargin(), 0)
                    driver.execute(null, """CREATE VIEW NibpRecordView AS SELECT * FROM NibpRecordEntity JOIN RecordEntity USING (id)""", 0)
                    driver.execute(null, """CREATE VIEW NibpRecordEntityItem AS
                        |SELECT nibpRec.refCode, recItem.* FROM NibpRecordEntity AS nibpRec
                        |JOIN RecordEntityItem AS recItem USING (id)""".trimMargin(), 0)
                    // The stream header table and its view are new in this step and start empty.
                    driver.execute(null, """CREATE TABLE StreamDataHeaderEntity (
                        |    recordId TEXT NOT NULL,
                        |    streamType INTEGER NOT NULL,
                        |    streamId TEXT NOT NULL,
                        |    size INTEGER NOT NULL,
                        |    lastModified INTEGER NOT NULL DEFAULT 0,
                        |    serverLastModified INTEGER NOT NULL DEFAULT 0,
                        |    FOREIGN KEY (recordId) REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |    PRIMARY KEY (recordId, streamId, streamType)
                        |)""".trimMargin(), 0)
                    driver.execute(null, """CREATE VIEW StreamDataHeaderView AS
                        |SELECT StreamDataHeaderEntity.*, RecordEntity.orgId  FROM StreamDataHeaderEntity
                        |JOIN RecordEntity ON RecordEntity.id=StreamDataHeaderEntity.recordId""".trimMargin(),
                        0)
                }

                // Step 3: with a NULL default, existing result rows read no pulse value after the
                // column is added.
                if (oldVersion <= 3L && newVersion > 3L) {
                    driver.execute(null, "ALTER TABLE NibpResultEntity ADD COLUMN pulsePerMinute INTEGER DEFAULT NULL", 0)
                }

                // Step 4 widens drug data, adds the drug reference tables and the organization
                // configuration table, and resets the DRUG version row.
                if (oldVersion <= 4L && newVersion > 4L) {
                    // Prefixes stored crmv values with 'CRMV: ' unless they already start with it:
                    // '1234' becomes 'CRMV: 1234', 'CRMV: 1234' stays, NULL and empty values are
                    // untouched. SQLite's LIKE ignores ASCII case, so a value starting 'crmv:' is
                    // also left alone; crmv NOT NULL is SQLite's postfix form of IS NOT NULL.
                    driver.execute(null, "UPDATE VeterinarianEntity SET crmv = 'CRMV: ' || crmv WHERE crmv NOT NULL AND crmv != '' AND crmv NOT LIKE 'CRMV:%'", 0)
                    // Existing drug rows read the default in each added column, so they get empty
                    // text here rather than NULL.
                    driver.execute(null, "ALTER TABLE DrugEntity ADD COLUMN variantsPt TEXT DEFAULT \"\"", 0)
                    driver.execute(null, "ALTER TABLE DrugEntity ADD COLUMN en TEXT DEFAULT \"\"", 0)
                    driver.execute(null, "ALTER TABLE DrugEntity ADD COLUMN variantsEn TEXT DEFAULT \"\"", 0)
                    driver.execute(null, "ALTER TABLE DrugEntity ADD COLUMN es TEXT DEFAULT \"\"", 0)
                    driver.execute(null, "ALTER TABLE DrugEntity ADD COLUMN variantsEs TEXT DEFAULT \"\"", 0)
                    // SQLite accepts NOT NULL in ADD COLUMN only with a non-NULL default, which is
                    // why active, classification and suggestedDosageUnit each carry one.
                    driver.execute(null, "ALTER TABLE DrugEntity ADD COLUMN active INTEGER NOT NULL DEFAULT 1", 0)
                    driver.execute(null, "ALTER TABLE DrugEntity ADD COLUMN classification TEXT NOT NULL DEFAULT \"\"", 0)
                    driver.execute(null, "ALTER TABLE DrugEntity ADD COLUMN suggestedDosageUnit TEXT NOT NULL DEFAULT \"\"", 0)
                    driver.execute(null, "ALTER TABLE DrugInfusionEntity ADD COLUMN dosageUnit TEXT", 0)
                    // IF NOT EXISTS lets this statement run when the classification table is
                    // already present.
                    driver.execute(null, """CREATE TABLE IF NOT EXISTS DrugClassificationEntity (
                        |    id INTEGER PRIMARY KEY NOT NULL,
                        |    pt TEXT DEFAULT "",
                        |    en TEXT DEFAULT "",
                        |    es TEXT DEFAULT ""
                        |)""".trimMargin(), 0)
                    driver.execute(null, """CREATE TABLE DrugCombinationEntity (
                        |    id INTEGER PRIMARY KEY NOT NULL,
                        |    drugIds TEXT NOT NULL DEFAULT "",
                        |    name TEXT
                        |)""".trimMargin(), 0)
                    driver.execute(null, """CREATE TABLE OrgConfigurationEntity (
                        |    organizationId TEXT,
                        |    configuration TEXT NOT NULL,
                        |    value TEXT,
                        |    PRIMARY KEY (organizationId, configuration),
                        |    FOREIGN KEY (organizationId) REFERENCES Organization (id) ON DELETE CASCADE ON UPDATE CASCADE
                        |)""".trimMargin(), 0)
                    // Writes version 0 under the DRUG key, replacing any row already stored for
                    // it.
                    driver.execute(null, """INSERT OR REPLACE INTO DbVersion VALUES('DRUG', 0)""", 0)
                }

                // Step 5 adds language, variant and active columns to breeds, rebuilds
                // PatientEntityItem to expose them and resets the BREED version row.
                if (oldVersion <= 5L && newVersion > 5L) {
                    driver.execute(null, "ALTER TABLE BreedEntity ADD COLUMN es TEXT NOT NULL DEFAULT \"\"", 0)
                    driver.execute(null, "ALTER TABLE BreedEntity ADD COLUMN rawVariants TEXT NOT NULL DEFAULT \"\"", 0)
                    driver.execute(null, "ALTER TABLE BreedEntity ADD COLUMN active INTEGER NOT NULL DEFAULT 1", 0)
                    driver.execute(null, "DROP VIEW IF EXISTS PatientEntityItem", 0)
                    // This form of the view also filters on breed.active = 1; step 9 replaces it
                    // with one that has no breed filter.
                    driver.execute(null, """CREATE VIEW PatientEntityItem AS
                        |SELECT
                        |p.id AS patientId, p.name AS patientName, p.ownerName, p.orgId, p.speciesId, p.breedId,
                        |breed.pt AS breedPt, breed.en AS breedEn, breed.es AS breedEs, breed.rawVariants AS breedVariants
                        |FROM PatientEntity AS p
                        |LEFT JOIN BreedEntity AS breed ON p.breedId = breed.id
                        |WHERE deleted = 0 AND breed.active = 1""".trimMargin(), 0)
                    // Writes version 0 under the BREED key, replacing any row already stored for
                    // it.
                    driver.execute(null, """INSERT OR REPLACE INTO DbVersion VALUES('BREED', 0)""", 0)
                }

                // Step 6 adds the es column to species and resets the SPECIES version row to 0.
                if (oldVersion <= 6L && newVersion > 6L) {
                    driver.execute(null, "ALTER TABLE SpeciesEntity ADD COLUMN es TEXT NOT NULL DEFAULT \"\"", 0)
                    driver.execute(null, "INSERT OR REPLACE INTO DbVersion VALUES('SPECIES', 0)", 0)
                }

                // Steps 7 and 8 change no layout; they only reset the stored SPECIES and BREED
                // versions to 0, overwriting any value saved in between.
                if (oldVersion <= 7L && newVersion > 7L) {
                    driver.execute(null, "INSERT OR REPLACE INTO DbVersion VALUES('SPECIES', 0)", 0)
                    driver.execute(null, "INSERT OR REPLACE INTO DbVersion VALUES('BREED', 0)", 0)
                }

                if (oldVersion <= 8L && newVersion > 8L) {
                    driver.execute(null, "INSERT OR REPLACE INTO DbVersion VALUES('SPECIES', 0)", 0)
                }

                // Step 9 adds the species active flag and the custom species and breed texts on
                // patients, then redefines PatientEntityItem with a species join. The drop below
                // has no IF EXISTS, so it expects the view made by earlier steps to be present.
                if (oldVersion <= 9L && newVersion > 9L) {
                    driver.execute(null, "ALTER TABLE SpeciesEntity ADD COLUMN active INTEGER NOT NULL DEFAULT 1", 0)
                    driver.execute(null, "ALTER TABLE PatientEntity ADD COLUMN customSpecies TEXT", 0)
                    driver.execute(null, "ALTER TABLE PatientEntity ADD COLUMN customBreed TEXT", 0)
                    driver.execute(null, """DROP VIEW PatientEntityItem""", 0)
                    driver.execute(null, """CREATE VIEW PatientEntityItem AS
                        |SELECT
                        |p.id AS patientId,
                        |p.name AS patientName,
                        |p.ownerName,
                        |p.orgId,
                        |p.speciesId,
                        |p.breedId,
                        |p.customSpecies,
                        |p.customBreed,
                        |breed.pt AS breedPt,
                        |breed.en AS breedEn,
                        |breed.es AS breedEs,
                        |breed.rawVariants AS breedVariants,
                        |species.pt AS speciesPt,
                        |species.en AS speciesEn,
                        |species.es AS speciesEs
                        |FROM PatientEntity AS p
                        |LEFT JOIN BreedEntity AS breed ON p.breedId = breed.id
                        |LEFT JOIN SpeciesEntity AS species ON p.speciesId = species.id
                        |WHERE deleted = 0""".trimMargin(), 0)
                }

                // Step 10 rebuilds RecordEntityItem with the stream-header aggregates; this form
                // has no recordType column yet, which step 12 adds.
                if (oldVersion <= 10L && newVersion > 10L) {
                    driver.execute(null, """DROP VIEW RecordEntityItem""", 0)
                    driver.execute(null, """CREATE VIEW RecordEntityItem AS
                        |SELECT record.id, record.recordStart, record.establishmentId, record.orgId AS recordOrgId,
                        |patientItem.*,
                        |MAX(h.lastModified - h.serverLastModified) AS streamMaxDiff,
                        |MIN(h.lastModified - h.serverLastModified) AS streamMinDiff,
                        |MIN(h.lastModified) AS streamMinLocal,
                        |MIN(h.serverLastModified) AS streamMinServer
                        |FROM RecordEntity AS record
                        |LEFT JOIN PatientEntityItem AS patientItem USING (patientId)
                        |LEFT JOIN StreamDataHeaderEntity AS h ON record.id = h.recordId
                        |WHERE record.deleted = 0
                        |GROUP BY record.id""".trimMargin(), 0)
                }

                // Step 11 adds the ECG tables and views and moves owner names out of PatientEntity
                // into OwnerEntity rows; the IF NOT EXISTS guards let it run when those objects
                // already exist.
                if (oldVersion <= 11L && newVersion > 11L) {
                    driver.execute(null, """CREATE TABLE IF NOT EXISTS EcgRecordEntity (
                        |    id TEXT PRIMARY KEY NOT NULL REFERENCES RecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |    refCode TEXT,
                        |    drugs TEXT,
                        |    comments TEXT,
                        |	requestorId TEXT,
                        |	FOREIGN KEY (requestorId) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE
                        |)""".trimMargin(), 0)
                    driver.execute(null, """CREATE VIEW IF NOT EXISTS EcgRecordView AS SELECT * FROM EcgRecordEntity JOIN RecordEntity USING (id)""", 0)
                    driver.execute(null, """CREATE VIEW IF NOT EXISTS EcgRecordEntityItem AS
                        |SELECT ecgRec.refCode, recItem.* FROM EcgRecordEntity AS ecgRec
                        |JOIN RecordEntityItem AS recItem USING (id)""".trimMargin(), 0)
                    driver.execute(null, """CREATE TABLE IF NOT EXISTS EcgReportEntity (
                        |    id TEXT PRIMARY KEY NOT NULL,
                        |    examId TEXT NOT NULL,
                        |    reportDate INTEGER NOT NULL,
                        |    cardiologistId TEXT,
                        |    conclusion TEXT,
                        |    comments TEXT,
                        |    analysis TEXT NOT NULL,
                        |    lastModified INTEGER NOT NULL DEFAULT 0,
                        |    deleted INTEGER NOT NULL DEFAULT 0,
                        |    FOREIGN KEY (examId) REFERENCES EcgRecordEntity (id) ON DELETE CASCADE ON UPDATE CASCADE,
                        |    FOREIGN KEY (cardiologistId) REFERENCES VeterinarianEntity (id) ON DELETE SET NULL ON UPDATE CASCADE
                        |)""".trimMargin(), 0)
                    // Creates the owner table that the copy below fills.
                    driver.execute(null, """CREATE TABLE IF NOT EXISTS OwnerEntity (
                        |    id TEXT PRIMARY KEY NOT NULL,
                        |    name TEXT NOT NULL,
                        |    gender INTEGER,
                        |    refId TEXT,
                        |    phoneNumber TEXT,
                        |    email TEXT,
                        |    address TEXT,
                        |    orgId TEXT,
                        |    lastModified INTEGER NOT NULL DEFAULT 0,
                        |    deleted INTEGER NOT NULL DEFAULT 0
                        |)""".trimMargin(), 0)
                    // Creates one owner per live patient with a non-empty ownerName, reusing the
                    // patient's id as the owner id: patient 'p1' with ownerName 'A' in org 'o1'
                    // gives owner ('p1', 'A', 'o1'). Rows with NULL ownerName fail the != '' test
                    // and are skipped, and OR IGNORE skips ids already in OwnerEntity.
                    driver.execute(null, "INSERT OR IGNORE INTO OwnerEntity (id, name, orgId) SELECT id, ownerName, orgId FROM PatientEntity WHERE deleted=0 AND ownerName != ''", 0)
                    // SQLite accepts a REFERENCES clause in ADD COLUMN only with a NULL default
                    // when foreign keys are enforced, which DEFAULT NULL meets.
                    driver.execute(null, "ALTER TABLE PatientEntity ADD COLUMN ownerId TEXT DEFAULT NULL REFERENCES OwnerEntity (id) ON DELETE CASCADE ON UPDATE CASCADE", 0)
                    // Uses the same filter as the copy above, so each patient copied there points
                    // at the owner row carrying its own id, and all other patients keep NULL.
                    driver.execute(null, "UPDATE PatientEntity SET ownerId = id WHERE deleted=0 AND ownerName != ''", 0)
                }

                // Step 12 rebuilds PatientEntityItem to read the owner name from OwnerEntity, then
                // recreates every view stacked on it so the upgraded file ends with the same views
                // create builds.
                if (oldVersion <= 12L && newVersion > 12L) {
                    driver.execute(null, """DROP VIEW IF EXISTS PatientEntityItem""", 0)
                    driver.execute(null, """CREATE VIEW PatientEntityItem AS
                        |SELECT
                        |p.id AS patientId,
                        |p.name AS patientName,
                        |owner.name AS ownerName,
                        |p.ownerName AS ownerNameFromPatient,
                        |p.orgId,
                        |p.speciesId,
                        |p.breedId,
                        |p.customSpecies,
                        |p.customBreed,
                        |breed.pt AS breedPt,
                        |breed.en AS breedEn,
                        |breed.es AS breedEs,
                        |breed.rawVariants AS breedVariants,
                        |species.pt AS speciesPt,
                        |species.en AS speciesEn,
                        |species.es AS speciesEs
                        |FROM PatientEntity AS p
                        |LEFT JOIN BreedEntity AS breed ON p.breedId = breed.id
                        |LEFT JOIN SpeciesEntity AS species ON p.speciesId = species.id
                        |LEFT JOIN OwnerEntity AS owner ON p.ownerId = owner.id
                        |WHERE p.deleted = 0""".trimMargin(), 0)
                    // RecordEntityItem now also exposes recordType.
                    driver.execute(null, "DROP VIEW IF EXISTS RecordEntityItem", 0)
                    driver.execute(null, """CREATE VIEW RecordEntityItem AS
                        |SELECT record.id, record.recordType, record.recordStart, record.establishmentId, record.orgId AS recordOrgId,
                        |patientItem.*,
                        |MAX(h.lastModified - h.serverLastModified) AS streamMaxDiff,
                        |MIN(h.lastModified - h.serverLastModified) AS streamMinDiff,
                        |MIN(h.lastModified) AS streamMinLocal,
                        |MIN(h.serverLastModified) AS streamMinServer
                        |FROM RecordEntity AS record
                        |LEFT JOIN PatientEntityItem AS patientItem USING (patientId)
                        |LEFT JOIN StreamDataHeaderEntity AS h ON record.id = h.recordId
                        |WHERE record.deleted = 0
                        |GROUP BY record.id""".trimMargin(), 0)
                    // The three per-type item views are dropped and recreated after
                    // RecordEntityItem, which each of them selects from.
                    driver.execute(null, "DROP VIEW IF EXISTS AnestheticRecordEntityItem", 0)
                    driver.execute(null, """CREATE VIEW AnestheticRecordEntityItem AS
                        |SELECT anestheticRec.refCode, recItem.* FROM AnestheticRecordEntity AS anestheticRec
                        |JOIN RecordEntityItem AS recItem USING (id)""".trimMargin(), 0)
                    driver.execute(null, "DROP VIEW IF EXISTS NibpRecordEntityItem", 0)
                    driver.execute(null, """CREATE VIEW NibpRecordEntityItem AS
                        |SELECT nibpRec.refCode, recItem.* FROM NibpRecordEntity AS nibpRec
                        |JOIN RecordEntityItem AS recItem USING (id)""".trimMargin(), 0)
                    driver.execute(null, "DROP VIEW IF EXISTS EcgRecordEntityItem", 0)
                    driver.execute(null, """CREATE VIEW EcgRecordEntityItem AS
                        |SELECT ecgRec.refCode, recItem.* FROM EcgRecordEntity AS ecgRec
                        |JOIN RecordEntityItem AS recItem USING (id)""".trimMargin(), 0)
                }
            }
        }
    }
}
