/*
 * Compares and searches strings ignoring accents and case by way of normalize, and parses UUIDs
 * with a strict and a null-returning variant.
 */
package vet.inpulse.shared.all.utils

import java.text.Normalizer
import java.util.Locale
import java.util.UUID

fun String.compareNormalized(other: String): Int =
	String.CASE_INSENSITIVE_ORDER.compare(normalize(), other.normalize())

fun String.containsNormalized(other: String): Boolean = normalize().contains(other.normalize())

fun String?.isUuid(): Boolean {
	return this.toUuidOrNull() != null
}

/**
 * NFD splits accented letters into a base letter plus a combining mark, and the regex drops every
 * non-ASCII character, so "Café" becomes "cafe".
 */
fun String.normalize(): String {
	return Normalizer.normalize(this, Normalizer.Form.NFD).replace("[^\\p{ASCII}]".toRegex(), "")
		.lowercase(Locale.getDefault())
}

fun String.toUuid(): UUID = UUID.fromString(this)

/**
 * A null receiver or any parse exception yields null.
 */
fun String?.toUuidOrNull(): UUID? {
	return try {
		this?.toUuid()
	} catch (e: Exception) {
		null
	}
}

fun Iterable<String>.containsNormalized(other: String?): Boolean {
	// A null or blank query matches every list, including an empty one.
	return if (other == null || other.isBlank()) true else this.any { it.containsNormalized(other) }
}
