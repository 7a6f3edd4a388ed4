/*
 * Creates an EstablishmentEntity from ten arguments passed in constructor order. Implementing
 * Function10 lets it serve as the mapper given to a row mapper that reads establishment columns.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import kotlin.jvm.functions.Function10

internal object EstablishmentsEntityFactory :
		Function10<UUID, String, String?, String?, String?, String?, UUID?, Long, Boolean, String?, EstablishmentEntity> {
	override fun invoke(
		id_: UUID,
		name: String,
		address: String?,
		phone: String?,
		email: String?,
		website: String?,
		orgId: UUID?,
		updatedAt: Long,
		isActive: Boolean,
		logoStoragePath: String?
	) = EstablishmentEntity(
		id_, name, address, phone, email, website, orgId, updatedAt, isActive, logoStoragePath
	)
}
