/*
 * Holds a width and height as doubles; the height defaults to the width, and a Float constructor
 * widens both.
 */
package vet.inpulse.shared.all.utils

data class Size(val width: Double, val height: Double = width) {

	constructor(width: Float, height: Float = width) : this(width.toDouble(), height.toDouble())

}
