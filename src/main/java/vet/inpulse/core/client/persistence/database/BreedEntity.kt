/*
 * Holds one breed row; its Adapter converts the Int id and speciesId to and from Long column
 * values.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.ColumnAdapter

public data class BreedEntity(
  public val id: Int,
  public val speciesId: Int,
  public val pt: String,
  public val en: String,
  public val es: String,
  public val rawVariants: String,
  public val active: Boolean,
) {
  public class Adapter(
    public val idAdapter: ColumnAdapter<Int, Long>,
    public val speciesIdAdapter: ColumnAdapter<Int, Long>,
  )
}
