/*
 * Wraps a crest-factor-derived score as a type distinct from a plain Double.
 */
package vet.inpulse.core.signalprocessing.nibp.internal

@JvmInline
internal value class CrestFactorScore(val score: Double)
