/*
 * A one-shot latch tied to placement. The first onPlaced sets signaled and resumes any suspended
 * awaitSignal caller; later calls do nothing. awaitSignal returns at once after the signal and
 * otherwise suspends with its continuation stored in waiter. fold, matchesAll and combine let it
 * act as a single ModifierChain element.
 */
package app.compose.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

import modifier.ModifierChain
import node.CoordinateNode
import placement.PlacementListener
import runtime.CommonOps

class SignalAwaiter : PlacementListener {
        @JvmField var signaled = false
        @JvmField var waiter: Continuation<Unit>? = null

        override fun onPlaced(param: CoordinateNode) {
            if (!signaled) {
                signaled = true
                waiter?.resume(Unit)
                waiter = null
            }
        }

        override fun <R> fold(
            initial: R,
            operation: Function2<R, ModifierChain, R>,
        ): R {
            return operation.invoke(initial, this)
        }

        override fun matchesAll(predicate: Function1<ModifierChain, Boolean>): Boolean {
            return CommonOps.checkAll(
                this,
                predicate
            )
        }

        override fun combine(context: ModifierChain): ModifierChain {
            return CommonOps.chain(
                this,
                context
            )
        }

        suspend fun awaitSignal() {
            if (signaled) return
            val previous = waiter
            suspendCoroutine<Unit> { continuation ->
                waiter = continuation
            }
            // A caller that was already waiting is replaced in waiter and resumed only after this
            // call itself resumes.
            previous?.resume(Unit)
        }
    }
