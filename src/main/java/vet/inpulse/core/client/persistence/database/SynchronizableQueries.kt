/*
 * Wraps a SqlDriver with typed SQL for establishment, owner, patient, veterinarian, generic
 * record, anesthetic record, Nibp record, Ecg record and Ecg report rows and the views built over
 * them. Each write binds values by zero-based position, passing typed fields through the per-table
 * column adapters given to the constructor, then calls notifyQueries with the table name it
 * changed. Each read returns a Query built from an inner class that supplies the SQL and binds its
 * parameters. That inner class registers listeners under the table names whose notifications
 * should re-run it. Private row readers turn cursor columns into entity, view or item objects by
 * fixed column index. Nullable org ids switch the SQL comparison between IS and =.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import java.util.UUID
import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.EcgReportAnalysis
import vet.inpulse.core.models.model.Gender
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.Ventilation

/**
 * Each Adapter field holds the column converters for one table, and the insert, update, reader and
 * query code reach into them by column name. A value written through encode comes back through the
 * matching decode, so an adapter whose decode does not undo its encode changes values between a
 * write and the next read. Every statement here runs on the driver passed to TransacterImpl.
 * notifyQueries from that base class is what wakes listeners added through driver.addListener.
 */
public class SynchronizableQueries(
  driver: SqlDriver,
  internal val EstablishmentEntityAdapter: EstablishmentEntity.Adapter,
  internal val PatientEntityAdapter: PatientEntity.Adapter,
  internal val OwnerEntityAdapter: OwnerEntity.Adapter,
  internal val VeterinarianEntityAdapter: VeterinarianEntity.Adapter,
  internal val RecordEntityAdapter: RecordEntity.Adapter,
  internal val AnestheticRecordEntityAdapter: AnestheticRecordEntity.Adapter,
  internal val NibpRecordEntityAdapter: NibpRecordEntity.Adapter,
  internal val EcgRecordEntityAdapter: EcgRecordEntity.Adapter,
  internal val EcgReportEntityAdapter: EcgReportEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * The SQL selects the constant 1 for a matching id, so the result has one row, mapped to true,
   * or no rows at all. The mapper never produces false. A caller reading it with
   * executeAsOneOrNull therefore gets null, not false, for an absent anesthetic record.
   */
  public fun anestheticRecordExists(id: UUID): Query<Boolean> = AnestheticRecordExistsQuery(id) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * Same one-row-or-none shape as anestheticRecordExists, against EcgRecordEntity. getBoolean(0)!!
   * reads the constant 1 as true, and the !! could only fire on a NULL first column, which SELECT
   * 1 does not return.
   */
  public fun ecgRecordExists(id: UUID): Query<Boolean> = EcgRecordExistsQuery(id) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * Only the presence of the row is tested, not its deleted flag. A report soft-deleted through
   * updateDeleteStatusFromEcgReport still counts as existing.
   */
  public fun ecgReportExists(id: UUID): Query<Boolean> = EcgReportExistsQuery(id) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * Like the other existence checks, the Query is live. An observer registered on it is told
   * whenever EstablishmentEntity is written through this class, soft deletes included, and can
   * then read the answer again.
   */
  public fun establishmentExists(id: UUID): Query<Boolean> = EstablishmentExistsQuery(id) {
      cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * Reads id and lastModified for every establishment of the org, with deleted rows included
   * because the SQL has no deleted condition. Column 0 is decoded with the establishment id
   * adapter and column 1 must be non-null. The caller's mapper shapes the pair; for example,
   * passing ::Pair yields one (id, lastModified) pair per row.
   */
  public fun <T : Any> getEstablishmentSyncList(orgId: UUID?, mapper: (UUID, Long) -> T): Query<T> = GetEstablishmentSyncListQuery(orgId) { cursor ->
    mapper(
      cursor.getString(0)!!.let { EstablishmentEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!
    )
  }

  /**
   * Owner counterpart of getEstablishmentSyncList. Passing orgId = null selects owners whose orgId
   * column is NULL, not the owners of every org.
   */
  public fun <T : Any> getOwnerSyncList(orgId: UUID?, mapper: (UUID, Long) -> T): Query<T> = GetOwnerSyncListQuery(orgId) { cursor ->
    mapper(
      cursor.getString(0)!!.let { OwnerEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!
    )
  }

  /**
   * Patient version of the sync list. The id column is decoded through
   * PatientEntityAdapter.idAdapter, so it expects the text that insertPatient wrote with that
   * adapter's encode.
   */
  public fun <T : Any> getPatientSyncList(orgId: UUID?, mapper: (UUID, Long) -> T): Query<T> = GetPatientSyncListQuery(orgId) { cursor ->
    mapper(
      cursor.getString(0)!!.let { PatientEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!
    )
  }

  /**
   * Adds a second filter on recordType, so one call lists only records of one kind. The type is
   * encoded with RecordEntityAdapter inside GetRecordSyncListQuery, the same adapter insertRecord
   * used to store it.
   */
  public fun <T : Any> getRecordSyncList(
    orgId: UUID?,
    recordType: RecordType,
    mapper: (UUID, Long) -> T,
  ): Query<T> = GetRecordSyncListQuery(orgId, recordType) { cursor ->
    mapper(
      cursor.getString(0)!!.let { RecordEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!
    )
  }

  /**
   * Veterinarian version of the sync list. Like the other sync lists, its query carries identifier
   * null because its text changes between IS and =, so the driver gets no fixed key to cache one
   * prepared statement under.
   */
  public fun <T : Any> getVeterinarianSyncList(orgId: UUID?, mapper: (UUID, Long) -> T): Query<T> = GetVeterinarianSyncListQuery(orgId) { cursor ->
    mapper(
      cursor.getString(0)!!.let { VeterinarianEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!
    )
  }

  /**
   * Inserts one row of 24 columns, binding index i to the i-th name in the column list. Moving a
   * column in the SQL without moving its bind call stores values in the wrong columns. Each
   * nullable value maps to SQL NULL through ?.let, so the adapter is never called with null. This
   * table has no lastModified or deleted column; those are RecordEntity columns, written by
   * insertRecord.
   */
  public fun insertAnestheticRecord(entity: AnestheticRecordEntity): Unit {
    // The integer is a fixed statement identifier the driver can key a cached prepared statement
    // on, and the same number is passed to notifyQueries below. The trailing 24 is the parameter
    // count and must equal the number of ? marks.
    driver.execute(1360843000, "INSERT INTO AnestheticRecordEntity (id, anesthesiaEnd, anestheticInductionMedication, asaClassification, auxiliary1Id, auxiliary2Id, cardiacFrequency, crt, hoursInFasting, hydrationLevel, painScale, postAnestheticComments, postAnestheticMedication, preEvalDrugs, preEvalExams, preanestheticMedication, procedureDescription, refCode, regionalBlock, respiratoryFrequency, state, surgeonId, temperature, ventilation) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 24) {
          bindString(0, AnestheticRecordEntityAdapter.idAdapter.encode(entity.id))
          bindLong(1, entity.anesthesiaEnd)
          bindString(2, entity.anestheticInductionMedication)
          // The ASA classification, like the other enum fields below, is encoded by its adapter to
          // a Long and bound as an INTEGER.
          bindLong(3, entity.asaClassification?.let { AnestheticRecordEntityAdapter.asaClassificationAdapter.encode(it) })
          bindString(4, entity.auxiliary1Id?.let { AnestheticRecordEntityAdapter.auxiliary1IdAdapter.encode(it) })
          bindString(5, entity.auxiliary2Id?.let { AnestheticRecordEntityAdapter.auxiliary2IdAdapter.encode(it) })
          bindLong(6, entity.cardiacFrequency?.let { AnestheticRecordEntityAdapter.cardiacFrequencyAdapter.encode(it) })
          // The crt adapter's encoded result is bound as a double.
          bindDouble(7, entity.crt?.let { AnestheticRecordEntityAdapter.crtAdapter.encode(it) })
          bindLong(8, entity.hoursInFasting?.let { AnestheticRecordEntityAdapter.hoursInFastingAdapter.encode(it) })
          bindLong(9, entity.hydrationLevel?.let { AnestheticRecordEntityAdapter.hydrationLevelAdapter.encode(it) })
          bindLong(10, entity.painScale?.let { AnestheticRecordEntityAdapter.painScaleAdapter.encode(it) })
          bindString(11, entity.postAnestheticComments)
          bindString(12, entity.postAnestheticMedication)
          bindString(13, entity.preEvalDrugs)
          bindString(14, entity.preEvalExams)
          bindString(15, entity.preanestheticMedication)
          bindString(16, entity.procedureDescription)
          bindString(17, entity.refCode)
          bindString(18, entity.regionalBlock)
          // respiratoryFrequency is an Int field whose adapter output is bound with bindLong, as
          // cardiacFrequency and hoursInFasting are above.
          bindLong(19,
              entity.respiratoryFrequency?.let {
              AnestheticRecordEntityAdapter.respiratoryFrequencyAdapter.encode(it) })
          bindLong(20, entity.state?.let { AnestheticRecordEntityAdapter.stateAdapter.encode(it) })
          bindString(21, entity.surgeonId?.let { AnestheticRecordEntityAdapter.surgeonIdAdapter.encode(it) })
          bindDouble(22, entity.temperature?.let { AnestheticRecordEntityAdapter.temperatureAdapter.encode(it) })
          bindLong(23, entity.ventilation?.let { AnestheticRecordEntityAdapter.ventilationAdapter.encode(it) })
        }
    // Runs after the insert so listeners on AnestheticRecordEntity re-execute and see the new row.
    // Queries listening only on RecordEntity, such as the record sync list, are not woken by this
    // call.
    notifyQueries(1360843000, { emit ->
      emit("AnestheticRecordEntity")
    })
  }

  /**
   * Writes only five Ecg columns. requestorId is the one UUID field besides id; it passes through
   * its adapter, and null binds NULL.
   */
  public fun insertEcgRecord(entity: EcgRecordEntity): Unit {
    driver.execute(-1175260821, "INSERT INTO EcgRecordEntity (id, refCode, drugs, comments, requestorId) VALUES (?, ?, ?, ?, ?)", 5) {
          bindString(0, EcgRecordEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.refCode)
          bindString(2, entity.drugs)
          bindString(3, entity.comments)
          bindString(4, entity.requestorId?.let { EcgRecordEntityAdapter.requestorIdAdapter.encode(it) })
        }
    // Emits EcgRecordEntity, which is among the listener tables of the Ecg record view, item, list
    // and existence queries, so all of them re-run.
    notifyQueries(-1175260821, { emit ->
      emit("EcgRecordEntity")
    })
  }

  /**
   * examId and analysis are required. Both are encoded without ?.let, so their adapters always
   * run. analysis is stored as the adapter's string form, which ecgReport() decodes back when
   * reading. deleted is bound with bindBoolean, and the non-deleted lists later compare it against
   * 0.
   */
  public fun insertEcgReport(entity: EcgReportEntity): Unit {
    driver.execute(-1174873522, "INSERT INTO EcgReportEntity (id, examId, reportDate, cardiologistId, conclusion, comments, analysis, lastModified, deleted) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", 9) {
          bindString(0, EcgReportEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, EcgReportEntityAdapter.examIdAdapter.encode(entity.examId))
          bindLong(2, entity.reportDate)
          bindString(3, entity.cardiologistId?.let { EcgReportEntityAdapter.cardiologistIdAdapter.encode(it) })
          bindString(4, entity.conclusion)
          bindString(5, entity.comments)
          bindString(6, EcgReportEntityAdapter.analysisAdapter.encode(entity.analysis))
          bindLong(7, entity.lastModified)
          bindBoolean(8, entity.deleted)
        }
    notifyQueries(-1174873522, { emit ->
      emit("EcgReportEntity")
    })
  }

  /**
   * orgId may be null. Such a row is then found only by org-scoped queries called with orgId =
   * null, which use IS for the comparison.
   */
  public fun insertEstablishment(entity: EstablishmentEntity): Unit {
    driver.execute(-992772664, "INSERT INTO EstablishmentEntity (id, name, address, cnpj, legalName, phone, orgId, lastModified, deleted, logoUrl) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 10) {
          bindString(0, EstablishmentEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.name)
          bindString(2, entity.address)
          bindString(3, entity.cnpj)
          bindString(4, entity.legalName)
          bindString(5, entity.phone)
          bindString(6, entity.orgId?.let { EstablishmentEntityAdapter.orgIdAdapter.encode(it) })
          bindLong(7, entity.lastModified)
          bindBoolean(8, entity.deleted)
          bindString(9, entity.logoUrl)
        }
    notifyQueries(-992772664, { emit ->
      emit("EstablishmentEntity")
    })
  }

  /**
   * The three pressure results are bound as text. presentedResult is a nullable Long bound
   * directly without an adapter, so its stored number is whatever the caller passed.
   */
  public fun insertNibpRecord(entity: NibpRecordEntity): Unit {
    driver.execute(-1613070615,
        """INSERT INTO NibpRecordEntity (id, refCode, drugsInCourse, comments, conclusion, systolicPressureResult, meanPressureResult, diastolicPressureResult, presentedResult) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        9) {
          bindString(0, NibpRecordEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.refCode)
          bindString(2, entity.drugsInCourse)
          bindString(3, entity.comments)
          bindString(4, entity.conclusion)
          bindString(5, entity.systolicPressureResult)
          bindString(6, entity.meanPressureResult)
          bindString(7, entity.diastolicPressureResult)
          bindLong(8, entity.presentedResult)
        }
    notifyQueries(-1613070615) { emit ->
      emit("NibpRecordEntity")
    }
  }

  /**
   * name is the only required text column. gender and orgId pass through adapters, while
   * lastModified and deleted are stored as given, so the caller supplies the version stamp rather
   * than this method computing one.
   */
  public fun insertOwner(entity: OwnerEntity): Unit {
    driver.execute(2033536868,
        """INSERT INTO OwnerEntity (id, name, gender, refId, phoneNumber, email, address, orgId, lastModified, deleted) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        10) {
          bindString(0, OwnerEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.name)
          // A null gender binds SQL NULL without calling the adapter.
          bindLong(2,
              entity.gender?.let { OwnerEntityAdapter.genderAdapter.encode(it) }
              )
          bindString(3, entity.refId)
          bindString(4, entity.phoneNumber)
          bindString(5, entity.email)
          bindString(6, entity.address)
          bindString(7,
              entity.orgId?.let { OwnerEntityAdapter.orgIdAdapter.encode(it) }
              )
          bindLong(8, entity.lastModified)
          bindBoolean(9, entity.deleted)
        }
    notifyQueries(2033536868) { emit ->
      emit("OwnerEntity")
    }
  }

  /**
   * Inserts fourteen columns. ownerName is stored as free text next to the optional ownerId
   * reference. speciesId, breedId and weight go through their adapters and are bound as Long, Long
   * and Double respectively.
   */
  public fun insertPatient(entity: PatientEntity): Unit {
    driver.execute(282124150,
        """INSERT INTO PatientEntity (id, name, ownerName, gender, speciesId, breedId, birthDate, weight, orgId, lastModified, deleted, customSpecies, customBreed, ownerId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        14) {
          bindString(0, PatientEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.name)
          bindString(2, entity.ownerName)
          bindLong(3,
              entity.gender?.let { PatientEntityAdapter.genderAdapter.encode(it) }
              )
          bindLong(4,
              entity.speciesId?.let { PatientEntityAdapter.speciesIdAdapter.encode(it) }
              )
          bindLong(5,
              entity.breedId?.let { PatientEntityAdapter.breedIdAdapter.encode(it) }
              )
          bindLong(6, entity.birthDate)
          bindDouble(7,
              entity.weight?.let { PatientEntityAdapter.weightAdapter.encode(it) }
              )
          bindString(8,
              entity.orgId?.let { PatientEntityAdapter.orgIdAdapter.encode(it) }
              )
          bindLong(9, entity.lastModified)
          bindBoolean(10, entity.deleted)
          bindString(11, entity.customSpecies)
          bindString(12, entity.customBreed)
          bindString(13,
              entity.ownerId?.let { PatientEntityAdapter.ownerIdAdapter.encode(it) }
              )
        }
    notifyQueries(282124150) { emit ->
      emit("PatientEntity")
    }
  }

  /**
   * recordType is required and encoded to a Long. GetRecordSyncListQuery filters on it and
   * loadRecordType reads it back. updateRecord never sets it, so the type chosen here is the one
   * those queries see afterwards.
   */
  public fun insertRecord(entity: RecordEntity): Unit {
    driver.execute(-1315920448,
        """INSERT INTO RecordEntity (id, recordType, patientId, establishmentId, responsibleId, orgId, recordStart, deleted, lastModified) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        9) {
          bindString(0, RecordEntityAdapter.idAdapter.encode(entity.id))
          bindLong(1, RecordEntityAdapter.recordTypeAdapter.encode(entity.recordType))
          bindString(2,
              entity.patientId?.let { RecordEntityAdapter.patientIdAdapter.encode(it) }
              )
          bindString(3,
              entity.establishmentId?.let { RecordEntityAdapter.establishmentIdAdapter.encode(it) }
              )
          bindString(4,
              entity.responsibleId?.let { RecordEntityAdapter.responsibleIdAdapter.encode(it) }
              )
          bindString(5,
              entity.orgId?.let { RecordEntityAdapter.orgIdAdapter.encode(it) }
              )
          bindLong(6, entity.recordStart)
          bindBoolean(7, entity.deleted)
          bindLong(8, entity.lastModified)
        }
    notifyQueries(-1315920448) { emit ->
      emit("RecordEntity")
    }
  }

  /**
   * crmv, email, phone and signatureUrl are optional text. orgId is the only optional column that
   * goes through an adapter.
   */
  public fun insertVeterinarian(entity: VeterinarianEntity): Unit {
    driver.execute(-1389845155,
        """INSERT INTO VeterinarianEntity (id, name, crmv, email, phone, orgId, lastModified, deleted, signatureUrl) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        9) {
          bindString(0, VeterinarianEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.name)
          bindString(2, entity.crmv)
          bindString(3, entity.email)
          bindString(4, entity.phone)
          bindString(5,
              entity.orgId?.let { VeterinarianEntityAdapter.orgIdAdapter.encode(it) }
              )
          bindLong(6, entity.lastModified)
          bindBoolean(7, entity.deleted)
          bindString(8, entity.signatureUrl)
        }
    notifyQueries(-1389845155) { emit ->
      emit("VeterinarianEntity")
    }
  }

  // Row readers: each maps a row of its table or view, columns in schema order (DatabaseMonitorImpl).
  private fun SqlCursor.uuid(i: Int): UUID? = getString(i)?.let { EstablishmentEntityAdapter.idAdapter.decode(it) }

  /**
   * Reads an optional INTEGER column as Long and decodes it to Int, returning null for a NULL
   * column instead of throwing. Every Int field in the readers goes through it.
   */
  private fun SqlCursor.int(i: Int): Int? = getLong(i)?.let { PatientEntityAdapter.speciesIdAdapter.decode(it) }

  /**
   * Reads a REAL column as Double and narrows it to Float through the weight adapter. It serves
   * weight, crt and temperature alike, and a NULL column gives null.
   */
  private fun SqlCursor.float(i: Int): Float? = getDouble(i)?.let { PatientEntityAdapter.weightAdapter.decode(it) }

  /**
   * Maps SELECT * of EstablishmentEntity by position 0 to 9, in the insert's column order. The !!
   * on id, name, lastModified and deleted means a NULL in any of those columns throws
   * NullPointerException while the row is read.
   */
  private fun establishment(c: SqlCursor) = EstablishmentEntity(c.uuid(0)!!, c.getString(1)!!, c.getString(2),
    c.getString(3), c.getString(4), c.getString(5), c.uuid(6), c.getLong(7)!!, c.getBoolean(8)!!, c.getString(9))

  /**
   * Gender at column 2 is decoded only when the column holds a value. orgId at column 7 is
   * optional, while lastModified at 8 and deleted at 9 are forced non-null.
   */
  private fun owner(c: SqlCursor) = OwnerEntity(c.uuid(0)!!, c.getString(1)!!,
    c.getLong(2)?.let { OwnerEntityAdapter.genderAdapter.decode(it) }, c.getString(3), c.getString(4),
    c.getString(5), c.getString(6), c.uuid(7), c.getLong(8)!!, c.getBoolean(9)!!)

  /**
   * Reads 14 columns. birthDate at column 6 stays a raw nullable Long, speciesId and breedId use
   * the Int helper, weight uses the Float helper, and ownerId comes last at column 13.
   */
  private fun patient(c: SqlCursor) = PatientEntity(c.uuid(0)!!, c.getString(1)!!, c.getString(2),
    c.getLong(3)?.let { PatientEntityAdapter.genderAdapter.decode(it) }, c.int(4), c.int(5), c.getLong(6),
    c.float(7), c.uuid(8), c.getLong(9)!!, c.getBoolean(10)!!, c.getString(11), c.getString(12), c.uuid(13))

  /**
   * Nine columns, laid out like insertVeterinarian's list. Only id, name, lastModified and deleted
   * are forced non-null.
   */
  private fun veterinarian(c: SqlCursor) = VeterinarianEntity(c.uuid(0)!!, c.getString(1)!!, c.getString(2),
    c.getString(3), c.getString(4), c.uuid(5), c.getLong(6)!!, c.getBoolean(7)!!, c.getString(8))

  /**
   * id and examId at columns 0 and 1 must be present. analysis at column 6 is decoded from its
   * stored string, and a NULL there throws on the !! before the adapter runs.
   */
  private fun ecgReport(c: SqlCursor) = EcgReportEntity(c.uuid(0)!!, c.uuid(1)!!, c.getLong(2)!!, c.uuid(3),
    c.getString(4), c.getString(5), EcgReportEntityAdapter.analysisAdapter.decode(c.getString(6)!!),
    c.getLong(7)!!, c.getBoolean(8)!!)

  /**
   * Reads 16 consecutive columns starting at offset o. The same reader serves plain
   * PatientEntityItem rows (o = 0) and the patient block inside record item rows (o = 6, columns 6
   * to 21). Columns o and o+1 must be non-null, o+4 is an optional UUID, o+5 and o+6 use the Int
   * helper, and the rest are optional text.
   */
  private fun patientItem(c: SqlCursor, o: Int = 0) = PatientEntityItem(c.uuid(o)!!, c.getString(o + 1)!!,
    c.getString(o + 2), c.getString(o + 3), c.uuid(o + 4), c.int(o + 5), c.int(o + 6), c.getString(o + 7),
    c.getString(o + 8), c.getString(o + 9), c.getString(o + 10), c.getString(o + 11), c.getString(o + 12),
    c.getString(o + 13), c.getString(o + 14), c.getString(o + 15))

  /**
   * The column is required, so a NULL throws before decoding. The view readers, the item readers
   * and loadRecordType all use this one decoder.
   */
  private fun recordType(c: SqlCursor, i: Int) = RecordEntityAdapter.recordTypeAdapter.decode(c.getLong(i)!!)

  // RecordEntity columns after id, as the *View views append them: recordType .. lastModified.
  private class RecordPart(c: SqlCursor, o: Int, q: SynchronizableQueries) {
    // With offset o, the eight record fields sit at columns o to o+7. For the Ecg view o = 5, so
    // recordType is read from column 5 and lastModified from column 12.
    val recordType = q.recordType(c, o)
    // with(q) brings the outer class's private SqlCursor.uuid extension into scope. RecordPart is
    // not an inner class, so it has no implicit receiver for the outer instance.
    val patientId = with(q) { c.uuid(o + 1) }
    val establishmentId = with(q) { c.uuid(o + 2) }
    val responsibleId = with(q) { c.uuid(o + 3) }
    val orgId = with(q) { c.uuid(o + 4) }
    // recordStart, deleted and lastModified are required, so a view row with these record columns
    // NULL throws while it is being read.
    val recordStart = c.getLong(o + 5)!!
    val deleted = c.getBoolean(o + 6)!!
    val lastModified = c.getLong(o + 7)!!
  }

  /**
   * The first 24 columns follow AnestheticRecordEntity in insert order, 0 to 23, so the record
   * part starts at 24 and covers columns 24 to 31. Optional enums are decoded only when their
   * column is non-null. The integer vitals use the Int helper, and crt and temperature use the
   * Float helper.
   */
  private fun anestheticRecordView(c: SqlCursor): AnestheticRecordView {
    val a = AnestheticRecordEntityAdapter
    val r = RecordPart(c, 24, this)
    return AnestheticRecordView(c.uuid(0)!!, c.getLong(1), c.getString(2),
      c.getLong(3)?.let { a.asaClassificationAdapter.decode(it) }, c.uuid(4), c.uuid(5), c.int(6), c.float(7),
      c.int(8), c.getLong(9)?.let { a.hydrationLevelAdapter.decode(it) },
      c.getLong(10)?.let { a.painScaleAdapter.decode(it) }, c.getString(11), c.getString(12), c.getString(13),
      c.getString(14), c.getString(15), c.getString(16), c.getString(17), c.getString(18), c.int(19),
      c.getLong(20)?.let { a.stateAdapter.decode(it) }, c.uuid(21), c.float(22),
      c.getLong(23)?.let { a.ventilationAdapter.decode(it) },
      r.recordType, r.patientId, r.establishmentId, r.responsibleId, r.orgId, r.recordStart, r.deleted, r.lastModified)
  }

  /**
   * Reads nine Nibp columns, 0 to 8, then the record part at columns 9 to 16. Among the Nibp
   * fields only the id is required.
   */
  private fun nibpRecordView(c: SqlCursor): NibpRecordView {
    val r = RecordPart(c, 9, this)
    return NibpRecordView(c.uuid(0)!!, c.getString(1), c.getString(2), c.getString(3), c.getString(4),
      c.getString(5), c.getString(6), c.getString(7), c.getLong(8),
      r.recordType, r.patientId, r.establishmentId, r.responsibleId, r.orgId, r.recordStart, r.deleted, r.lastModified)
  }

  /**
   * Reads five Ecg columns, then the record part at columns 5 to 12. requestorId at column 4 is
   * decoded as an optional UUID.
   */
  private fun ecgRecordView(c: SqlCursor): EcgRecordView {
    val r = RecordPart(c, 5, this)
    return EcgRecordView(c.uuid(0)!!, c.getString(1), c.getString(2), c.getString(3), c.uuid(4),
      r.recordType, r.patientId, r.establishmentId, r.responsibleId, r.orgId, r.recordStart, r.deleted, r.lastModified)
  }

  // The *EntityItem views: refCode, then the RecordEntityItem columns.
  private fun <T> recordItem(c: SqlCursor, make: (String?, UUID, RecordType, Long, UUID?, UUID?, PatientEntityItem?, Long?, Long?, Long?, Long?) -> T): T =
    make(c.getString(0), c.uuid(1)!!, recordType(c, 2), c.getLong(3)!!, c.uuid(4), c.uuid(5),
      if (c.getString(6) == null) null else patientItem(c, 6), c.getLong(22), c.getLong(23), c.getLong(24), c.getLong(25))

  /**
   * Passes recordItem's eleven values into AnestheticRecordEntityItem: columns 0 to 5, then the
   * patient block, then the four optional Longs from columns 22 to 25. When column 6 is NULL, p is
   * null and all sixteen patient fields become null rather than the read throwing.
   */
  private fun anestheticRecordItem(c: SqlCursor) = recordItem(c) { ref, id, type, start, est, org, p, a, b, d, e ->
    AnestheticRecordEntityItem(ref, id, type, start, est, org, p?.patientId, p?.patientName, p?.ownerName,
      p?.ownerNameFromPatient, p?.orgId, p?.speciesId, p?.breedId, p?.customSpecies, p?.customBreed, p?.breedPt,
      p?.breedEn, p?.breedEs, p?.breedVariants, p?.speciesPt, p?.speciesEn, p?.speciesEs, a, b, d, e)
  }

  /**
   * Uses the same layout as the anesthetic item; only the constructed type differs. A change in
   * the item views' column order is handled in recordItem, once for all three record kinds.
   */
  private fun nibpRecordItem(c: SqlCursor) = recordItem(c) { ref, id, type, start, est, org, p, a, b, d, e ->
    NibpRecordEntityItem(ref, id, type, start, est, org, p?.patientId, p?.patientName, p?.ownerName,
      p?.ownerNameFromPatient, p?.orgId, p?.speciesId, p?.breedId, p?.customSpecies, p?.customBreed, p?.breedPt,
      p?.breedEn, p?.breedEs, p?.breedVariants, p?.speciesPt, p?.speciesEn, p?.speciesEs, a, b, d, e)
  }

  /**
   * Ecg variant of the shared item layout. Through recordItem's !!, every row still needs id
   * (column 1), recordType (2) and recordStart (3).
   */
  private fun ecgRecordItem(c: SqlCursor) = recordItem(c) { ref, id, type, start, est, org, p, a, b, d, e ->
    EcgRecordEntityItem(ref, id, type, start, est, org, p?.patientId, p?.patientName, p?.ownerName,
      p?.ownerNameFromPatient, p?.orgId, p?.speciesId, p?.breedId, p?.customSpecies, p?.customBreed, p?.breedPt,
      p?.breedEn, p?.breedEs, p?.breedVariants, p?.speciesPt, p?.speciesEn, p?.speciesEs, a, b, d, e)
  }

  /**
   * Filters the anesthetic item view on recordOrgId. The SQL adds no deleted condition of its own,
   * so which rows appear depends on what the view returns.
   */
  public fun listAllNonDeletedAnestheticRecords(recordOrgId: UUID?): Query<AnestheticRecordEntityItem> =
    ListAllNonDeletedAnestheticRecordsQuery(recordOrgId, ::anestheticRecordItem)
  public fun listAllNonDeletedEcgRecords(recordOrgId: UUID?): Query<EcgRecordEntityItem> =
    ListAllNonDeletedEcgRecordsQuery(recordOrgId, ::ecgRecordItem)
  /**
   * Nibp item rows are built by nibpRecordItem, which uses the same column layout as the
   * anesthetic and Ecg items.
   */
  public fun listAllNonDeletedNibpRecords(recordOrgId: UUID?): Query<NibpRecordEntityItem> =
    ListAllNonDeletedNibpRecordsQuery(recordOrgId, ::nibpRecordItem)
  /**
   * Unlike the establishment sync list, this query adds deleted = 0, so soft-deleted
   * establishments are left out.
   */
  public fun listAllNonDeletedEstablishments(orgId: UUID?): Query<EstablishmentEntity> =
    ListAllNonDeletedEstablishmentsQuery(orgId, ::establishment)
  /**
   * Owners are filtered the same way as establishments: matching org and deleted = 0.
   */
  public fun listAllNonDeletedOwners(orgId: UUID?): Query<OwnerEntity> = ListAllNonDeletedOwnersQuery(orgId, ::owner)
  /**
   * The lambda calls patientItem with offset 0, reading the PatientEntityItem row from its first
   * column.
   */
  public fun listAllNonDeletedPatients(orgId: UUID?): Query<PatientEntityItem> =
    ListAllNonDeletedPatientsQuery(orgId) { patientItem(it) }
  public fun listAllNonDeletedVeterinarians(orgId: UUID?): Query<VeterinarianEntity> =
    ListAllNonDeletedVeterinariansQuery(orgId, ::veterinarian)

  /**
   * Loads every anesthetic view row for the org, deleted ones included, since the WHERE clause
   * holds only the org condition. Rows are mapped with anestheticRecordView.
   */
  public fun loadAllAnestheticRecords(orgId: UUID?): Query<AnestheticRecordView> =
    LoadAllAnestheticRecordsQuery(orgId, ::anestheticRecordView)
  public fun loadAllEcgRecords(orgId: UUID?): Query<EcgRecordView> = LoadAllEcgRecordsQuery(orgId, ::ecgRecordView)
  /**
   * Ecg reports have no org column of their own. The query reaches the org through the Ecg record
   * view, joined on examId.
   */
  public fun loadAllEcgReports(orgId: UUID?): Query<EcgReportEntity> = LoadAllEcgReportsQuery(orgId, ::ecgReport)
  public fun loadAllEstablishments(orgId: UUID?): Query<EstablishmentEntity> =
    LoadAllEstablishmentsQuery(orgId, ::establishment)
  public fun loadAllNibpRecords(orgId: UUID?): Query<NibpRecordView> = LoadAllNibpRecordsQuery(orgId, ::nibpRecordView)
  public fun loadAllOwners(orgId: UUID?): Query<OwnerEntity> = LoadAllOwnersQuery(orgId, ::owner)
  /**
   * Reads raw PatientEntity rows with the full patient() reader. listAllNonDeletedPatients instead
   * reads the patient item view.
   */
  public fun loadAllPatients(orgId: UUID?): Query<PatientEntity> = LoadAllPatientsQuery(orgId, ::patient)
  public fun loadAllVeterinarians(orgId: UUID?): Query<VeterinarianEntity> =
    LoadAllVeterinariansQuery(orgId, ::veterinarian)

  /**
   * Looks up one establishment with a fixed statement. An unknown id yields an empty result rather
   * than an error.
   */
  public fun loadEstablishment(id: UUID): Query<EstablishmentEntity> = LoadEstablishmentQuery(id, ::establishment)
  /**
   * Expands to one placeholder per id in the collection.
   */
  public fun loadEstablishments(id: Collection<UUID>): Query<EstablishmentEntity> =
    LoadEstablishmentsQuery(id, ::establishment)
  public fun loadEcgReport(id: UUID): Query<EcgReportEntity> = LoadEcgReportQuery(id, ::ecgReport)
  public fun loadEcgReports(id: Collection<UUID>): Query<EcgReportEntity> = LoadEcgReportsQuery(id, ::ecgReport)
  /**
   * Matches on examId, so an exam with several reports returns all of them, deleted ones included.
   */
  public fun loadEcgReportsFromExam(examId: UUID): Query<EcgReportEntity> =
    LoadEcgReportsFromExamQuery(examId, ::ecgReport)
  public fun loadEcgRecord(id: UUID): Query<EcgRecordView> = LoadEcgRecordQuery(id, ::ecgRecordView)
  public fun loadEcgRecords(id: Collection<UUID>): Query<EcgRecordView> = LoadEcgRecordsQuery(id, ::ecgRecordView)
  /**
   * Reads one row of the Ecg item view through the shared item layout, with the patient fields
   * null when column 6 is NULL.
   */
  public fun loadEcgRecordItem(id: UUID): Query<EcgRecordEntityItem> = LoadEcgRecordItemQuery(id, ::ecgRecordItem)
  public fun loadNibpRecord(id: UUID): Query<NibpRecordView> = LoadNibpRecordQuery(id, ::nibpRecordView)
  public fun loadNibpRecords(id: Collection<UUID>): Query<NibpRecordView> = LoadNibpRecordsQuery(id, ::nibpRecordView)
  public fun loadNibpRecordItem(id: UUID): Query<NibpRecordEntityItem> =
    LoadNibpRecordItemQuery(id, ::nibpRecordItem)
  public fun loadAnestheticRecord(id: UUID): Query<AnestheticRecordView> =
    LoadAnestheticRecordQuery(id, ::anestheticRecordView)
  public fun loadAnestheticRecords(id: Collection<UUID>): Query<AnestheticRecordView> =
    LoadAnestheticRecordsQuery(id, ::anestheticRecordView)
  public fun loadAnestheticRecordItem(id: UUID): Query<AnestheticRecordEntityItem> =
    LoadAnestheticRecordItemQuery(id, ::anestheticRecordItem)
  public fun loadOwner(id: UUID): Query<OwnerEntity> = LoadOwnerQuery(id, ::owner)
  public fun loadOwners(id: Collection<UUID>): Query<OwnerEntity> = LoadOwnersQuery(id, ::owner)
  public fun loadPatient(id: UUID): Query<PatientEntity> = LoadPatientQuery(id, ::patient)
  public fun loadPatients(id: Collection<UUID>): Query<PatientEntity> = LoadPatientsQuery(id, ::patient)
  /**
   * The patient item view is filtered on its patientId column rather than on a column named id.
   */
  public fun loadPatientItem(patientId: UUID): Query<PatientEntityItem> = LoadPatientItemQuery(patientId) { patientItem(it) }
  public fun loadVeterinarian(id: UUID): Query<VeterinarianEntity> = LoadVeterinarianQuery(id, ::veterinarian)
  public fun loadVeterinarians(id: Collection<UUID>): Query<VeterinarianEntity> =
    LoadVeterinariansQuery(id, ::veterinarian)
  /**
   * The mapper forces column 0 non-null. An unknown id gives no row rather than an error.
   */
  public fun loadRecordStart(id: UUID): Query<Long> = LoadRecordStartQuery(id) { it.getLong(0)!! }
  /**
   * Decodes the stored type through RecordEntityAdapter, the same adapter insertRecord encoded it
   * with.
   */
  public fun loadRecordType(id: UUID): Query<RecordType> = LoadRecordTypeQuery(id) { recordType(it, 0) }

    /**
     * Overwrites all 23 anesthetic columns of the row with this id. A null argument clears its
     * column rather than leaving it unchanged, so a caller making a partial edit has to pass the
     * current values. id is bound last, at index 23, because it belongs to the WHERE clause after
     * the SET list. An unknown id updates no row and raises no error.
     */
    fun updateAnestheticRecord(
        anesthesiaEnd: Long?,
        anestheticInductionMedication: String?,
        asaClassification: ASA?,
        auxiliary1Id: UUID?,
        auxiliary2Id: UUID?,
        cardiacFrequency: Int?,
        crt: Float?,
        hoursInFasting: Int?,
        hydrationLevel: Hydration?,
        painScale: Pain?,
        postAnestheticComments: String?,
        postAnestheticMedication: String?,
        preEvalDrugs: String?,
        preEvalExams: String?,
        preanestheticMedication: String?,
        procedureDescription: String?,
        refCode: String?,
        regionalBlock: String?,
        respiratoryFrequency: Int?,
        state: PatientState?,
        surgeonId: UUID?,
        temperature: Float?,
        ventilation: Ventilation?,
        id: UUID,
    ) {
        // trimMargin strips the indentation and the | marks from continuation lines, leaving plain
        // line breaks, which SQL accepts. The count 24 covers 23 SET values plus the id.
        driver.execute(
            -1096931576,
            """UPDATE AnestheticRecordEntity SET anesthesiaEnd=?, anestheticInductionMedication=?, asaClassification=?,auxiliary1Id=?,
                    |auxiliary2Id=?, cardiacFrequency=?, crt=?, hoursInFasting=?, hydrationLevel=?, painScale=?, postAnestheticComments=?,
                    |postAnestheticMedication=?, preEvalDrugs=?, preEvalExams=?, preanestheticMedication=?, procedureDescription=?,
                    |refCode=?, regionalBlock=?, respiratoryFrequency=?, state=?, surgeonId=?, temperature=?, ventilation=? WHERE id=?""".trimMargin(),
            24
        ) {
            bindLong(0, anesthesiaEnd)
            bindString(1, anestheticInductionMedication)
            bindLong(2, asaClassification?.let { AnestheticRecordEntityAdapter.asaClassificationAdapter.encode(it) })
            // UUID references are bound as UUID.toString(), the same form the lookup queries bind
            // for their id parameters.
            bindString(3, auxiliary1Id?.toString())
            bindString(4, auxiliary2Id?.toString())
            bindLong(5, cardiacFrequency?.toLong())
            bindDouble(6, crt?.toDouble())
            bindLong(7, hoursInFasting?.toLong())
            bindLong(8, hydrationLevel?.let { AnestheticRecordEntityAdapter.hydrationLevelAdapter.encode(it) })
            bindLong(9, painScale?.let { AnestheticRecordEntityAdapter.painScaleAdapter.encode(it) })
            bindString(10, postAnestheticComments)
            bindString(11, postAnestheticMedication)
            bindString(12, preEvalDrugs)
            bindString(13, preEvalExams)
            bindString(14, preanestheticMedication)
            bindString(15, procedureDescription)
            bindString(16, refCode)
            bindString(17, regionalBlock)
            bindLong(18, respiratoryFrequency?.toLong())
            bindLong(19, state?.let { AnestheticRecordEntityAdapter.stateAdapter.encode(it) })
            bindString(20, surgeonId?.toString())
            bindDouble(21, temperature?.toDouble())
            bindLong(22, ventilation?.let { AnestheticRecordEntityAdapter.ventilationAdapter.encode(it) })
            bindString(23, id.toString())
        }
        // Only AnestheticRecordEntity listeners are woken. getRecordSyncList reads lastModified
        // from RecordEntity, which this method does not change; updateRecord is what changes it.
        notifyQueries(-1096931576) { emit -> emit("AnestheticRecordEntity") }
    }

    /**
     * Replaces all eight Nibp columns, binding each null as NULL. refCode changes with them, and
     * the record fields stay as they are unless updateRecord is called.
     */
    fun updateNibpRecord(
        refCode: String?,
        drugsInCourse: String?,
        comments: String?,
        conclusion: String?,
        systolicPressureResult: String?,
        meanPressureResult: String?,
        diastolicPressureResult: String?,
        presentedResult: Long?,
        id: UUID,
    ) {
        driver.execute(
            1180279033,
            """UPDATE NibpRecordEntity SET refCode=?, drugsInCourse=?, comments=?, conclusion=?, systolicPressureResult=?,
                    |meanPressureResult=?, diastolicPressureResult=?, presentedResult=? WHERE id=?""".trimMargin(),
            9
        ) {
            bindString(0, refCode)
            bindString(1, drugsInCourse)
            bindString(2, comments)
            bindString(3, conclusion)
            bindString(4, systolicPressureResult)
            bindString(5, meanPressureResult)
            bindString(6, diastolicPressureResult)
            bindLong(7, presentedResult)
            bindString(8, id.toString())
        }
        notifyQueries(1180279033) { emit -> emit("NibpRecordEntity") }
    }

    /**
     * Sets every column except id and orgId, so this call cannot move an establishment to another
     * org. lastModified and deleted come from the caller and are not computed here.
     */
    fun updateEstablishment(
        name: String,
        address: String?,
        cnpj: String?,
        legalName: String?,
        phone: String?,
        lastModified: Long,
        deleted: Boolean,
        logoUrl: String?,
        id: UUID,
    ) {
        driver.execute(
            695230904,
            """UPDATE EstablishmentEntity SET name=?, address=?, cnpj=?, legalName=?, phone=?, lastModified=?,
                    |deleted=?, logoUrl=? WHERE id=?""".trimMargin(),
            9
        ) {
            bindString(0, name)
            bindString(1, address)
            bindString(2, cnpj)
            bindString(3, legalName)
            bindString(4, phone)
            bindLong(5, lastModified)
            bindBoolean(6, deleted)
            bindString(7, logoUrl)
            bindString(8, id.toString())
        }
        notifyQueries(695230904) { emit -> emit("EstablishmentEntity") }
    }

    /**
     * Like updateEstablishment, leaves orgId as inserted. The gender encoding here matches the one
     * insertOwner and owner() use.
     */
    fun updateOwner(
        name: String,
        gender: Gender?,
        refId: String?,
        phoneNumber: String?,
        email: String?,
        address: String?,
        lastModified: Long,
        deleted: Boolean,
        id: UUID,
    ) {
        driver.execute(
            1563239252,
            """UPDATE OwnerEntity SET name=?, gender=?, refId=?, phoneNumber=?, email=?, address=?,
                    |lastModified=?, deleted=? WHERE id=?""".trimMargin(),
            9
        ) {
            bindString(0, name)
            // Gender is stored through its column adapter; a null gender binds NULL.
            bindLong(1, gender?.let { OwnerEntityAdapter.genderAdapter.encode(it) })
            bindString(2, refId)
            bindString(3, phoneNumber)
            bindString(4, email)
            bindString(5, address)
            bindLong(6, lastModified)
            bindBoolean(7, deleted)
            bindString(8, id.toString())
        }
        notifyQueries(1563239252) { emit -> emit("OwnerEntity") }
    }

    /**
     * The SET order differs from the insert order, with ownerId third and customSpecies after
     * speciesId. The bind indices follow this SET order, not the table's, and id is index 12 of
     * 13.
     */
    fun updatePatient(
        name: String,
        ownerName: String?,
        ownerId: UUID?,
        gender: Gender?,
        speciesId: Int?,
        customSpecies: String?,
        breedId: Int?,
        customBreed: String?,
        birthDate: Long?,
        weight: Float?,
        lastModified: Long,
        deleted: Boolean,
        id: UUID,
    ) {
        driver.execute(
            -702318746,
            """UPDATE PatientEntity SET name=?, ownerName=?, ownerId=?, gender=?, speciesId=?, customSpecies=?,
                    |breedId=?, customBreed=?, birthDate=?, weight=?, lastModified=?, deleted=? WHERE id=?""".trimMargin(),
            13
        ) {
            bindString(0, name)
            bindString(1, ownerName)
            bindString(2, ownerId?.toString())
            bindLong(3, gender?.let { PatientEntityAdapter.genderAdapter.encode(it) })
            bindLong(4, speciesId?.toLong())
            bindString(5, customSpecies)
            bindLong(6, breedId?.toLong())
            bindString(7, customBreed)
            bindLong(8, birthDate)
            bindDouble(9, weight?.toDouble())
            bindLong(10, lastModified)
            bindBoolean(11, deleted)
            bindString(12, id.toString())
        }
        notifyQueries(-702318746) { emit -> emit("PatientEntity") }
    }

    /**
     * Seven SET values plus the id make 8 parameters. orgId keeps its inserted value.
     */
    fun updateVeterinarian(
        name: String,
        crmv: String?,
        email: String?,
        phone: String?,
        lastModified: Long,
        deleted: Boolean,
        signatureUrl: String?,
        id: UUID,
    ) {
        driver.execute(
            -1335393427,
            "UPDATE VeterinarianEntity SET name=?, crmv=?, email=?, phone=?, lastModified=?, deleted=?, signatureUrl=? WHERE id=?",
            8
        ) {
            bindString(0, name)
            bindString(1, crmv)
            bindString(2, email)
            bindString(3, phone)
            bindLong(4, lastModified)
            bindBoolean(5, deleted)
            bindString(6, signatureUrl)
            bindString(7, id.toString())
        }
        notifyQueries(-1335393427) { emit -> emit("VeterinarianEntity") }
    }

    /**
     * Updates the shared record fields. Neither recordType nor orgId appears in the SET list, so
     * both keep their inserted values through this call. Bumping lastModified here is what
     * getRecordSyncList sees for any record kind.
     */
    fun updateRecord(
        patientId: UUID?,
        establishmentId: UUID?,
        responsibleId: UUID?,
        recordStart: Long,
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.execute(
            1284722640,
            "UPDATE RecordEntity SET patientId=?, establishmentId=?, responsibleId=?, recordStart=?, deleted=?, lastModified=? WHERE id=?",
            7
        ) {
            bindString(0, patientId?.toString())
            bindString(1, establishmentId?.toString())
            bindString(2, responsibleId?.toString())
            bindLong(3, recordStart)
            bindBoolean(4, deleted)
            bindLong(5, lastModified)
            bindString(6, id.toString())
        }
        notifyQueries(1284722640) { emit -> emit("RecordEntity") }
    }

    /**
     * Replaces the four Ecg columns. requestorId is bound in its string form, and null clears it.
     */
    fun updateEcgRecord(
        refCode: String?,
        drugs: String?,
        comments: String?,
        requestorId: UUID?,
        id: UUID,
    ) {
        driver.execute(
            1962888539,
            "UPDATE EcgRecordEntity SET refCode=?, drugs=?, comments=?, requestorId=? WHERE id=?",
            5
        ) {
            bindString(0, refCode)
            bindString(1, drugs)
            bindString(2, comments)
            bindString(3, requestorId?.toString())
            bindString(4, id.toString())
        }
        notifyQueries(1962888539) { emit -> emit("EcgRecordEntity") }
    }

    /**
     * examId is not in the SET list, so a report stays attached to the exam it was inserted for.
     * analysis is required and is always re-encoded through its adapter.
     */
    fun updateEcgReport(
        reportDate: Long,
        cardiologistId: UUID?,
        conclusion: String?,
        comments: String?,
        analysis: EcgReportAnalysis,
        lastModified: Long,
        deleted: Boolean,
        id: UUID,
    ) {
        driver.execute(
            1963275838,
            """UPDATE EcgReportEntity SET reportDate=?, cardiologistId=?, conclusion=?, comments=?, analysis=?,
                    | lastModified=?, deleted=? WHERE id=?""".trimMargin(),
            8
        ) {
            bindLong(0, reportDate)
            bindString(1, cardiologistId?.toString())
            bindString(2, conclusion)
            bindString(3, comments)
            bindString(4, EcgReportEntityAdapter.analysisAdapter.encode(analysis))
            bindLong(5, lastModified)
            bindBoolean(6, deleted)
            bindString(7, id.toString())
        }
        notifyQueries(1963275838) { emit -> emit("EcgReportEntity") }
    }

    /**
     * Soft delete: only the flag and lastModified change and the row stays, so the existence and
     * load queries still find it. Passing false restores it. listAllNonDeletedVeterinarians stops
     * returning the row once deleted is true.
     */
    fun updateDeleteStatusFromVeterinarian(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.execute(
            -1538317868,
            "UPDATE VeterinarianEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(-1538317868) { emit -> emit("VeterinarianEntity") }
    }

    /**
     * Soft-deletes or restores a patient. Listeners on PatientEntity, the patient item queries
     * among them, re-run after the notify.
     */
    fun updateDeleteStatusFromPatient(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.execute(
            -307350369,
            "UPDATE PatientEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(-307350369) { emit -> emit("PatientEntity") }
    }

    /**
     * Sets the owner's flag and stamp only. The owner list query filters on deleted = 0 and drops
     * the row at its next run.
     */
    fun updateDeleteStatusFromOwner(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.execute(
            -527967539,
            "UPDATE OwnerEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(-527967539) { emit -> emit("OwnerEntity") }
    }

    /**
     * Same two-column update for establishments. Both the load and the sync-list queries still
     * return the row afterwards.
     */
    fun updateDeleteStatusFromEstablishment(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.execute(
            -1300459471,
            "UPDATE EstablishmentEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(-1300459471) { emit -> emit("EstablishmentEntity") }
    }

    /**
     * Marking the RecordEntity row deleted covers every record kind, because the anesthetic, Nibp
     * and Ecg tables have no deleted column of their own. The views expose the flag through
     * RecordPart.
     */
    fun updateDeleteStatusFromRecord(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.execute(
            881821559,
            "UPDATE RecordEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(881821559) { emit -> emit("RecordEntity") }
    }

    /**
     * Soft-deletes an Ecg report. loadEcgReportsFromExam and loadAllEcgReports still return it,
     * with deleted set to true.
     */
    fun updateDeleteStatusFromEcgReport(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.execute(
            -724203209,
            "UPDATE EcgReportEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(-724203209) { emit -> emit("EcgReportEntity") }
    }

    /**
     * Existence check for veterinarians: the Query yields true or no row.
     */
    fun veterinarianExists(id: UUID): Query<Boolean> =
        VeterinarianExistsQuery(id) { cursor -> cursor.getBoolean(0)!! }

    fun patientExists(id: UUID): Query<Boolean> = PatientExistsQuery(id) { cursor -> cursor.getBoolean(0)!! }

    fun ownerExists(id: UUID): Query<Boolean> = OwnerExistsQuery(id) { cursor -> cursor.getBoolean(0)!! }

    /**
     * Existence check for Nibp records, read only from NibpRecordEntity.
     */
    fun nibpRecordExists(id: UUID): Query<Boolean> = NibpRecordExistsQuery(id) { cursor -> cursor.getBoolean(0)!! }

  /**
   * Holds the id and the row mapper. SQLDelight calls execute whenever the query is read, and
   * calls addListener or removeListener when observers attach or detach.
   */
  public inner class AnestheticRecordExistsQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the table name that insertAnestheticRecord and updateAnestheticRecord emit;
     * that shared name is how their notifications reach this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AnestheticRecordEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AnestheticRecordEntity", listener = listener)
    }

    /**
     * The SQL text never changes, so a fixed identifier lets the driver reuse one prepared
     * statement. The id is bound as its string form, the same text the UUID adapter stores in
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
        bindString(0, id.toString())
      }
    )

    override fun toString(): String = "Synchronizable.sq:anestheticRecordExists"
  }

  /**
   * Ecg record existence query, keyed only on the id.
   */
  public inner class EcgRecordExistsQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on EcgRecordEntity alone, so writes that touch only RecordEntity do not re-run it.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EcgRecordEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EcgRecordEntity", listener = listener)
    }

    /**
     * This works like the anesthetic check, with its own fixed identifier and string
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
        bindString(0, id.toString())
      }
    )

    override fun toString(): String = "Synchronizable.sq:ecgRecordExists"
  }

  public inner class EcgReportExistsQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * removeListener has to name the same table as addListener, or the listener stays registered
     * after the observer leaves.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EcgReportEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EcgReportEntity", listener = listener)
    }

    /**
     * Uses fixed SQL and a fixed identifier. The single parameter is the id's string form at index
     * 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = -2132569149,
      sql = """
      |SELECT 1 FROM EcgReportEntity WHERE id=?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, id.toString())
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
     * Its single row, when present, carries the constant 1 that the mapper in establishmentExists
     * turns into true.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = 180080445,
      sql = """
      |SELECT 1 FROM EstablishmentEntity WHERE id=?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, id.toString())
      }
    )

    override fun toString(): String = "Synchronizable.sq:establishmentExists"
  }

  /**
   * Carries the nullable orgId that decides the operator in its SQL.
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
     * The operator comes from orgId. Null produces "orgId IS ?" with NULL bound, while a value
     * produces "orgId = ?". The text therefore differs between the two cases, so identifier is
     * null and no cached statement is shared under one key.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT id, lastModified FROM EstablishmentEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, orgId?.toString())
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
     * Same IS-or-= text as the establishment sync list, with no deleted condition, so soft-deleted
     * owners appear with their lastModified.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT id, lastModified FROM OwnerEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, orgId?.toString())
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
     * Binds orgId?.toString(), giving SQL NULL for a null org.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT id, lastModified FROM PatientEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, orgId?.toString())
      }
    )

    override fun toString(): String = "Synchronizable.sq:getPatientSyncList"
  }

  public inner class GetRecordSyncListQuery<out T : Any>(
    public val orgId: UUID?,
    public val recordType: RecordType,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on RecordEntity only, the table whose id, type and lastModified the SQL reads.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RecordEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RecordEntity", listener = listener)
    }

    /**
     * orgId uses IS or = as in the other sync lists. recordType is bound through its column
     * adapter, as the INTEGER column stores it.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT id, lastModified FROM RecordEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ? AND recordType = ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 2,
      binders = {
        bindString(0, orgId?.toString())
        bindLong(1, RecordEntityAdapter.recordTypeAdapter.encode(recordType))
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
     * Veterinarian sync SQL, shaped like the other sync lists.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT id, lastModified FROM VeterinarianEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, orgId?.toString())
      }
    )

    override fun toString(): String = "Synchronizable.sq:getVeterinarianSyncList"
  }

  public inner class ListAllNonDeletedAnestheticRecordsQuery<out T : Any>(
    public val recordOrgId: UUID?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on seven tables, and a write that emits any of them re-runs this item query.
     * removeListener names the same seven, so none stays attached.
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
     * Filters the item view on recordOrgId with IS or =. Each row comes back in the column layout
     * that recordItem reads.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT * FROM AnestheticRecordEntityItem WHERE recordOrgId ${ if (recordOrgId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, recordOrgId?.toString())
      }
    )

    override fun toString(): String = "Synchronizable.sq:listAllNonDeletedAnestheticRecords"
  }

  public inner class ListAllNonDeletedEcgRecordsQuery<out T : Any>(
    public val recordOrgId: UUID?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Uses the same seven listener tables as the anesthetic item list, with EcgRecordEntity in
     * place of AnestheticRecordEntity.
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
        bindString(0, recordOrgId?.toString())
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
     * deleted = 0 keeps only rows whose flag was bound as false, so establishments with deleted
     * set to true are skipped.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT * FROM EstablishmentEntity WHERE orgId ${ if (orgId == null) "IS" else "=" } ? AND deleted = 0
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, orgId?.toString())
      }
    )

    override fun toString(): String = "Synchronizable.sq:listAllNonDeletedEstablishments"
  }
    inner class ListAllNonDeletedOwnersQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        // A null id has to be matched with IS, since "= NULL" never matches in SQL
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM OwnerEntity WHERE orgId ${if (orgId == null) "IS" else "="} ? AND deleted=0""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        /**
         * addListener and removeListener name only OwnerEntity, the single table in the SELECT.
         */
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("OwnerEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("OwnerEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:listAllNonDeletedOwners"
    }
    inner class ListAllNonDeletedVeterinariansQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Filters veterinarians on org and deleted = 0, just as the owner list does.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM VeterinarianEntity WHERE orgId ${if (orgId == null) "IS" else "="} ? AND deleted = 0""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("VeterinarianEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("VeterinarianEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:listAllNonDeletedVeterinarians"
    }
    inner class ListAllNonDeletedNibpRecordsQuery<out T : Any>(
        public val recordOrgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Nibp item rows filtered on recordOrgId; the SQL has no deleted condition.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM NibpRecordEntityItem WHERE recordOrgId ${if (recordOrgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, recordOrgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("NibpRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("NibpRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:listAllNonDeletedNibpRecords"
    }
    inner class ListAllNonDeletedPatientsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Reads the patient item view filtered on its orgId column. This SQL has no deleted
         * condition of its own.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM PatientEntityItem WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        /**
         * Listens on four tables, so a change to a patient, its owner, a breed or a species
         * re-runs the list.
         */
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:listAllNonDeletedPatients"
    }
    inner class LoadAllAnestheticRecordsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Reads every anesthetic view row for the org with the IS-or-= operator.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM AnestheticRecordView WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        /**
         * Listens on AnestheticRecordEntity and RecordEntity, the two tables whose writes change
         * the columns anestheticRecordView reads.
         */
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllAnestheticRecords"
    }
    inner class LoadAllOwnersQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Returns all owners of the org, deleted ones included.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM OwnerEntity WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("OwnerEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("OwnerEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllOwners"
    }
    inner class LoadAllEcgRecordsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * The operator string carries its own spaces, " IS " or "=", producing "orgId IS ?" or
         * "orgId=?".
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM EcgRecordView WHERE orgId${if (orgId == null) " IS " else "="}?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("EcgRecordEntity", "RecordEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("EcgRecordEntity", "RecordEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllEcgRecords"
    }
    inner class LoadAllEcgReportsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Selects report.* so only the nine report columns come back, in ecgReport() order, even
         * though the join brings in view columns. orgId is unqualified and resolves to the view's
         * column, since the report table has none. A report whose exam row is missing from the
         * view is dropped by the inner JOIN.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """
            |SELECT report.* FROM EcgReportEntity AS report
            |JOIN EcgRecordView AS exam
            |ON report.examId=exam.id
            |WHERE orgId${if (orgId == null) " IS " else "="}?
            """.trimMargin()
            ,
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        /**
         * Listens on all three tables the join depends on. A change to the Ecg record or its
         * record row can move a report in or out of the org's result.
         */
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("EcgReportEntity", "EcgRecordEntity", "RecordEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("EcgReportEntity", "EcgRecordEntity", "RecordEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllEcgReports"
    }
    inner class LoadAllEstablishmentsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Loads all establishments of the org with no deleted filter, unlike
         * listAllNonDeletedEstablishments.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM EstablishmentEntity WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("EstablishmentEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("EstablishmentEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllEstablishments"
    }
    inner class LoadAllNibpRecordsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Reads the Nibp view by org. nibpRecordView maps the Nibp columns and then the record
         * part at column 9.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM NibpRecordView WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("NibpRecordEntity", "RecordEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("NibpRecordEntity", "RecordEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllNibpRecords"
    }
    inner class LoadAllPatientsQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Returns raw PatientEntity rows of the org, deleted ones included.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM PatientEntity WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("PatientEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("PatientEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllPatients"
    }
    inner class LoadAllVeterinariansQuery<out T : Any>(
        public val orgId: UUID?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Returns veterinarians of the org whatever their deleted flag.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = null,
            sql = """SELECT * FROM VeterinarianEntity WHERE orgId ${if (orgId == null) "IS" else "="} ?""",
            mapper = mapper,
            parameters = 1,
            binders = {
                bindString(0, orgId?.toString())
            },
        )
        override fun addListener(listener: Query.Listener): Unit = driver.addListener("VeterinarianEntity", listener = listener)
        override fun removeListener(listener: Query.Listener): Unit = driver.removeListener("VeterinarianEntity", listener = listener)
        override fun toString(): String = "Synchronizable.sq:loadAllVeterinarians"
    }
  /**
   * Holds a collection of ids. The length of its SQL depends on the size of that collection.
   */
  internal inner class LoadEstablishmentsQuery<out T : Any>(
    public val id: Collection<UUID>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EstablishmentEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EstablishmentEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments builds the IN list with one ? per id, so three ids give three
      // placeholders. The statement text grows with the collection, hence identifier = null.
      val replacedQuery = createArguments(count = id.size)
      return driver.executeQuery(
        identifier = null,
        sql = "SELECT * FROM EstablishmentEntity WHERE id IN $replacedQuery",
        mapper = mapper,
        parameters = id.size
      ) {
        // Binds the ids in iteration order at indices 0 to size - 1, one for each placeholder. If
        // an id appears twice it is bound twice, but the matching row is still returned once,
        // because IN tests membership.
        id.forEachIndexed { index, id_ ->
          bindString(index + 0, id_.toString())
        }
      }
    }

    public override fun toString(): String = "Synchronizable.sq:loadEstablishments"
  }

  internal inner class LoadEstablishmentQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EstablishmentEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EstablishmentEntity", listener = listener)
    }

    /**
     * One fixed statement, cached under its identifier. The id is bound in string form.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1_208_312_005,
      sql = "SELECT * FROM EstablishmentEntity WHERE id = ?",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, id.toString())
    }

    public override fun toString(): String = "Synchronizable.sq:loadEstablishment"
  }

  internal inner class LoadEcgReportsQuery<out T : Any>(
    public val id: Collection<UUID>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EcgReportEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EcgReportEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Expands the Ecg report ids into an IN list of matching length, with one string bind per
      // id.
      val replacedQuery = createArguments(count = id.size)
      return driver.executeQuery(
        identifier = null,
        sql = "SELECT * FROM EcgReportEntity WHERE id IN $replacedQuery",
        mapper = mapper,
        parameters = id.size
      ) {
        id.forEachIndexed { index, id_ ->
          bindString(index + 0, id_.toString())
        }
      }
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgReports"
  }

  internal inner class LoadEcgReportQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EcgReportEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EcgReportEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 670_608_705,
      sql = "SELECT * FROM EcgReportEntity WHERE id=?",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, id.toString())
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgReport"
  }

  internal inner class LoadEcgReportsFromExamQuery<out T : Any>(
    public val examId: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EcgReportEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EcgReportEntity", listener = listener)
    }

    /**
     * Binds examId, not the report id, so the result holds every report linked to that exam.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1_266_764_891,
      sql = "SELECT * FROM EcgReportEntity WHERE examId=?",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, examId.toString())
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgReportsFromExam"
  }

  internal inner class LoadEcgRecordsQuery<out T : Any>(
    public val id: Collection<UUID>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EcgRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EcgRecordEntity", "RecordEntity", listener = listener)
    }

    /**
     * Listens on both tables because Ecg view rows change when either the Ecg row or its record
     * row is written. Ids go into a sized IN list.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val replacedQuery = createArguments(count = id.size)
      return driver.executeQuery(
        identifier = null,
        sql = "SELECT * FROM EcgRecordView WHERE id IN $replacedQuery",
        mapper = mapper,
        parameters = id.size
      ) {
        id.forEachIndexed { index, id_ ->
          bindString(index + 0, id_.toString())
        }
      }
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgRecords"
  }

  internal inner class LoadEcgRecordQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EcgRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EcgRecordEntity", "RecordEntity", listener = listener)
    }

    /**
     * Reads one Ecg view row, mapped with ecgRecordView.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 670_221_406,
      sql = "SELECT * FROM EcgRecordView WHERE id=?",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, id.toString())
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgRecord"
  }

  internal inner class LoadEcgRecordItemQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("EcgRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("EcgRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    /**
     * Reads the Ecg item view by id. The cursor is read by recordItem, so the patient block is
     * null when its first column is NULL.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1_371_515_759,
      sql = "SELECT * FROM EcgRecordEntityItem WHERE id = ?",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, id.toString())
    }

    public override fun toString(): String = "Synchronizable.sq:loadEcgRecordItem"
  }

  internal inner class LoadNibpRecordQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("NibpRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("NibpRecordEntity", "RecordEntity", listener = listener)
    }

    /**
     * Nibp view lookup by id with a fixed statement.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -237_696_426,
      sql = "SELECT * FROM NibpRecordView WHERE id=?",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, id.toString())
    }

    public override fun toString(): String = "Synchronizable.sq:loadNibpRecord"
  }

  internal inner class LoadNibpRecordItemQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("NibpRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("NibpRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    /**
     * Reads a Nibp item row by id, with the same seven listener tables as the Nibp item list.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1_860_247_927,
      sql = "SELECT * FROM NibpRecordEntityItem WHERE id = ?",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, id.toString())
    }

    public override fun toString(): String = "Synchronizable.sq:loadNibpRecordItem"
  }

  internal inner class LoadAnestheticRecordsQuery<out T : Any>(
    public val id: Collection<UUID>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
    }

    /**
     * Looks up anesthetic view rows for a collection of ids in a sized IN list. Rows come back as
     * anestheticRecordView maps them.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val replacedQuery = createArguments(count = id.size)
      return driver.executeQuery(
        identifier = null,
        sql = "SELECT * FROM AnestheticRecordView WHERE id IN $replacedQuery",
        mapper = mapper,
        parameters = id.size
      ) {
        id.forEachIndexed { index, id_ ->
          bindString(index + 0, id_.toString())
        }
      }
    }

    public override fun toString(): String = "Synchronizable.sq:loadAnestheticRecords"
  }

  internal inner class LoadAnestheticRecordQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("AnestheticRecordEntity", "RecordEntity", listener = listener)
    }

    /**
     * Reads a single anesthetic view row by id.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1_204_442_789,
      sql = "SELECT * FROM AnestheticRecordView WHERE id = ?",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, id.toString())
    }

    public override fun toString(): String = "Synchronizable.sq:loadAnestheticRecord"
  }

  internal inner class LoadAnestheticRecordItemQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("AnestheticRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("AnestheticRecordEntity", "RecordEntity", "PatientEntity", "OwnerEntity",
          "BreedEntity", "SpeciesEntity", "StreamDataHeaderEntity", listener = listener)
    }

    /**
     * Anesthetic item lookup by id, read back through the shared record item layout.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 401_042_264,
      sql = "SELECT * FROM AnestheticRecordEntityItem WHERE id = ?",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, id.toString())
    }

    public override fun toString(): String = "Synchronizable.sq:loadAnestheticRecordItem"
  }

    inner class LoadNibpRecordsQuery<out T : Any>(
        val id: Collection<UUID>,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("NibpRecordEntity", "RecordEntity", listener = listener)
        }

        /**
         * Uses positional arguments to executeQuery: identifier null, the SQL, the mapper, then
         * the parameter count. The bind index starts at 0, matching the first IN placeholder.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            val idIndexes = createArguments(count = id.size)
            return driver.executeQuery(null,
                "SELECT * FROM NibpRecordView WHERE id IN $idIndexes", mapper, id.size) {
                id.forEachIndexed { index, id_ ->
                    bindString(index, id_.toString())
                }
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("NibpRecordEntity", "RecordEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadNibpRecords"
    }

    inner class LoadOwnerQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("OwnerEntity", listener = listener)
        }

        /**
         * Owner lookup by id. An unknown id gives an empty result.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = -517827625,
                sql = """SELECT * FROM OwnerEntity WHERE id = ?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("OwnerEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadOwner"
    }

    inner class LoadOwnersQuery<out T : Any>(
        val id: Collection<UUID>,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("OwnerEntity", listener = listener)
        }

        /**
         * Owner ids bound one per placeholder. The SQL text depends on the collection size, so no
         * identifier is given.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            val idIndexes = createArguments(count = id.size)
            return driver.executeQuery(null,
                "SELECT * FROM OwnerEntity WHERE id IN $idIndexes", mapper, id.size) {
                id.forEachIndexed { index, id_ ->
                    bindString(index, id_.toString())
                }
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("OwnerEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadOwners"
    }

    inner class LoadPatientItemQuery<out T : Any>(
        val patientId: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity", listener = listener)
        }

        /**
         * Binds patientId at index 0 against the view's patientId column. The cursor is read by
         * patientItem with offset 0.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = 1665271260,
            sql = """SELECT * FROM PatientEntityItem WHERE patientId = ?""",
            mapper = mapper,
            parameters = 1,
        ) {
            bindString(0, patientId.toString())
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("PatientEntity", "OwnerEntity", "BreedEntity", "SpeciesEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadPatientItem"
    }

    inner class LoadPatientQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("PatientEntity", listener = listener)
        }

        /**
         * Raw patient row by id, mapped with patient().
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = 847172393,
                sql = """SELECT * FROM PatientEntity WHERE id = ?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("PatientEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadPatient"
    }

    inner class LoadPatientsQuery<out T : Any>(
        val id: Collection<UUID>,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("PatientEntity", listener = listener)
        }

        /**
         * Patient ids expanded into an IN list. Deleted patients are returned with their flag set.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            val idIndexes = createArguments(count = id.size)
            return driver.executeQuery(null,
                "SELECT * FROM PatientEntity WHERE id IN $idIndexes", mapper, id.size) {
                id.forEachIndexed { index, id_ ->
                    bindString(index, id_.toString())
                }
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("PatientEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadPatients"
    }

    inner class LoadRecordStartQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("RecordEntity", listener = listener)
        }

        /**
         * Selects only the recordStart column, so the mapper reads index 0.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = -1848661835,
                sql = """SELECT recordStart FROM RecordEntity WHERE id = ?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("RecordEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadRecordStart"
    }

    inner class LoadRecordTypeQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("RecordEntity", listener = listener)
        }

        /**
         * Selects one column, decoded by recordType(c, 0). A NULL type throws.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = -613788537,
                sql = """SELECT recordType FROM RecordEntity WHERE id=?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("RecordEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadRecordType"
    }

    inner class LoadVeterinarianQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("VeterinarianEntity", listener = listener)
        }

        /**
         * Veterinarian row by id, listening on VeterinarianEntity.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = 1789790602,
                sql = """SELECT * FROM VeterinarianEntity WHERE id = ?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("VeterinarianEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadVeterinarian"
    }

    inner class LoadVeterinariansQuery<out T : Any>(
        val id: Collection<UUID>,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("VeterinarianEntity", listener = listener)
        }

        /**
         * Veterinarian ids bound in collection order into the IN list.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            val idIndexes = createArguments(count = id.size)
            return driver.executeQuery(null,
                "SELECT * FROM VeterinarianEntity WHERE id IN $idIndexes", mapper, id.size) {
                id.forEachIndexed { index, id_ ->
                    bindString(index, id_.toString())
                }
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("VeterinarianEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:loadVeterinarians"
    }

    inner class NibpRecordExistsQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("NibpRecordEntity", listener = listener)
        }

        /**
         * Checks for a Nibp row by id, yielding a single row or none.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = 1216278604,
                sql = """SELECT 1 FROM NibpRecordEntity WHERE id=?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("NibpRecordEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:nibpRecordExists"
    }

    inner class OwnerExistsQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("OwnerEntity", listener = listener)
        }

        /**
         * Checks for an owner row by id, ignoring the deleted flag.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = 1507329241,
                sql = """SELECT 1 FROM OwnerEntity WHERE id=?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("OwnerEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:ownerExists"
    }

    inner class PatientExistsQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("PatientEntity", listener = listener)
        }

        /**
         * Checks for a patient row by id. It is woken by inserts, updates and soft deletes on
         * PatientEntity.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = -495213269,
                sql = """SELECT 1 FROM PatientEntity WHERE id=?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("PatientEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:patientExists"
    }

    inner class VeterinarianExistsQuery<out T : Any>(
        val id: UUID,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("VeterinarianEntity", listener = listener)
        }

        /**
         * Like the other existence checks, ignores the deleted flag, so a soft-deleted
         * veterinarian still yields true.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
            return driver.executeQuery(
                identifier = 535896576,
                sql = """SELECT 1 FROM VeterinarianEntity WHERE id=?""",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, id.toString())
            }
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("VeterinarianEntity", listener = listener)
        }

        override fun toString(): String = "Synchronizable.sq:veterinarianExists"
    }
}
