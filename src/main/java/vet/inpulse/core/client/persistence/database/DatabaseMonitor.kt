/*
 * Declares the database entry point. Four query groups (general, record data, static data,
 * synchronizable) share one Transacter, so their calls can run inside one transaction block. The
 * companion exposes the schema and an invoke operator that builds an instance from a SqlDriver
 * plus the column Adapters of the listed entity types, so DatabaseMonitor(driver, ...) reads like
 * a constructor call.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import app.cash.sqldelight.Transacter

import vet.inpulse.core.client.persistence.database.persistence.schema
import vet.inpulse.core.client.persistence.database.persistence.newInstance

public interface DatabaseMonitor : Transacter {
  public val generalQueries: GeneralQueries

  public val recordDataQueries: RecordDataQueries

  public val staticDataQueries: StaticDataQueries

  public val synchronizableQueries: SynchronizableQueries

  public companion object {
    /**
     * This is a getter, so the schema is fetched from the KClass extension on each access. A
     * driver uses an SqlSchema to create or migrate tables, and QueryResult.Value marks the schema
     * as synchronous.
     */
    public val schema: SqlSchema<QueryResult.Value<Unit>> get() = DatabaseMonitor::class.schema

    /**
     * Adapters are forwarded to newInstance positionally, in the same alphabetical order as
     * declared, so adding or reordering a parameter must be mirrored in that call.
     */
    public operator fun invoke(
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
    ): DatabaseMonitor = DatabaseMonitor::class.newInstance(driver,
        AnestheticRecordEntityAdapter,
        BreedEntityAdapter,
        DbVersionAdapter,
        DrugClassificationEntityAdapter,
        DrugCombinationEntityAdapter,
        DrugEntityAdapter,
        DrugInfusionEntityAdapter,
        EcgRecordEntityAdapter,
        EcgReportEntityAdapter,
        EstablishmentEntityAdapter,
        MonitorEventEntityAdapter,
        NibpRecordEntityAdapter,
        NibpResultEntityAdapter,
        OrgConfigurationEntityAdapter,
        OrganizationAdapter,
        OrganizationUserAdapter,
        OwnerEntityAdapter,
        PatientEntityAdapter,
        RecordDataHeaderEntityAdapter,
        RecordEntityAdapter,
        SpeciesEntityAdapter,
        StreamDataHeaderEntityAdapter,
        VeterinarianEntityAdapter)
  }
}
