package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import java.util.UUID
import app.cash.sqldelight.TransacterImpl
import vet.inpulse.core.models.model.RecordType
import app.cash.sqldelight.db.SqlCursor

class SynchronizableQueries : TransacterImpl() {
  /**
   * Each row is mapped into LoadVeterinarians. The recordState column holds text, and
   * RecordState.valueOf needs it to match a constant name exactly.
   */
  fun loadVeterinarians(
    id: Collection<UUID>,
  ): Query<*> = loadVeterinarians(id) { id_, orgId, tenantId, name, surname, licenseNumber_, lastModified_, deleted_, recordState_ ->
    LoadVeterinarians(
      id_,
      orgId,
      tenantId,
      name,
      surname,
      licenseNumber_,
      lastModified_,
      deleted_,
      RecordState.valueOf(recordState_)
    )
  }

  /**
   * An existence check that selects the constant 1. It yields one row when a record with this id
   * exists and no rows otherwise.
   */
  public inner class AnestheticRecordExistsQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are attached to AnestheticRecordEntity only, since that is the one table the query
     * reads.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AnestheticRecordEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AnestheticRecordEntity", listener = listener)
    }

    /**
     * The SQL text never changes, so a fixed identifier lets the driver reuse one prepared
     * statement. The id is bound as bytes through UUIDAdapter, so it matches only ids stored in
     * that same encoding.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = 436445659,
      sql = """
      |SELECT 1 FROM AnestheticRecordEntity WHERE id=?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindBytes(0, UUIDAdapter.encode(id))
      }
    )

    /**
     * The returned label names the .sq file and query, which makes it easy to tell queries apart
     * in logs.
     */
    override fun toString(): String = "Synchronizable.sq:anestheticRecordExists"
  }

  public inner class EcgRecordExistsQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EcgRecordEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EcgRecordEntity", listener = listener)
    }

    /**
     * This works like the anesthetic check, with its own fixed identifier and UUIDAdapter byte
     * binding.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = -893050592,
      sql = """
      |SELECT 1 FROM EcgRecordEntity WHERE id=?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindBytes(0, UUIDAdapter.encode(id))
      }
    )

    override fun toString(): String = "Synchronizable.sq:ecgRecordExists"
  }

  public inner class EcgReportExistsQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EcgReportEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EcgReportEntity", listener = listener)
    }

    /**
     * Same as the ECG record check, run against EcgReportEntity.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = -2132569149,
      sql = """
      |SELECT 1 FROM EcgReportEntity WHERE id=?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindBytes(0, UUIDAdapter.encode(id))
      }
    )

    override fun toString(): String = "Synchronizable.sq:ecgReportExists"
  }

  public inner class EstablishmentExistsQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EstablishmentEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EstablishmentEntity", listener = listener)
    }

    /**
     * Same existence pattern, run against EstablishmentEntity.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = 180080445,
      sql = """
      |SELECT 1 FROM EstablishmentEntity WHERE id=?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindBytes(0, UUIDAdapter.encode(id))
      }
    )

    override fun toString(): String = "Synchronizable.sq:establishmentExists"
  }

  /**
   * Returns only id and lastModified for each establishment in the organisation. A null orgId
   * selects the rows whose orgId is NULL.
   */
  public inner class GetEstablishmentSyncListQuery<out T : Any>(
    public val orgId: UUID?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EstablishmentEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EstablishmentEntity", listener = listener)
    }

    /**
     * With a null orgId the SQL must say "IS ?", because "orgId = NULL" is never true and would
     * return no rows. Since the SQL text changes with orgId, identifier is null so SQLDelight does
     * not cache one prepared statement for both forms.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT id, lastModified FROM EstablishmentEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindBytes(0, orgId?.let(UUIDAdapter::encode))
      }
    )

    override fun toString(): String = "Synchronizable.sq:getEstablishmentSyncList"
  }

  public inner class GetOwnerSyncListQuery<out T : Any>(
    public val orgId: UUID?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("OwnerEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("OwnerEntity", listener = listener)
    }

    /**
     * Owners are filtered by orgId with the same IS/= switch, and only id and lastModified are
     * fetched.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT id, lastModified FROM OwnerEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindBytes(0, orgId?.let(UUIDAdapter::encode))
      }
    )

    override fun toString(): String = "Synchronizable.sq:getOwnerSyncList"
  }

  public inner class GetPatientSyncListQuery<out T : Any>(
    public val orgId: UUID?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("PatientEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("PatientEntity", listener = listener)
    }

    /**
     * Patients use the null-aware orgId filter, and identifier is null because the SQL varies.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT id, lastModified FROM PatientEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindBytes(0, orgId?.let(UUIDAdapter::encode))
      }
    )

    override fun toString(): String = "Synchronizable.sq:getPatientSyncList"
  }

  public inner class GetRecordSyncListQuery<out T : Any>(
    public val orgId: UUID?,
    public val recordType: RecordType,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RecordEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RecordEntity", listener = listener)
    }

    /**
     * orgId uses IS or = as in the other sync lists. recordType is bound by its enum constant
     * name, so renaming a RecordType constant stops it matching rows already stored under the old
     * name.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT id, lastModified FROM RecordEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ? AND recordType = ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 2,
      binders = {
        bindBytes(0, orgId?.let(UUIDAdapter::encode))
        bindString(1, recordType.name)
      }
    )

    override fun toString(): String = "Synchronizable.sq:getRecordSyncList"
  }

  public inner class GetVeterinarianSyncListQuery<out T : Any>(
    public val orgId: UUID?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("VeterinarianEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("VeterinarianEntity", listener = listener)
    }

    /**
     * Veterinarians use the null-aware orgId filter, and identifier is null because the SQL
     * varies.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT id, lastModified FROM VeterinarianEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindBytes(0, orgId?.let(UUIDAdapter::encode))
      }
    )

    override fun toString(): String = "Synchronizable.sq:getVeterinarianSyncList"
  }

  public inner class ListAllNonDeletedAnestheticRecordsQuery<out T : Any>(
    public val recordOrgId: UUID?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The listener is registered on every table in this list, so a write to any of them notifies
     * it. If the set of tables behind AnestheticRecordEntityItem changes, this list and the one in
     * removeListener must change too.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AnestheticRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AnestheticRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    /**
     * The filter on recordOrgId switches between IS and = for the same null reason, and identifier
     * is null for the same caching reason.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT * FROM AnestheticRecordEntityItem WHERE recordOrgId ${ if (recordOrgId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindBytes(0, recordOrgId?.let(UUIDAdapter::encode))
      }
    )

    override fun toString(): String = "Synchronizable.sq:listAllNonDeletedAnestheticRecords"
  }

  public inner class ListAllNonDeletedEcgRecordsQuery<out T : Any>(
    public val recordOrgId: UUID?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * This mirrors the anesthetic list. The same seven-table set must stay in step with
     * EcgRecordEntityItem and with removeListener below.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EcgRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EcgRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT * FROM EcgRecordEntityItem WHERE recordOrgId ${ if (recordOrgId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindBytes(0, recordOrgId?.let(UUIDAdapter::encode))
      }
    )

    override fun toString(): String = "Synchronizable.sq:listAllNonDeletedEcgRecords"
  }

  public inner class ListAllNonDeletedEstablishmentsQuery<out T : Any>(
    public val orgId: UUID?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EstablishmentEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EstablishmentEntity", listener = listener)
    }

    /**
     * Only rows with deleted = 0 are returned. The orgId filter switches between IS and = so that
     * a null orgId selects rows whose orgId is NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT * FROM EstablishmentEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ? AND deleted = 0
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindBytes(0, orgId?.let(UUIDAdapter::encode))
      }
    )

    override fun toString(): String = "Synchronizable.sq:listAllNonDeletedEstablishments"
  }
}
