/*
 * Fits sizes inside limits while keeping their shape, opens avatar images from classpath resources
 * by species code, and converts millimeters to pixels.
 */
package vet.inpulse.shared.all.utils

import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Width is clamped first, then height, keeping the aspect ratio; for 400x200 inside 300x100,
 * aspect 2 gives 300x150, then the height check gives 200x100.
 */
fun Size.fitInside(limitSize: Size): Size {
	val aspectRatio = width / height

	var w = width
	var h = height

	if (w > limitSize.width) {
		w = limitSize.width
		h = w / aspectRatio
	}

	if (h > limitSize.height) {
		w = limitSize.height * aspectRatio
		h = w / aspectRatio
	}

	return Size(w, h)
}

private object PersistenceExtensions

/**
 * A missing resource raises FileNotFoundException, so callers never get a null stream.
 */
private fun getResource(resourcePath: String): InputStream {
	return PersistenceExtensions::class.java.getResourceAsStream(resourcePath)
		?: throw FileNotFoundException("Resource file not found: $resourcePath")
}

/**
 * A null code gives the no-image picture, codes 1 to 3 each pick their own avatar, and any other
 * value gets the generic one.
 */
fun getSpeciesAvatar(species: Int?) = getResource(
    when (species) {
		null -> "/images/no_image.png"
        1 -> "/images/avatar/ic_dog_avatar.png"
        2 -> "/images/avatar/ic_cat_avatar.png"
        3 -> "/images/avatar/ic_horse_avatar.png"
        else -> "/images/avatar/ic_other_avatar.png"
    }
)

// 25.4 millimeters per inch
fun convertMillimeterToPixel(millimeter:Double, dpi:Int):Double{
	// For example, 25.4 mm at 300 dpi gives 300 pixels.
	return millimeter/25.4 * dpi
}
