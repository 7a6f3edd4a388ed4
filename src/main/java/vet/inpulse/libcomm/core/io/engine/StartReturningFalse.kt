/*
 * Fixed log text, produced only on invoke, for start() returning false.
 */
package vet.inpulse.libcomm.core.io.engine

private object StartReturningFalse : (() -> String) {
    override fun invoke() = "start(): returning FALSE"
}
