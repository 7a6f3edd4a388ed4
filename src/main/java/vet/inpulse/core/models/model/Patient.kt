/*
 * Describes a patient record that can be serialized and takes part in synchronization as a
 * Synchronizable.
 */
package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable
import vet.inpulse.core.models.utils.UuidAsStringSerialzer
import java.util.UUID

/**
 * Every field except name has a default, so a patient can be built with only a name; both UUID
 * fields are serialized through UuidAsStringSerialzer.
 */
@Serializable
data class Patient(
	var name: String,
	@Deprecated(message = "Use OwnerId instead")
	var ownerName: String? = null,
	var gender: Gender = Gender.UNKNOWN,
	var speciesId: Int? = null,
	var customSpecies: String? = null,
	var breedId: Int? = null,
	var customBreed: String? = null,
	var birthDate: Long? = null,
	var weight: Float? = null,
	@Serializable(with = UuidAsStringSerialzer::class)
	override var id: UUID? = null,
	@Serializable(with = UuidAsStringSerialzer::class)
	var ownerId: UUID? = null,
	override var deleted: Boolean = false,
	override var lastModified: Long = 0,
) : Synchronizable() {
	/**
	 * Tags each patient with the PATIENT type.
	 */
	override fun type(): SynchronizableType = SynchronizableType.PATIENT
}
