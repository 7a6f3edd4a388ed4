/*
 * Reads and writes organization users, organizations and per-organization configuration values,
 * and moves veterinarians, establishments, records and patients from one organization to another.
 * Each write binds its arguments by position, runs through the driver, then calls notifyQueries
 * with the affected table names so that live queries listening on those tables run again. Each
 * read returns a Query whose mapper turns every cursor row into a value and whose listeners are
 * registered on a single table. The column adapters passed to the constructor encode UUIDs and
 * configuration keys into strings before binding and decode them after reading.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import java.util.UUID
import vet.inpulse.core.models.model.OrgConfiguration

/**
 * Each adapter converts one column type between its model type and its stored string, and the
 * statements below reach them as fields of this outer class; extending TransacterImpl lets callers
 * wrap several of these calls in one transaction.
 */
public class GeneralQueries(
  driver: SqlDriver,
  internal val OrganizationUserAdapter: OrganizationUser.Adapter,
  internal val OrganizationAdapter: Organization.Adapter,
  internal val OrgConfigurationEntityAdapter: OrgConfigurationEntity.Adapter,
  internal val PatientEntityAdapter: PatientEntity.Adapter,
  internal val VeterinarianEntityAdapter: VeterinarianEntity.Adapter,
  internal val EstablishmentEntityAdapter: EstablishmentEntity.Adapter,
  internal val RecordEntityAdapter: RecordEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Relies on the column order of SELECT *, with userAccountId at index 0 and organizationId at
   * index 1; the !! throws if either column comes back null.
   */
  public fun <T : Any> loadUserByAccountId(userAccountId: String, mapper: (userAccountId:
      String, organizationId: UUID) -> T): Query<T> = LoadUserByAccountIdQuery(userAccountId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      OrganizationUserAdapter.organizationIdAdapter.decode(cursor.getString(1)!!)
    )
  }

  /**
   * Default mapper that rebuilds each row as an OrganizationUser.
   */
  public fun loadUserByAccountId(userAccountId: String): Query<OrganizationUser> = loadUserByAccountId(userAccountId) { userAccountId_, organizationId ->
    OrganizationUser(
      userAccountId_,
      organizationId
    )
  }

  /**
   * INSERT OR REPLACE deletes a row that conflicts on a unique constraint and inserts the new one,
   * so saving an account a second time with another organizationId overwrites the first row
   * instead of failing.
   */
  public fun saveUser(OrganizationUser: OrganizationUser): Unit {
    driver.execute(716731653, """INSERT OR REPLACE INTO OrganizationUser (userAccountId, organizationId) VALUES (?, ?)""", 2) {
    bindString(0, OrganizationUser.userAccountId)
    bindString(1, OrganizationUserAdapter.organizationIdAdapter.encode(OrganizationUser.organizationId))
    }
    // The same number passed to execute identifies this statement to the notification, and only
    // listeners on OrganizationUser run again.
    notifyQueries(716731653) { emit ->
      emit("OrganizationUser")
    }
  }

  /**
   * Deleting an account id that has no row changes nothing, but listeners are still notified.
   */
  public fun deleteUser(userAccountId: String): Unit {
    driver.execute(-2071896333, """DELETE FROM OrganizationUser WHERE userAccountId = ?""", 1) {
    bindString(0, userAccountId)
    }
    notifyQueries(-2071896333) { emit ->
      emit("OrganizationUser")
    }
  }

  /**
   * Yields only the decoded id column; an unknown id gives an empty result rather than an error.
   */
  public fun loadOrganization(id: UUID): Query<UUID> = LoadOrganizationQuery(id) { cursor ->
    OrganizationAdapter.idAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Built inline from the table list, so listeners on Organization also make this query run again.
   */
  public fun loadAllOrganizations(): Query<UUID> = Query(1858957602,
      arrayOf("Organization"), driver, "General.sq", "loadAllOrganizations",
      "SELECT * FROM Organization") { cursor ->
    cursor.getString(0)!!.let(OrganizationAdapter.idAdapter::decode)
  }

  public fun insertOrganization(Organization: Organization): Unit {
    driver.execute(-690040727, """INSERT INTO Organization (id) VALUES (?)""", 1) {
    bindString(0, OrganizationAdapter.idAdapter.encode(Organization.id))
    }
    notifyQueries(-690040727) { emit ->
      emit("Organization")
    }
  }

  public fun deleteOrganization(id: UUID): Unit {
    driver.execute(-920799141, """DELETE FROM Organization WHERE id = ?""", 1) {
    bindString(0, OrganizationAdapter.idAdapter.encode(id))
    }
    // Notifies all seven tables listed here, so any live query over them runs again after the
    // delete.
    notifyQueries(-920799141) { emit ->
      emit("EstablishmentEntity")
      emit("OrgConfigurationEntity")
      emit("Organization")
      emit("OrganizationUser")
      emit("PatientEntity")
      emit("RecordEntity")
      emit("VeterinarianEntity")
    }
  }

  /**
   * orgId is the new value and orgId_ selects the rows to move. With orgId_ null the WHERE clause
   * becomes "orgId IS ?", since "= NULL" matches nothing; for example, calling it with B and null
   * assigns B to every veterinarian that has no organization. No statement id is passed because
   * the SQL text differs between the two cases.
   */
  public fun moveAllVeterinariansFromOrg(orgId: UUID?, orgId_: UUID?): Unit {
    driver.execute(null, """
    |UPDATE VeterinarianEntity SET orgId=? WHERE ${if (orgId_ == null) "orgId IS " else "orgId=" }?
    """.trimMargin(), 2) {
    bindString(0, orgId?.let { VeterinarianEntityAdapter.orgIdAdapter.encode(it) })
    bindString(1, orgId_?.let { VeterinarianEntityAdapter.orgIdAdapter.encode(it) })
    }
    // Notifies the record tables as well as VeterinarianEntity, so queries over those tables run
    // again too.
    notifyQueries(-458336504) { emit ->
      emit("AnestheticRecordEntity")
      emit("EcgRecordEntity")
      emit("EcgReportEntity")
      emit("RecordEntity")
      emit("VeterinarianEntity")
    }
  }

  /**
   * Same pattern as the veterinarian move, applied to EstablishmentEntity.
   */
  public fun moveAllEstablishmentsFromOrg(orgId: UUID?, orgId_: UUID?): Unit {
    driver.execute(null, """
    |UPDATE EstablishmentEntity SET orgId=? WHERE ${if (orgId_ == null) "orgId IS " else "orgId=" }?
    """.trimMargin(), 2) {
    bindString(0, orgId?.let { EstablishmentEntityAdapter.orgIdAdapter.encode(it) })
    bindString(1, orgId_?.let { EstablishmentEntityAdapter.orgIdAdapter.encode(it) })
    }
    notifyQueries(330784107) { emit ->
      emit("EstablishmentEntity")
      emit("RecordEntity")
    }
  }

  /**
   * Same pattern, applied to RecordEntity; a null orgId sets the column to NULL.
   */
  public fun moveAllRecordsFromOrg(orgId: UUID?, orgId_: UUID?): Unit {
    driver.execute(null, """
    |UPDATE RecordEntity SET orgId=? WHERE ${if (orgId_ == null) "orgId IS " else "orgId=" }?
    """.trimMargin(), 2) {
    bindString(0, orgId?.let { RecordEntityAdapter.orgIdAdapter.encode(it) })
    bindString(1, orgId_?.let { RecordEntityAdapter.orgIdAdapter.encode(it) })
    }
    // Notifies each record-related table so that live views of record data run again after the
    // move.
    notifyQueries(654010219) { emit ->
      emit("AnestheticRecordEntity")
      emit("DrugInfusionEntity")
      emit("EcgRecordEntity")
      emit("HrvEntity")
      emit("MonitorEventEntity")
      emit("NibpRecordEntity")
      emit("NibpResultEntity")
      emit("PpgPulseEntity")
      emit("RecordDataHeaderEntity")
      emit("RecordEntity")
      emit("Spo2Entity")
      emit("StreamDataHeaderEntity")
      emit("TempEntity")
    }
  }

  /**
   * Same pattern, applied to PatientEntity.
   */
  public fun moveAllPatientsFromOrg(orgId: UUID?, orgId_: UUID?): Unit {
    driver.execute(null, """
    |UPDATE PatientEntity SET orgId=? WHERE ${if (orgId_ == null) "orgId IS " else "orgId=" }?
    """.trimMargin(), 2) {
    bindString(0, orgId?.let { PatientEntityAdapter.orgIdAdapter.encode(it) })
    bindString(1, orgId_?.let { PatientEntityAdapter.orgIdAdapter.encode(it) })
    }
    notifyQueries(-442667495) { emit ->
      emit("PatientEntity")
      emit("RecordEntity")
    }
  }

  /**
   * The stored value may be NULL, so the mapper receives a nullable string; a null organizationId
   * matches rows whose organizationId is NULL.
   */
  public fun <T : Any> loadOrgConfiguration(
    configuration: OrgConfiguration,
    organizationId: UUID?,
    mapper: (value_: String?) -> T,
  ): Query<T> = LoadOrgConfigurationQuery(configuration, organizationId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Default mapper that wraps the single value column in LoadOrgConfiguration.
   */
  public fun loadOrgConfiguration(configuration: OrgConfiguration, organizationId: UUID?):
      Query<LoadOrgConfiguration> = loadOrgConfiguration(configuration, organizationId) {
      value_ ->
    LoadOrgConfiguration(
      value_
    )
  }

  /**
   * In SQLite, REPLACE is shorthand for INSERT OR REPLACE, so a configuration row that conflicts
   * on a unique constraint is overwritten.
   */
  public fun saveOrgConfiguration(OrgConfigurationEntity: OrgConfigurationEntity): Unit {
    driver.execute(-298923348, """REPLACE INTO OrgConfigurationEntity (organizationId, configuration, value) VALUES (?, ?, ?)""", 3) {
    bindString(0,
        OrgConfigurationEntity.organizationId?.let {
          OrgConfigurationEntityAdapter.organizationIdAdapter.encode(it) }
        )
    bindString(1,
        OrgConfigurationEntityAdapter.configurationAdapter.encode(OrgConfigurationEntity.configuration))
    bindString(2, OrgConfigurationEntity.value_)
    }
    notifyQueries(-298923348) { emit ->
      emit("OrgConfigurationEntity")
    }
  }

  public fun deleteAllOrgConfigurations(organizationId: UUID?): Unit {
    // A null id can only be matched with IS, not with =
    driver.execute(null, """DELETE FROM OrgConfigurationEntity WHERE organizationId${if (organizationId == null) " IS " else "=" }?""", 1) {
    bindString(0, organizationId?.let {
              OrgConfigurationEntityAdapter.organizationIdAdapter.encode(it) })
    }
    // Notification still uses a fixed id even though the statement itself runs without one.
    notifyQueries(1165493704) { emit ->
      emit("OrgConfigurationEntity")
    }
  }

  /**
   * Inner class so it can reach the driver of the enclosing GeneralQueries; it listens on
   * OrganizationUser only.
   */
  public inner class LoadUserByAccountIdQuery<out T : Any>(
    public val userAccountId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("OrganizationUser", listener = listener)
    }

    override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("OrganizationUser", listener = listener)
    }

    /**
     * Binds userAccountId again on each run, so a rerun after a notification reads the current
     * rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1314761923, """SELECT * FROM OrganizationUser WHERE userAccountId = ?""", mapper, 1) {
      bindString(0, userAccountId)
    }

    override fun toString(): String = "General.sq:loadUserByAccountId"
  }

  /**
   * Looks up one organization by id and listens only on the Organization table.
   */
  public inner class LoadOrganizationQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("Organization", listener = listener)
    }

    override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("Organization", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-537081258, """SELECT * FROM Organization WHERE id = ?""", mapper, 1) {
      // The UUID is encoded with the same adapter that insertOrganization uses, so the comparison
      // matches the stored text.
      bindString(0, OrganizationAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "General.sq:loadOrganization"
  }

  /**
   * Both lookup keys are kept as fields because execute rebuilds the SQL from them on each run.
   */
  public inner class LoadOrgConfigurationQuery<out T : Any>(
    public val configuration: OrgConfiguration,
    public val organizationId: UUID?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("OrgConfigurationEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("OrgConfigurationEntity", listener = listener)
    }

    /**
     * The operator is chosen at each run: with organizationId null the clause reads
     * "organizationId IS ?" and binding null matches NULL rows, while a UUID gives "= ?".
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT value FROM OrgConfigurationEntity WHERE configuration = ? AND organizationId ${if (organizationId == null) "IS" else "=" } ?""", mapper, 2) {
      bindString(0, OrgConfigurationEntityAdapter.configurationAdapter.encode(configuration))
      bindString(1,
          organizationId?.let { OrgConfigurationEntityAdapter.organizationIdAdapter.encode(it) })
    }

    override fun toString(): String = "General.sq:loadOrgConfiguration"
  }
}
