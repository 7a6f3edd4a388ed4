/*
 * Two extension members on the DatabaseMonitor class reference let callers reach the schema and
 * build a working database without naming DatabaseMonitorImpl. The schema property hands out
 * DatabaseMonitorImpl.Schema, and newInstance forwards a driver plus 23 per-table adapters to the
 * DatabaseMonitorImpl constructor. The result type QueryResult.Value<Unit> marks a schema whose
 * create and migrate steps run synchronously on the driver. A caller typically applies the schema
 * to the driver before using the instance built on that same driver.
 */
package vet.inpulse.core.client.persistence.database.persistence

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlin.reflect.KClass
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
import vet.inpulse.core.client.persistence.database.MonitorEventEntity
import vet.inpulse.core.client.persistence.database.NibpRecordEntity
import vet.inpulse.core.client.persistence.database.NibpResultEntity
import vet.inpulse.core.client.persistence.database.OrgConfigurationEntity
import vet.inpulse.core.client.persistence.database.Organization
import vet.inpulse.core.client.persistence.database.OrganizationUser
import vet.inpulse.core.client.persistence.database.OwnerEntity
import vet.inpulse.core.client.persistence.database.PatientEntity
import vet.inpulse.core.client.persistence.database.RecordDataHeaderEntity
import vet.inpulse.core.client.persistence.database.RecordEntity
import vet.inpulse.core.client.persistence.database.SpeciesEntity
import vet.inpulse.core.client.persistence.database.StreamDataHeaderEntity
import vet.inpulse.core.client.persistence.database.VeterinarianEntity

/**
 * Read as DatabaseMonitor::class.schema; it only returns the Schema member of DatabaseMonitorImpl,
 * so neither a driver nor a database instance is needed to get it.
 */
public val KClass<DatabaseMonitor>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = DatabaseMonitorImpl.Schema

/**
 * Called as DatabaseMonitor::class.newInstance(driver, ...), it passes every argument positionally
 * to the DatabaseMonitorImpl constructor in declaration order and returns it typed as the
 * DatabaseMonitor interface. Each adapter has its own distinct type, so a missing or misplaced
 * adapter fails to compile rather than binding to the wrong table. Parameter names keep the table
 * entity's capitalised name, so named arguments read like DbVersionAdapter = ... at the call site.
 */
public fun KClass<DatabaseMonitor>.newInstance(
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
): DatabaseMonitor = DatabaseMonitorImpl(driver, AnestheticRecordEntityAdapter, BreedEntityAdapter,
    DbVersionAdapter, DrugClassificationEntityAdapter, DrugCombinationEntityAdapter,
    DrugEntityAdapter, DrugInfusionEntityAdapter, EcgRecordEntityAdapter, EcgReportEntityAdapter,
    EstablishmentEntityAdapter, MonitorEventEntityAdapter, NibpRecordEntityAdapter,
    NibpResultEntityAdapter, OrgConfigurationEntityAdapter, OrganizationAdapter,
    OrganizationUserAdapter, OwnerEntityAdapter, PatientEntityAdapter, RecordDataHeaderEntityAdapter,
    RecordEntityAdapter, SpeciesEntityAdapter, StreamDataHeaderEntityAdapter, VeterinarianEntityAdapter)
