/*
 * Pairs a version row's type with its number, letting query rows feed straight into toMap.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.models.model.DbVersionType

internal object DbVersionPairMapper : (DbVersionType, Int) -> Pair<DbVersionType, Int> {
    override fun invoke(
        type: DbVersionType,
        value: Int,
    ): Pair<DbVersionType, Int> = type to value
}
