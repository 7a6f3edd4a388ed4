/*
 * Reads and writes six tables (species, breeds, drugs, drug classifications, drug combinations and
 * a per-type version table) through a SQLDelight SqlDriver. The adapters passed to the constructor
 * convert between stored column values and Kotlin types. Each full-table read has two forms: a
 * generic one that decodes cursor columns by position and hands them to a caller mapper, and a
 * plain one that builds the entity through that mapper. Reads whose SQL needs a bound value use an
 * inner Query subclass that binds it and listens on one table by name. Every write runs its
 * statement and then calls notifyQueries with the table name, so listeners on queries over that
 * table are told the data changed.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import vet.inpulse.core.models.model.DbVersionType
import vet.inpulse.core.models.model.DrugDosageUnit

/**
 * The six adapters convert ids, the breed's species link, the list columns, the DrugDosageUnit and
 * DbVersionType columns, and the version value between Kotlin types and what is stored. The driver
 * is handed to TransacterImpl, which exposes it to the methods and inner query classes below.
 */
public class StaticDataQueries(
  driver: SqlDriver,
  internal val SpeciesEntityAdapter: SpeciesEntity.Adapter,
  internal val BreedEntityAdapter: BreedEntity.Adapter,
  internal val DrugEntityAdapter: DrugEntity.Adapter,
  internal val DrugClassificationEntityAdapter: DrugClassificationEntity.Adapter,
  internal val DrugCombinationEntityAdapter: DrugCombinationEntity.Adapter,
  internal val DbVersionAdapter: DbVersion.Adapter,
) : TransacterImpl(driver) {
  /**
   * Decodes each BreedEntity row by column position, so the table's column order must match
   * indices 0 to 6. The two integer columns go from Long to Int through the adapters, and each !!
   * throws if that column comes back NULL. The Query lists BreedEntity, so any write below that
   * emits that table notifies its listeners.
   */
  public fun <T : Any> loadAllBreeds(mapper: (
    id: Int,
    speciesId: Int,
    pt: String,
    en: String,
    es: String,
    rawVariants: String,
    active: Boolean,
  ) -> T): Query<T> = Query(474_597_787, arrayOf("BreedEntity"), driver, "StaticData.sq",
      "loadAllBreeds", "SELECT * FROM BreedEntity", { cursor ->
    mapper(
      cursor.getLong(0)!!.let { BreedEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!.let { BreedEntityAdapter.speciesIdAdapter.decode(it) },
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!,
    )
  }
  )

  /**
   * Builds BreedEntity straight from the decoded columns, passed in the same order as the mapper
   * parameters.
   */
  public fun loadAllBreeds(): Query<BreedEntity> = loadAllBreeds { id, speciesId, pt, en, es,
      rawVariants, active ->
    BreedEntity(
      id,
      speciesId,
      pt,
      en,
      es,
      rawVariants,
      active
    )
  }

  /**
   * Same decoding as loadAllBreeds, but rows come from LoadAllBreedsFromSpeciesQuery, which binds
   * speciesId and keeps it as a public field of the returned query.
   */
  public fun <T : Any> loadAllBreedsFromSpecies(speciesId: Int, mapper: (
    id: Int,
    speciesId: Int,
    pt: String,
    en: String,
    es: String,
    rawVariants: String,
    active: Boolean,
  ) -> T): Query<T> = LoadAllBreedsFromSpeciesQuery(speciesId) { cursor ->
    mapper(
      cursor.getLong(0)!!.let { BreedEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!.let { BreedEntityAdapter.speciesIdAdapter.decode(it) },
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!
    )
  }

  /**
   * The lambda's second parameter is named speciesId_ so it does not shadow the speciesId
   * argument; every row returned holds the same value, since the SQL filters on it.
   */
  public fun loadAllBreedsFromSpecies(speciesId: Int): Query<BreedEntity> =
      loadAllBreedsFromSpecies(speciesId) { id, speciesId_, pt, en, es, rawVariants, active ->
    BreedEntity(
      id,
      speciesId_,
      pt,
      en,
      es,
      rawVariants,
      active
    )
  }

  /**
   * The SQL selects the constant 1, so the query yields a row holding 1 when a species with this
   * id exists and no rows when it does not; there is never a row holding 0.
   */
  public fun speciesExists(id: Int): Query<Long> = SpeciesExistsQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Column 0 is the id, decoded through SpeciesEntityAdapter.idAdapter; columns 1 to 3 are the
   * three language strings and column 4 the active flag, all required non-null.
   */
  public fun <T : Any> loadAllSpecies(mapper: (
    id: Int,
    pt: String,
    en: String,
    es: String,
    active: Boolean,
  ) -> T): Query<T> = Query(-321_990_496, arrayOf("SpeciesEntity"), driver, "StaticData.sq",
      "loadAllSpecies", "SELECT * FROM SpeciesEntity", { cursor ->
    mapper(
      cursor.getLong(0)!!.let { SpeciesEntityAdapter.idAdapter.decode(it) },
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!
    )
  }
  )

  public fun loadAllSpecies(): Query<SpeciesEntity> = loadAllSpecies { id, pt, en, es, active ->
    SpeciesEntity(
      id,
      pt,
      en,
      es,
      active
    )
  }

  /**
   * Looks up one species by id through LoadSpeciesQuery; an unknown id gives an empty result
   * rather than an error.
   */
  public fun <T : Any> loadSpecies(id: Int, mapper: (
    id: Int,
    pt: String,
    en: String,
    es: String,
    active: Boolean,
  ) -> T): Query<T> = LoadSpeciesQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!.let { SpeciesEntityAdapter.idAdapter.decode(it) },
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!
    )
  }

  /**
   * The row's id arrives as id_ so it does not clash with the id argument.
   */
  public fun loadSpecies(id: Int): Query<SpeciesEntity> = loadSpecies(id) { id_, pt, en, es, active
      ->
    SpeciesEntity(
      id_,
      pt,
      en,
      es,
      active
    )
  }

  /**
   * Works like speciesExists against BreedEntity: a row holding 1 when the id is present,
   * otherwise no rows.
   */
  public fun breedExists(id: Int): Query<Long> = BreedExistsQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Same existence check against DrugEntity; its listeners are notified when DrugEntity is
   * emitted.
   */
  public fun drugExists(id: Int): Query<Long> = DrugExistsQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Identical column decoding to loadAllBreeds, restricted by LoadBreedQuery to rows whose id
   * equals the argument.
   */
  public fun <T : Any> loadBreed(id: Int, mapper: (
    id: Int,
    speciesId: Int,
    pt: String,
    en: String,
    es: String,
    rawVariants: String,
    active: Boolean,
  ) -> T): Query<T> = LoadBreedQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!.let { BreedEntityAdapter.idAdapter.decode(it) },
      cursor.getLong(1)!!.let { BreedEntityAdapter.speciesIdAdapter.decode(it) },
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!
    )
  }

  public fun loadBreed(id: Int): Query<BreedEntity> = loadBreed(id) { id_, speciesId, pt, en, es,
      rawVariants, active ->
    BreedEntity(
      id_,
      speciesId,
      pt,
      en,
      es,
      rawVariants,
      active
    )
  }

  /**
   * Only the id, active, classification and suggestedDosageUnit columns are forced non-null; the
   * six name and variant strings pass through as nullable. Column 8 is a stored string that
   * classificationAdapter turns into a List<Int>, and column 9 a string that
   * suggestedDosageUnitAdapter turns into DrugDosageUnit.
   */
  public fun <T : Any> loadAllDrugs(mapper: (
    id: Int,
    pt: String?,
    variantsPt: String?,
    en: String?,
    variantsEn: String?,
    es_: String?,
    variantsEs: String?,
    active: Boolean,
    classification: List<Int>,
    suggestedDosageUnit: DrugDosageUnit,
  ) -> T): Query<T> = Query(1_818_287_415, arrayOf("DrugEntity"), driver, "StaticData.sq",
      "loadAllDrugs", "SELECT * FROM DrugEntity", { cursor ->
    mapper(
      cursor.getLong(0)!!.let { DrugEntityAdapter.idAdapter.decode(it) },
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getBoolean(7)!!,
      DrugEntityAdapter.classificationAdapter.decode(cursor.getString(8)!!),
      DrugEntityAdapter.suggestedDosageUnitAdapter.decode(cursor.getString(9)!!)
    )
  }
  )

  /**
   * The mapper's es_ parameter arrives here as es; position, not name, ties the lambda arguments
   * to the mapper parameters.
   */
  public fun loadAllDrugs(): Query<DrugEntity> = loadAllDrugs { id, pt, variantsPt, en, variantsEn,
      es, variantsEs, active, classification, suggestedDosageUnit ->
    DrugEntity(
      id,
      pt,
      variantsPt,
      en,
      variantsEn,
      es,
      variantsEs,
      active,
      classification,
      suggestedDosageUnit
    )
  }

  /**
   * All three names may be NULL; only the id is forced non-null and decoded to Int.
   */
  public fun <T : Any> loadAllDrugClassifications(mapper: (
    id: Int,
    pt: String?,
    en: String?,
    es_: String?,
  ) -> T): Query<T> = Query(649_869_041, arrayOf("DrugClassificationEntity"), driver,
      "StaticData.sq", "loadAllDrugClassifications", "SELECT * FROM DrugClassificationEntity", {
      cursor ->
    mapper(
      cursor.getLong(0)!!.let { DrugClassificationEntityAdapter.idAdapter.decode(it) },
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }
  )

  public fun loadAllDrugClassifications(): Query<DrugClassificationEntity> =
      loadAllDrugClassifications { id, pt, en, es -> DrugClassificationEntity(id, pt, en, es) }

  /**
   * Existence check on DrugClassificationEntity, following the same one-row-or-none pattern.
   */
  public fun drugClassificationExists(id: Int): Query<Long> =
      DrugClassificationExistsQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * drugIds is stored as a single string in column 1 and expanded to List<Int> by drugIdsAdapter;
   * the name may be NULL.
   */
  public fun <T : Any> loadAllDrugCombinations(mapper: (
    id: Int,
    drugIds: List<Int>,
    name: String?,
  ) -> T): Query<T> = Query(4_371_552, arrayOf("DrugCombinationEntity"), driver, "StaticData.sq",
      "loadAllDrugCombinations", "SELECT * FROM DrugCombinationEntity", { cursor ->
    mapper(
      cursor.getLong(0)!!.let { DrugCombinationEntityAdapter.idAdapter.decode(it) },
      DrugCombinationEntityAdapter.drugIdsAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)
    )
  }
  )

  public fun loadAllDrugCombinations(): Query<DrugCombinationEntity> =
      loadAllDrugCombinations { id, drugIds, name -> DrugCombinationEntity(id, drugIds, name) }

  /**
   * Existence check on DrugCombinationEntity, one row holding 1 or none.
   */
  public fun drugCombinationExists(id: Int): Query<Long> =
      DrugCombinationExistsQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns only the version column for one versionType, decoded from Long to Int. The query
   * listens on DbVersion, so updateDbVersion and insertDbVersion notify it.
   */
  public fun loadDbVersion(versionType: DbVersionType): Query<Int> =
      LoadDbVersionQuery(versionType) { cursor ->
    cursor.getLong(0)!!.let { DbVersionAdapter.versionAdapter.decode(it) }
  }

  /**
   * Column 0 is the versionType string decoded by versionTypeAdapter and column 1 the version
   * number; both are required non-null.
   */
  public fun <T : Any> loadAllDbVersions(mapper: (
    versionType: DbVersionType,
    version: Int,
  ) -> T): Query<T> = Query(-1_896_540_331, arrayOf("DbVersion"), driver, "StaticData.sq",
      "loadAllDbVersions", "SELECT * FROM DbVersion", { cursor ->
    mapper(
      cursor.getString(0)!!.let { DbVersionAdapter.versionTypeAdapter.decode(it) },
      cursor.getLong(1)!!.let { DbVersionAdapter.versionAdapter.decode(it) }
    )
  }
  )

  public fun loadAllDbVersions(): Query<DbVersion> = loadAllDbVersions { versionType, version ->
    DbVersion(
      versionType,
      version
    )
  }

  /**
   * Overwrites every column of the species row whose id matches; id is the last parameter because
   * it fills the WHERE placeholder, which follows the four SET placeholders.
   */
  public fun updateSpecies(
    pt: String,
    en: String,
    es: String,
    active: Boolean,
    id: Int,
  ) {
    // The final argument 5 is the number of placeholders. Bind indices in the block start at 0 and
    // follow the order of the ? marks, so reordering the SQL means renumbering the binds.
    driver.execute(1_043_163_540, """UPDATE SpeciesEntity SET pt=?, en=?, es=?, active=? WHERE id=?""",
        5) {
      bindString(0, pt)
      bindString(1, en)
      bindString(2, es)
      bindBoolean(3, active)
      // The id is encoded back to the stored Long through the same adapter that decodes it on
      // read.
      bindLong(4, SpeciesEntityAdapter.idAdapter.encode(id))
    }
    // Notification comes after execute, so listeners that re-query see the new values; it fires
    // even when no row matched the id.
    notifyQueries(1_043_163_540) { emit ->
      emit("SpeciesEntity")
    }
  }

  /**
   * Can move a breed to a different species as well as overwrite its names, variants and active
   * flag; all seven placeholders are bound in SQL order, with the id last.
   */
  public fun updateBreed(
    speciesId: Int,
    pt: String,
    en: String,
    es: String,
    rawVariants: String,
    active: Boolean,
    id: Int,
  ) {
    driver.execute(-224_610_356, """UPDATE BreedEntity SET speciesId=?, pt=?, en=?, es=?, rawVariants=?, active=? WHERE id=?""",
        7) {
      // speciesId goes through the breed adapter's speciesIdAdapter, the same one that decodes
      // column 1 on read.
      bindLong(0, BreedEntityAdapter.speciesIdAdapter.encode(speciesId))
      bindString(1, pt)
      bindString(2, en)
      bindString(3, es)
      bindString(4, rawVariants)
      bindBoolean(5, active)
      bindLong(6, BreedEntityAdapter.idAdapter.encode(id))
    }
    // Emitting BreedEntity reaches listeners of loadAllBreeds, loadAllBreedsFromSpecies, loadBreed
    // and breedExists queries.
    notifyQueries(-224_610_356) { emit ->
      emit("BreedEntity")
    }
  }

  /**
   * Nullable name and variant strings are bound as given, so passing null writes SQL NULL into
   * that column; classification and the dosage unit are encoded to strings before binding.
   */
  public fun updateDrug(
    pt: String?,
    variantsPt: String?,
    en: String?,
    variantsEn: String?,
    es: String?,
    variantsEs: String?,
    active: Boolean,
    classification: List<Int>,
    suggestedDosageUnit: DrugDosageUnit,
    id: Int,
  ) {
    // trimMargin strips each line up to its | so the two-line statement reaches the driver as
    // plain SQL; its 10 placeholders match the ten binds.
    driver.execute(-1_531_206_072, """
        |UPDATE DrugEntity SET pt=?, variantsPt=?, en=?, variantsEn=?, es=?, variantsEs=?, active=?, classification=?,
        |suggestedDosageUnit=? WHERE id=?
        """.trimMargin(), 10) {
      bindString(0, pt)
      bindString(1, variantsPt)
      bindString(2, en)
      bindString(3, variantsEn)
      bindString(4, es)
      bindString(5, variantsEs)
      bindBoolean(6, active)
      // classificationAdapter.encode turns the list into the stored string form; it is the same
      // adapter whose decode loadAllDrugs applies to column 8.
      bindString(7, DrugEntityAdapter.classificationAdapter.encode(classification))
      bindString(8, DrugEntityAdapter.suggestedDosageUnitAdapter.encode(suggestedDosageUnit))
      bindLong(9, DrugEntityAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1_531_206_072) { emit ->
      emit("DrugEntity")
    }
  }

  /**
   * Overwrites the three names of one classification; any of them may be null.
   */
  public fun updateDrugClassification(
    pt: String?,
    en: String?,
    es: String?,
    id: Int,
  ) {
    driver.execute(-1_456_994_226, """UPDATE DrugClassificationEntity SET pt=?,en=?,es=? WHERE id=?""",
        4) {
      bindString(0, pt)
      bindString(1, en)
      bindString(2, es)
      bindLong(3, DrugClassificationEntityAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1_456_994_226) { emit ->
      emit("DrugClassificationEntity")
    }
  }

  /**
   * Replaces the drug list and name of one combination; the list is encoded into a single string
   * through drugIdsAdapter before binding.
   */
  public fun updateDrugCombination(
    drugIds: List<Int>,
    name: String?,
    id: Int,
  ) {
    driver.execute(1_079_050_087, """UPDATE DrugCombinationEntity SET drugIds=?, name=? WHERE id=?""",
        3) {
      bindString(0, DrugCombinationEntityAdapter.drugIdsAdapter.encode(drugIds))
      bindString(1, name)
      bindLong(2, DrugCombinationEntityAdapter.idAdapter.encode(id))
    }
    notifyQueries(1_079_050_087) { emit ->
      emit("DrugCombinationEntity")
    }
  }

  /**
   * Sets the version for one versionType. If no row for that type exists, the UPDATE changes
   * nothing and raises no error, so insertDbVersion has to run first for a new type.
   */
  public fun updateDbVersion(
    version: Int,
    versionType: DbVersionType,
  ) {
    // The placeholders take version first, then versionType for the WHERE clause, matching bind
    // indices 0 and 1.
    driver.execute(-191_385_390, """UPDATE DbVersion SET version=? WHERE versionType=?""", 2) {
      bindLong(0, DbVersionAdapter.versionAdapter.encode(version))
      bindString(1, DbVersionAdapter.versionTypeAdapter.encode(versionType))
    }
    // LoadDbVersionQuery and loadAllDbVersions both listen on DbVersion, so their listeners hear
    // of this change.
    notifyQueries(-191_385_390) { emit ->
      emit("DbVersion")
    }
  }

  /**
   * Writes a whole SpeciesEntity including its id, so the caller chooses the id.
   */
  public fun insertSpecies(entity: SpeciesEntity) {
    driver.execute(2_027_606_436, """
        |INSERT INTO SpeciesEntity (id, pt, en, es, active) VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
      bindLong(0, SpeciesEntityAdapter.idAdapter.encode(entity.id))
      bindString(1, entity.pt)
      bindString(2, entity.en)
      bindString(3, entity.es)
      bindBoolean(4, entity.active)
    }
    // Inserts emit the same table name as updates, so listeners cannot tell the two apart.
    notifyQueries(2_027_606_436) { emit ->
      emit("SpeciesEntity")
    }
  }

  /**
   * Writes a BreedEntity with its own id and speciesId, both encoded through the breed adapter;
   * the species link is written as given, and this method does not call speciesExists.
   */
  public fun insertBreed(entity: BreedEntity) {
    driver.execute(245_687_260, """
        |INSERT INTO BreedEntity (id, speciesId, pt, en, es, rawVariants, active) VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
      bindLong(0, BreedEntityAdapter.idAdapter.encode(entity.id))
      bindLong(1, BreedEntityAdapter.speciesIdAdapter.encode(entity.speciesId))
      bindString(2, entity.pt)
      bindString(3, entity.en)
      bindString(4, entity.es)
      bindString(5, entity.rawVariants)
      // active is bound with bindBoolean, matching the getBoolean used to read column 6.
      bindBoolean(6, entity.active)
    }
    notifyQueries(245_687_260) { emit ->
      emit("BreedEntity")
    }
  }

  /**
   * Writes all ten DrugEntity columns, encoding the list and dosage unit with the same adapters
   * updateDrug uses.
   */
  public fun insertDrug(entity: DrugEntity) {
    driver.execute(-269_109_192, """
        |INSERT INTO DrugEntity (id, pt, variantsPt, en, variantsEn, es, variantsEs, active, classification, suggestedDosageUnit) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
      bindLong(0, DrugEntityAdapter.idAdapter.encode(entity.id))
      bindString(1, entity.pt)
      bindString(2, entity.variantsPt)
      bindString(3, entity.en)
      bindString(4, entity.variantsEn)
      bindString(5, entity.es)
      bindString(6, entity.variantsEs)
      bindBoolean(7, entity.active)
      bindString(8, DrugEntityAdapter.classificationAdapter.encode(entity.classification))
      bindString(9, DrugEntityAdapter.suggestedDosageUnitAdapter.encode(entity.suggestedDosageUnit))
    }
    notifyQueries(-269_109_192) { emit ->
      emit("DrugEntity")
    }
  }

  /**
   * Inserts one classification with its own id; absent names are stored as NULL.
   */
  public fun insertDrugClassification(entity: DrugClassificationEntity) {
    driver.execute(-1_767_639_490, """
        |INSERT INTO DrugClassificationEntity (id, pt, en, es) VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
      bindLong(0, DrugClassificationEntityAdapter.idAdapter.encode(entity.id))
      bindString(1, entity.pt)
      bindString(2, entity.en)
      bindString(3, entity.es)
    }
    notifyQueries(-1_767_639_490) { emit ->
      emit("DrugClassificationEntity")
    }
  }

  /**
   * Inserts one combination, storing its drug ids as the string drugIdsAdapter produces.
   */
  public fun insertDrugCombination(entity: DrugCombinationEntity) {
    driver.execute(-1_889_708_169, """
        |INSERT INTO DrugCombinationEntity (id, drugIds, name) VALUES (?, ?, ?)
        """.trimMargin(), 3) {
      bindLong(0, DrugCombinationEntityAdapter.idAdapter.encode(entity.id))
      bindString(1, DrugCombinationEntityAdapter.drugIdsAdapter.encode(entity.drugIds))
      bindString(2, entity.name)
    }
    notifyQueries(-1_889_708_169) { emit ->
      emit("DrugCombinationEntity")
    }
  }

  /**
   * Adds the row that updateDbVersion later changes; here the parameters come in versionType,
   * version order, the reverse of updateDbVersion.
   */
  public fun insertDbVersion(versionType: DbVersionType, version: Int) {
    driver.execute(965_432_546, """INSERT INTO DbVersion(versionType, version) VALUES (?,?)""", 2) {
      bindString(0, DbVersionAdapter.versionTypeAdapter.encode(versionType))
      bindLong(1, DbVersionAdapter.versionAdapter.encode(version))
    }
    notifyQueries(965_432_546) { emit ->
      emit("DbVersion")
    }
  }

  /**
   * Inner so it can use the outer driver and BreedEntityAdapter. It listens on BreedEntity only,
   * so a write to SpeciesEntity does not notify it.
   */
  public inner class LoadAllBreedsFromSpeciesQuery<out T : Any>(
    public val speciesId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the listener under the table name, so notifyQueries calls that emit BreedEntity
     * reach it.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("BreedEntity", listener = listener)
    }

    /**
     * Needs the same listener object that was passed to addListener to undo that registration.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("BreedEntity", listener = listener)
    }

    /**
     * Runs on each execution, binding speciesId at index 0 for the single placeholder; the
     * caller's mapper turns the cursor into the result.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_630_990_953, """SELECT * FROM BreedEntity WHERE speciesId = ?""",
        mapper, 1) {
      bindLong(0, BreedEntityAdapter.speciesIdAdapter.encode(speciesId))
    }

    /**
     * Label built from the source file name and query name, the same pair the plain Query reads
     * pass in.
     */
    override fun toString(): String = "StaticData.sq:loadAllBreedsFromSpecies"
  }

  /**
   * Backs speciesExists; insertSpecies and updateSpecies notify it because they emit
   * SpeciesEntity.
   */
  public inner class SpeciesExistsQuery<out T : Any>(
    public val id: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SpeciesEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SpeciesEntity", listener = listener)
    }

    /**
     * SELECT 1 reads no column; the result only signals whether the id matched.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-735_849_959, """SELECT 1 FROM SpeciesEntity WHERE id=?""", mapper, 1) {
      bindLong(0, SpeciesEntityAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "StaticData.sq:speciesExists"
  }

  /**
   * Backs loadSpecies, binding the requested id to its single placeholder.
   */
  public inner class LoadSpeciesQuery<out T : Any>(
    public val id: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SpeciesEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SpeciesEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2_145_560_809, """SELECT * FROM SpeciesEntity WHERE id = ?""", mapper,
        1) {
      bindLong(0, SpeciesEntityAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "StaticData.sq:loadSpecies"
  }

  /**
   * Backs breedExists with the same pattern as SpeciesExistsQuery, on BreedEntity.
   */
  public inner class BreedExistsQuery<out T : Any>(
    public val id: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("BreedEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("BreedEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_146_813_073, """SELECT 1 FROM BreedEntity WHERE id=?""", mapper, 1) {
      bindLong(0, BreedEntityAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "StaticData.sq:breedExists"
  }

  /**
   * Backs loadBreed; rows come back with all seven columns, which the outer mapper decodes by
   * position.
   */
  public inner class LoadBreedQuery<out T : Any>(
    public val id: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("BreedEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("BreedEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_738_549_775, """SELECT * FROM BreedEntity WHERE id = ?""", mapper, 1) {
      bindLong(0, BreedEntityAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "StaticData.sq:loadBreed"
  }

  /**
   * Backs drugExists, listening on DrugEntity.
   */
  public inner class DrugExistsQuery<out T : Any>(
    public val id: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DrugEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DrugEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_755_721_307, """SELECT 1 FROM DrugEntity WHERE id=?""", mapper, 1) {
      bindLong(0, DrugEntityAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "StaticData.sq:drugExists"
  }

  /**
   * Backs drugClassificationExists, listening on DrugClassificationEntity.
   */
  public inner class DrugClassificationExistsQuery<out T : Any>(
    public val id: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DrugClassificationEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DrugClassificationEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_439_473_759, """SELECT 1 FROM DrugClassificationEntity WHERE id=?""",
        mapper, 1) {
      bindLong(0, DrugClassificationEntityAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "StaticData.sq:drugClassificationExists"
  }

  /**
   * Backs drugCombinationExists, listening on DrugCombinationEntity.
   */
  public inner class DrugCombinationExistsQuery<out T : Any>(
    public val id: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DrugCombinationEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DrugCombinationEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(465_003_692, """SELECT 1 FROM DrugCombinationEntity WHERE id=?""",
        mapper, 1) {
      bindLong(0, DrugCombinationEntityAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "StaticData.sq:drugCombinationExists"
  }

  /**
   * Backs loadDbVersion. versionType is encoded to its stored string through versionTypeAdapter
   * before binding, the reverse of how loadAllDbVersions decodes column 0.
   */
  public inner class LoadDbVersionQuery<out T : Any>(
    public val versionType: DbVersionType,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbVersion", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbVersion", listener = listener)
    }

    /**
     * The SQL selects a single column, so the outer mapper reads index 0 as the version.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_051_164_565, """SELECT version FROM DbVersion WHERE versionType = ?""",
        mapper, 1) {
      bindString(0, DbVersionAdapter.versionTypeAdapter.encode(versionType))
    }

    override fun toString(): String = "StaticData.sq:loadDbVersion"
  }
}
