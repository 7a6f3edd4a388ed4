/*
 * Float list helpers: beforeLast needs at least two items, and product throws on an empty list.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg.calibration

internal fun List<Float>.beforeLast(): Float = this[size - 2]
internal fun List<Float>.product(): Float = reduce { a, b -> a * b }
