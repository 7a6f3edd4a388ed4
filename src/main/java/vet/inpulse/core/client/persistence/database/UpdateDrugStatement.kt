/*
 * Binds the ten parameters of a drug update to a prepared statement. It binds the pt, en and es
 * strings with their variants, then the active flag, then the classification list, dosage unit and
 * id, each encoded through the DrugEntityAdapter adapters.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement
import vet.inpulse.core.models.model.DrugDosageUnit

/** Binds the drug update arguments; the id goes last for the WHERE clause. */
internal class UpdateDrugStatement(
    private val pt: String,
    private val variantsPt: String,
    private val en: String,
    private val variantsEn: String,
    private val es: String,
    private val variantsEs: String,
    private val active: Boolean,
    private val queries: StaticDataQueries,
    private val classification: List<Int>,
    private val suggestedDosageUnit: DrugDosageUnit,
    private val id: Int,
) : (@ParameterName(name = "binder") SqlPreparedStatement) -> Unit {
    /**
     * Indexes start at 0 and must follow the placeholder order of the update SQL, or values land
     * in the wrong columns.
     */
    override fun invoke(binder: SqlPreparedStatement) {
        binder.bindString(0, pt)
        binder.bindString(1, variantsPt)
        binder.bindString(2, en)
        binder.bindString(3, variantsEn)
        binder.bindString(4, es)
        binder.bindString(5, variantsEs)
        binder.bindBoolean(6, active)
        // The Int list is stored as one string, so reading it back depends on this same
        // classificationAdapter.
        binder.bindString(7, queries.DrugEntityAdapter.classificationAdapter.encode(classification))
        binder.bindString(8, queries.DrugEntityAdapter.suggestedDosageUnitAdapter.encode(suggestedDosageUnit))
        binder.bindLong(9, queries.DrugEntityAdapter.idAdapter.encode(id))
    }
}
