/*
 * Fixed log text, produced only on invoke, for start() returning true.
 */
package vet.inpulse.libcomm.core.io.engine

private object StartReturningTrue : (() -> String) {
    override fun invoke() = "start(): returning TRUE"
}
