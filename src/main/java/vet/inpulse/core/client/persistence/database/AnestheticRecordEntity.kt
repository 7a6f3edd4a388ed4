/*
 * Holds one anesthetic record as a database row, with SQLDelight column adapters for the fields
 * that are not stored as they are typed. The data class carries the values, and its nested Adapter
 * groups the ColumnAdapter instances that convert UUID, Int, Float and the enumerated clinical
 * types to and from String, Long and Double columns. Only id is non-null, so a record can exist
 * with nothing else filled in.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import app.cash.sqldelight.ColumnAdapter

import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.Ventilation

/**
 * Each nullable property maps to a nullable column, and a null skips its adapter entirely. Because
 * this is a data class, equality compares every field, and changing one value means making a new
 * instance with copy, for example copy(temperature = 38.5f). When that value is stored,
 * temperatureAdapter encodes it as a Double.
 */
public data class AnestheticRecordEntity(
  public val id: UUID,
  public val anesthesiaEnd: Long?,
  public val anestheticInductionMedication: String?,
  public val asaClassification: ASA?,
  public val auxiliary1Id: UUID?,
  public val auxiliary2Id: UUID?,
  public val cardiacFrequency: Int?,
  public val crt: Float?,
  public val hoursInFasting: Int?,
  public val hydrationLevel: Hydration?,
  public val painScale: Pain?,
  public val postAnestheticComments: String?,
  public val postAnestheticMedication: String?,
  public val preEvalDrugs: String?,
  public val preEvalExams: String?,
  public val preanestheticMedication: String?,
  public val procedureDescription: String?,
  public val refCode: String?,
  public val regionalBlock: String?,
  public val respiratoryFrequency: Int?,
  public val state: PatientState?,
  public val surgeonId: UUID?,
  public val temperature: Float?,
  public val ventilation: Ventilation?,
) {
  /**
   * Holds one ColumnAdapter for each property whose Kotlin type is not Long or String, paired with a second
   * type, such as UUID with String or Hydration with Double. anesthesiaEnd and the text fields
   * have none; id and each person id get their own.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val asaClassificationAdapter: ColumnAdapter<ASA, Long>,
    public val auxiliary1IdAdapter: ColumnAdapter<UUID, String>,
    public val auxiliary2IdAdapter: ColumnAdapter<UUID, String>,
    public val cardiacFrequencyAdapter: ColumnAdapter<Int, Long>,
    public val crtAdapter: ColumnAdapter<Float, Double>,
    public val hoursInFastingAdapter: ColumnAdapter<Int, Long>,
    public val hydrationLevelAdapter: ColumnAdapter<Hydration, Long>,
    public val painScaleAdapter: ColumnAdapter<Pain, Long>,
    public val respiratoryFrequencyAdapter: ColumnAdapter<Int, Long>,
    public val stateAdapter: ColumnAdapter<PatientState, Long>,
    public val surgeonIdAdapter: ColumnAdapter<UUID, String>,
    public val temperatureAdapter: ColumnAdapter<Float, Double>,
    public val ventilationAdapter: ColumnAdapter<Ventilation, Long>,
  )
}
