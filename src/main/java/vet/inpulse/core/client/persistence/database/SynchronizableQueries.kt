package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlDriver
import java.util.UUID
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import vet.inpulse.core.models.model.RecordType

/**
 * Each adapter converts one entity's column values to and from stored form. Ids read back are
 * decoded with the adapter of the table they come from.
 */
public class SynchronizableQueries(
  driver: SqlDriver,
  private val EstablishmentEntityAdapter: EstablishmentEntity.Adapter,
  private val PatientEntityAdapter: PatientEntity.Adapter,
  private val OwnerEntityAdapter: OwnerEntity.Adapter,
  private val VeterinarianEntityAdapter: VeterinarianEntity.Adapter,
  private val RecordEntityAdapter: RecordEntity.Adapter,
  private val AnestheticRecordEntityAdapter: AnestheticRecordEntity.Adapter,
  private val NibpRecordEntityAdapter: NibpRecordEntity.Adapter,
  private val EcgRecordEntityAdapter: EcgRecordEntity.Adapter,
  private val EcgReportEntityAdapter: EcgReportEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Column 0 is read with !!, so a NULL there throws NullPointerException instead of yielding
   * false.
   */
  public fun anestheticRecordExists(id: UUID): Query<Boolean> = AnestheticRecordExistsQuery(id) { cursor ->
    cursor.getBoolean(0)!!
  }

  public fun ecgRecordExists(id: UUID): Query<Boolean> = EcgRecordExistsQuery(id) { cursor ->
    cursor.getBoolean(0)!!
  }

  public fun ecgReportExists(id: UUID): Query<Boolean> = EcgReportExistsQuery(id) { cursor ->
    cursor.getBoolean(0)!!
  }

  public fun establishmentExists(id: UUID): Query<Boolean> = EstablishmentExistsQuery(id) {
      cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * Each row must hold a non-null id string in column 0 and a non-null Long in column 1, or !!
   * throws. The nullable orgId is passed through unchanged.
   */
  public fun <T : Any> getEstablishmentSyncList(orgId: UUID?, mapper: (UUID, Long) -> T): Query<T> = GetEstablishmentSyncListQuery(orgId) { cursor ->
    mapper(
      cursor.getString(0)!!.let { EstablishmentEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!
    )
  }

  public fun <T : Any> getOwnerSyncList(orgId: UUID?, mapper: (UUID, Long) -> T): Query<T> = GetOwnerSyncListQuery(orgId) { cursor ->
    mapper(
      cursor.getString(0)!!.let { OwnerEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!
    )
  }

  public fun <T : Any> getPatientSyncList(orgId: UUID?, mapper: (UUID, Long) -> T): Query<T> = GetPatientSyncListQuery(orgId) { cursor ->
    mapper(
      cursor.getString(0)!!.let { PatientEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!
    )
  }

  /**
   * Same row shape as the other sync lists, also filtered by recordType.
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

  public fun <T : Any> getVeterinarianSyncList(orgId: UUID?, mapper: (UUID, Long) -> T): Query<T> = GetVeterinarianSyncListQuery(orgId) { cursor ->
    mapper(
      cursor.getString(0)!!.let { VeterinarianEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!
    )
  }

  /**
   * The column list, the 24 placeholders, the count argument and bind indices 0 to 23 must stay in
   * the same order. Adding a column means updating all four.
   */
  public fun insertAnestheticRecord(entity: AnestheticRecordEntity): Unit {
    // The same number is passed to execute and to notifyQueries below, and the two must stay
    // identical.
    driver.execute(1360843000, "INSERT INTO AnestheticRecordEntity (id, anesthesiaEnd, anestheticInductionMedication, asaClassification, auxiliary1Id, auxiliary2Id, cardiacFrequency, crt, hoursInFasting, hydrationLevel, painScale, postAnestheticComments, postAnestheticMedication, preEvalDrugs, preEvalExams, preanestheticMedication, procedureDescription, refCode, regionalBlock, respiratoryFrequency, state, surgeonId, temperature, ventilation) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 24) {
          bindString(0, AnestheticRecordEntityAdapter.idAdapter.encode(entity.id))
          bindLong(1, entity.anesthesiaEnd)
          bindString(2, entity.anestheticInductionMedication)
          // Nullable fields go through ?.let, so null binds SQL NULL and skips the adapter.
          bindLong(3, entity.asaClassification?.let { AnestheticRecordEntityAdapter.asaClassificationAdapter.encode(it) })
          bindString(4, entity.auxiliary1Id?.let { AnestheticRecordEntityAdapter.auxiliary1IdAdapter.encode(it) })
          bindString(5, entity.auxiliary2Id?.let { AnestheticRecordEntityAdapter.auxiliary2IdAdapter.encode(it) })
          // The adapter takes an Int, so the value is converted with toInt before encoding.
          bindLong(6, entity.cardiacFrequency?.let { AnestheticRecordEntityAdapter.cardiacFrequencyAdapter.encode(it.toInt()) })
          // The adapter takes a Float, so the value is narrowed with toFloat first. Its encoded
          // result is bound as a double.
          bindDouble(7, entity.crt?.let { AnestheticRecordEntityAdapter.crtAdapter.encode(it.toFloat()) })
          bindLong(8, entity.hoursInFasting?.let { AnestheticRecordEntityAdapter.hoursInFastingAdapter.encode(it.toInt()) })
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
          bindLong(19,
              entity.respiratoryFrequency?.let {
              AnestheticRecordEntityAdapter.respiratoryFrequencyAdapter.encode(it.toInt()) })
          bindLong(20, entity.state?.let { AnestheticRecordEntityAdapter.stateAdapter.encode(it) })
          bindString(21, entity.surgeonId?.let { AnestheticRecordEntityAdapter.surgeonIdAdapter.encode(it) })
          bindDouble(22, entity.temperature?.let { AnestheticRecordEntityAdapter.temperatureAdapter.encode(it.toFloat()) })
          bindLong(23, entity.ventilation?.let { AnestheticRecordEntityAdapter.ventilationAdapter.encode(it) })
        }
    // This runs after execute, so a throwing insert never reaches it, and only completed writes
    // emit the table name.
    notifyQueries(1360843000, { emit ->
      emit("AnestheticRecordEntity")
    })
  }

  public fun insertEcgRecord(entity: EcgRecordEntity): Unit {
    // Five columns and five binds. Only requestorId is nullable and adapter-encoded.
    driver.execute(-1175260821, "INSERT INTO EcgRecordEntity (id, refCode, drugs, comments, requestorId) VALUES (?, ?, ?, ?, ?)", 5) {
          bindString(0, EcgRecordEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.refCode)
          bindString(2, entity.drugs)
          bindString(3, entity.comments)
          bindString(4, entity.requestorId?.let { EcgRecordEntityAdapter.requestorIdAdapter.encode(it) })
        }
    notifyQueries(-1175260821, { emit ->
      emit("EcgRecordEntity")
    })
  }

  public fun insertEcgReport(entity: EcgReportEntity): Unit {
    driver.execute(-1174873522, "INSERT INTO EcgReportEntity (id, examId, reportDate, cardiologistId, conclusion, comments, analysis, lastModified, deleted) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", 9) {
          bindString(0, EcgReportEntityAdapter.idAdapter.encode(entity.id))
          // Unlike cardiologistId, examId is encoded without a null check.
          bindString(1, EcgReportEntityAdapter.examIdAdapter.encode(entity.examId))
          bindLong(2, entity.reportDate)
          bindString(3, entity.cardiologistId?.let { EcgReportEntityAdapter.cardiologistIdAdapter.encode(it) })
          bindString(4, entity.conclusion)
          bindString(5, entity.comments)
          bindString(6, EcgReportEntityAdapter.analysisAdapter.encode(entity.analysis))
          bindLong(7, entity.lastModified)
          // The deleted flag is written as given, so an inserted report may already be marked
          // deleted.
          bindBoolean(8, entity.deleted)
        }
    notifyQueries(-1174873522, { emit ->
      emit("EcgReportEntity")
    })
  }

  public fun insertEstablishment(entity: EstablishmentEntity): Unit {
    driver.execute(-992772664, "INSERT INTO EstablishmentEntity (id, name, address, cnpj, legalName, phone, orgId, lastModified, deleted, logoUrl) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 10) {
          bindString(0, EstablishmentEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.name)
          bindString(2, entity.address)
          bindString(3, entity.cnpj)
          bindString(4, entity.legalName)
          bindString(5, entity.phone)
          // A null orgId is stored as NULL.
          bindString(6, entity.orgId?.let { EstablishmentEntityAdapter.orgIdAdapter.encode(it) })
          bindLong(7, entity.lastModified)
          bindBoolean(8, entity.deleted)
          bindString(9, entity.logoUrl)
        }
    notifyQueries(-992772664, { emit ->
      emit("EstablishmentEntity")
    })
  }

}
