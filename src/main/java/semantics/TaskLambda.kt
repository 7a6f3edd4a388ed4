/*
 * Wraps many unrelated one-argument callbacks in one class, choosing the branch by kind. Each
 * branch casts the captured target, and often the call argument p1, to the types it expects. Some
 * branches return a computed value: a consumed scroll amount, a lookup result, a Boolean or a
 * throwable. The others return Unit. Branches share no state inside this class, so calls to
 * different kinds do not depend on each other's order.
 */
package semantics

import android.support.v4.media.session.a_2
import android.view.Choreographer
import com.google.common.util.concurrent.ListenableFuture
import events.EventQuery
import events.GetKeyQuery
import java.io.Closeable
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import okhttp3.Call
import okhttp3.ResponseBody

/**
 * Kind and target are fixed at construction and only cast inside invoke, so a target of the wrong
 * type fails with ClassCastException when the callback runs, not when it is created.
 */
class TaskLambda(
    val target: Any?,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                A0.v_2.f(p1 as A0.j, (target as A0.g_2).a)
                return Unit
            }

            1 -> {
                return target
            }

            2 -> {
                // The amount is negated here and negated again on return, so the caller gets
                // consumption in its own sign: p1 = 10 gives delta = -10 and, if fully absorbed, a
                // result of 10.
                var delta = -(p1 as Number).toFloat()
                val state = target as B.J_2
                var consumed = 0f
                // A negative delta goes ahead only when state.d() is true and a positive one only
                // when state.c() is true; zero always goes ahead. A blocked direction leaves
                // consumed at 0, so the result is -0f.
                if ((!(delta < 0f) || state.d()) && (!(delta > 0f) || state.c())) {
                    // On entry, state.f must hold no more than 0.5 in either direction, otherwise
                    // this throws before anything is changed.
                    if (!(abs(state.f) <= 0.5f)) {
                        throw IllegalStateException("entered drag with non-zero pending scroll: " + state.f)
                    }
                    state.f += delta
                    // Sums within 0.5 stay in state.f and still count as consumed: state.f 0.2
                    // plus delta -0.4 gives -0.2, nothing rounds, and the result is 0.4.
                    if (abs(state.f) > 0.5f) {
                        val positionHolder = state.d
                        val oldScrollPosition = positionHolder.value as B.z_2
                        val pending = state.f
                        // Rounds to the nearest whole step, so -10.4 gives -10; the fraction is
                        // dealt with through state.g below.
                        val offset = pending.roundToInt()
                        val layout = state.b
                        val canScroll = oldScrollPosition.c(offset, !state.a)
                        // With a non-null layout, both canScroll and layout.c(offset, true) must
                        // be true; with a null layout, canScroll alone decides.
                        if (if (canScroll && layout != null) layout.c(offset, true) else canScroll) {
                            state.f(oldScrollPosition, state.a, true)
                            state.v.value = Unit
                            // The first argument uses state.f as left by the preceding
                            // state.f(...) call, so these two calls must stay in this order.
                            state.g(pending - state.f, oldScrollPosition)
                        } else {
                            // On the failing path, owner.k() runs only when an owner is set, and
                            // state.g then gets the holder's current value instead of
                            // oldScrollPosition.
                            val owner = state.m
                            if (owner != null) {
                                (owner as androidx.compose.ui.node.a_2).k()
                            }
                            state.g(pending - state.f, positionHolder.value as B.z_2)
                        }
                    }
                    // A remainder above 0.5 is taken out of delta and cleared. Only the absorbed
                    // part is reported, and the next call passes the entry check.
                    if (!(abs(state.f) <= 0.5f)) {
                        delta -= state.f
                        state.f = 0f
                    }
                    consumed = delta
                }

                return -consumed
            }

            3 -> {
                (target as B4.s_2).I()
                return Unit
            }

            4 -> {
                // Kinds 4 and 5 pass the target to C.n_2 with the flag 0 or 1 and return its
                // result.
                return C.n_2(target as C.p_2, 0)
            }

            5 -> {
                return C.n_2(target as C.y_2, 1)
            }

            6 -> {
                // Writes the ClientHello body of a TLS 1.2 handshake
                val packet = p1 as T4.d_2
                val handshake = target as C4.E
                val config = handshake.a_3
                @Suppress("UNCHECKED_CAST")
                val cipherSuites = config.e as List<C4.c_2>
                // The session id has a fixed 32 bytes, and the value 32 passed just before it
                // gives that length.
                val sessionId = ByteArray(32)
                val random = handshake.d
                a_2.Q(packet, 771.toShort())
                T4.m_2.b(packet, random)
                packet.y(32.toByte())
                T4.m_2.a(packet, sessionId, 0, 32)
                // The suite list length counts two per suite: 5 suites pass 10, then each suite's
                // a in list order.
                a_2.Q(packet, (cipherSuites.size * 2).toShort())
                for (cipherSuite in cipherSuites) {
                    a_2.Q(packet, cipherSuite.a)
                }
                packet.y(1.toByte())
                packet.y(0.toByte())
                // Each extension is built in its own T4.d_2 and finished by Y() into a T4.e_2.
                // Collecting them first lets their total length be passed before any of them is
                // appended.
                val extensions = ArrayList<T4.e_2>()

                // Signature algorithms extension
                @Suppress("UNCHECKED_CAST")
                val signatureAlgorithms = E4.h_2.a as List<E4.b_2>
                val signaturesPacket = T4.d_2()
                // If any step throws, the builder is closed and the error is rethrown; on success
                // only the Y() result is kept.
                val signaturesExtension = try {
                    a_2.Q(signaturesPacket, 13.toShort())
                    // The values passed are the type, then length + 2 (which also covers the
                    // list-length field), then length: 4 algorithms pass 13, 10, 8.
                    val length = signatureAlgorithms.size * 2
                    a_2.Q(signaturesPacket, (length + 2).toShort())
                    a_2.Q(signaturesPacket, length.toShort())
                    for (algorithm in signatureAlgorithms) {
                        signaturesPacket.y(algorithm.a.a)
                        signaturesPacket.y(algorithm.b.a)
                    }
                    signaturesPacket.Y()
                } catch (error: Throwable) {
                    signaturesPacket.close()
                    throw error
                }
                extensions.add(signaturesExtension)

                // Named curves extension
                @Suppress("UNCHECKED_CAST")
                val namedCurves = E4.d_2.a as List<E4.c_2>
                val curvesPacket = T4.d_2()
                val curvesExtension = try {
                    // The cap keeps size * 2 + 2 within Short range: 16382 * 2 + 2 = 32766, while
                    // 16383 would give 32768 and wrap negative.
                    if (namedCurves.size > 16382) {
                        throw IllegalArgumentException("Too many named curves provided: at most 16382 could be provided")
                    }
                    a_2.Q(curvesPacket, 10.toShort())
                    val length = namedCurves.size * 2
                    a_2.Q(curvesPacket, (length + 2).toShort())
                    a_2.Q(curvesPacket, length.toShort())
                    for (curve in namedCurves) {
                        a_2.Q(curvesPacket, curve.a)
                    }
                    curvesPacket.Y()
                } catch (error: Throwable) {
                    curvesPacket.close()
                    throw error
                }
                extensions.add(curvesExtension)

                // Point formats extension
                @Suppress("UNCHECKED_CAST")
                val pointFormats = E4.f_2.a as List<E4.e_2>
                val formatsPacket = T4.d_2()
                val formatsExtension = try {
                    a_2.Q(formatsPacket, 11.toShort())
                    val size = pointFormats.size
                    // One count byte plus one byte per format: 3 formats pass 4, then the byte 3.
                    a_2.Q(formatsPacket, (1 + size).toShort())
                    formatsPacket.y(size.toByte())
                    for (format in pointFormats) {
                        formatsPacket.y(format.a)
                    }
                    formatsPacket.Y()
                } catch (error: Throwable) {
                    formatsPacket.close()
                    throw error
                }
                extensions.add(formatsExtension)

                // Server name extension
                val serverName = config.f as String?
                if (serverName != null) {
                    val serverNamePacket = T4.d_2()
                    val serverNameExtension = try {
                        // The largest allowed length is 32761, and 32761 + 5 = 32766 still fits in
                        // a Short.
                        if (serverName.length >= 32762) {
                            throw IllegalArgumentException("Server name length limit exceeded: at most 32762 characters allowed")
                        }
                        a_2.Q(serverNamePacket, 0.toShort())
                        // Three nested lengths are passed: for an 11-character name, 16 and 14,
                        // then a 0 byte, then 11 and the name.
                        a_2.Q(serverNamePacket, (serverName.length + 5).toShort())
                        a_2.Q(serverNamePacket, (serverName.length + 3).toShort())
                        serverNamePacket.y(0.toByte())
                        a_2.Q(serverNamePacket, serverName.length.toShort())
                        T4.p_2.f(serverNamePacket, serverName)
                        serverNamePacket.Y()
                    } catch (error: Throwable) {
                        serverNamePacket.close()
                        throw error
                    }
                    extensions.add(serverNameExtension)
                }

                // The Int sum of every extension's V() is narrowed to a Short before it is passed,
                // ahead of the extensions themselves.
                var extensionsLength = 0
                for (extension in extensions) {
                    extensionsLength += extension.V().toInt()
                }
                a_2.Q(packet, extensionsLength.toShort())
                for (extension in extensions) {
                    packet.I(extension)
                }
                return Unit
            }

            7 -> {
                val packet = p1 as T4.d_2
                // Passes the iv held by target.d to T4.m_2.b.
                T4.m_2.b(packet, (target as D4.a_2).d.iv)
                return Unit
            }

            8 -> {
                val receiver = p1 as A0.j
                A0.t_2.C.a(receiver, target as B0.a_2)
                return Unit
            }

            9 -> {
                // Passes the matrix taken from the p1 wrapper, together with the node, to the
                // object that s0.X_2.g returns for that node.
                val matrix = (p1 as g0.A_2).a
                val node = target as s0.q_2
                s0.X_2.g(node).w(node, matrix)
                return Unit
            }

            10 -> {
                var delta = (p1 as Number).toFloat()
                val state = target as G.z0_2
                // Clamps the move to the range 0 to state.b: with current 80, max 100 and delta
                // 30, the offset 110 cuts delta to 20, sets 100 and returns 20.
                val offset = state.a.h() + delta
                val max = state.b
                val pxMax = max.h()
                val current = state.a
                if (offset > pxMax) {
                    delta = max.h() - current.h()
                } else if (offset < 0f) {
                    delta = -current.h()
                }
                current.i(current.h() + delta)
                return delta
            }

            11 -> {
                val request = p1 as H0.F_2
                // The request is copied with its first field set to null and b through e kept, so
                // target.a never receives the original object.
                val copy = H0.F_2(null, request.b, request.c, request.d, request.e)
                return (target as H0.p_2).a(copy).value
            }

            12 -> {
                // Unregisters the target from the Choreographer held in O.F_2.b; this branch
                // returns Unit.
                O.F_2.b.removeFrameCallback(target as Choreographer.FrameCallback)
                return Unit
            }

            13 -> {
                (target as O.w_2).d(p1)
                return Unit
            }

            14 -> {
                // Only a Y.E argument gets g(4) first; any other value goes to target.c unchanged.
                if (p1 is Y.E) {
                    p1.g(4)
                }
                (target as t.v_2).c(p1)
                return Unit
            }

            15 -> {
                val registry = (target as X.h_2).c
                // Without a registry every value is accepted (true).
                return if (registry != null) registry.c(p1) else true
            }

            16 -> {
                val statement = p1 as w2.e_2
                // Kinds 16 and 17 bind the query argument at index 0 through statement.a, and kind
                // 18 uses statement.b.
                statement.a(0, (target as EventQuery).argument)
                return Unit
            }

            17 -> {
                val statement = p1 as w2.e_2
                statement.a(0, (target as EventQuery).argument)
                return Unit
            }

            18 -> {
                val statement = p1 as w2.e_2
                statement.b(0, (target as GetKeyQuery).argument)
                return Unit
            }

            19 -> {
                val observer = target as Y.z_2
                // Nothing happens when observer.h is set; otherwise the work runs under a lock on
                // observer.f.
                if (!observer.h) {
                    synchronized(observer.f) {
                        // The !! calls throw NullPointerException if snapshot.i or its b is
                        // missing.
                        val snapshot = observer.i!!
                        val scope = snapshot.b!!
                        val token = snapshot.d
                        var subscriber = snapshot.c
                        // The subscriber is created once, stored in snapshot.c and registered
                        // through snapshot.f.j only at creation; later calls reuse it.
                        if (subscriber == null) {
                            subscriber = t.t_2()
                            snapshot.c = subscriber
                            snapshot.f.j(scope, subscriber)
                        }
                        snapshot.c(p1, token, scope, subscriber)
                    }
                }
                return Unit
            }

            20 -> {
                val cause = p1 as Throwable?
                val completer = target as androidx.concurrent.futures.l_2
                // A null cause counts as normal completion and requires the future to be done
                // already, otherwise IllegalArgumentException is thrown.
                if (cause == null) {
                    if (!(completer.c as p2.j).isDone) {
                        throw IllegalArgumentException("Failed requirement.")
                    }
                } else if (cause is CancellationException) {
                    (completer.c as p2.j).cancel(true)
                } else {
                    val future = completer.c as p2.j
                    // Passes the wrapped cause when there is one, one level down, and the cause
                    // itself otherwise.
                    future.j(cause.cause ?: cause)
                }
                return Unit
            }

            // cancel(false) asks the future to cancel without interrupting a task that is already
            // running.
            21 -> {
                (target as ListenableFuture<*>).cancel(false)
                return Unit
            }

            22 -> {
                (p1 as c0.h_2).y0(target as c0.b_2)
                // The result is always true once y0 returns.
                return true
            }

            23 -> {
                val scope = p1 as c4.e_2
                val attributes = scope.j.a(i4.x_2.a, c4.f_2.a) as K4.k_2
                val configs = scope.n.b
                val plugin = target as i4.w_2
                // The !! throws NullPointerException if no config is registered under plugin.key.
                val config = configs[plugin.key]!!
                @Suppress("UNCHECKED_CAST")
                val instance = plugin.b(config as Function1<Any?, Unit>)
                // plugin.a runs before the instance is stored under plugin.key; if it throws,
                // nothing is stored.
                plugin.a(instance, scope)
                attributes.f(plugin.key, instance)
                return Unit
            }

            24 -> {
                (target as f4.e_2).close()
                return Unit
            }

            25 -> {
                // Only executor-backed or Closeable dispatchers are closed; any failure while
                // closing is swallowed.
                val dispatcher: CoroutineDispatcher = (target as f4.f_2).a0()
                // Failures while closing the dispatcher are ignored
                try {
                    if (dispatcher is ExecutorCoroutineDispatcher) {
                        dispatcher.close()
                    } else if (dispatcher is Closeable) {
                        dispatcher.close()
                    }
                } catch (ignored: Throwable) {
                }
                return Unit
            }

            26 -> {
                val layer = p1 as g0.H_2
                val element = target as g0.K
                // Each compare-then-assign sets one bit in layer.a only when the value differs. If
                // only p and w differ, these inline checks add 1 | 16 = 17.
                if (layer.b != element.p) {
                    layer.a = 1 or layer.a
                    layer.b = element.p
                }
                if (layer.c != element.t) {
                    layer.a = layer.a or 2
                    layer.c = element.t
                }
                // Some properties go through layer's own methods, not through an inline comparison
                // in this branch.
                layer.a(element.u)
                if (layer.e != element.v) {
                    layer.a = layer.a or 8
                    layer.e = element.v
                }
                if (layer.f != element.w) {
                    layer.a = layer.a or 16
                    layer.f = element.w
                }
                layer.c(element.x)
                if (layer.j != element.y) {
                    layer.a = layer.a or 256
                    layer.j = element.y
                }
                if (layer.m != element.z) {
                    layer.a = layer.a or 512
                    layer.m = element.z
                }
                if (layer.n != element.A) {
                    layer.a = layer.a or 1024
                    layer.n = element.A
                }
                if (layer.o != element.G) {
                    layer.a = layer.a or 2048
                    layer.o = element.G
                }

                if (layer.p != element.I) {
                    layer.a = layer.a or 4096
                    layer.p = element.I
                }

                layer.d(element.L)
                if (layer.u != element.N) {
                    layer.a = layer.a or 16384
                    layer.u = element.N
                }
                // Both sides are always null here, so this flag is never set
                if (null as Any? != null) {
                    layer.a = layer.a or 131072
                }
                layer.b(element.P)
                layer.e(element.R)
                // S is compared through g0.F_2.n instead of !=; a mismatch sets bit 32768 and
                // copies S.
                if (!g0.F_2.n(layer.v, element.S)) {
                    layer.a = layer.a or 32768
                    layer.v = element.S
                }
                return Unit
            }

            // A null body is skipped; a non-null one is closed.
            27 -> {
                (target as ResponseBody?)?.close()
                return Unit
            }

            // The target Call is cancelled through OkHttp's Call.cancel, and the branch returns
            // Unit.
            28 -> {
                (target as Call).cancel()
                return Unit
            }

            else -> {
                val cause = p1 as Throwable?
                var rootCause: Throwable? = null
                if (cause != null) {
                    rootCause = cause
                    // Follows cause links until one has no cause: an IOException caused by a
                    // SocketTimeoutException gives the timeout as the root.
                    while (true) {
                        val next = rootCause?.cause ?: break
                        rootCause = next
                    }
                }
                // The decision uses the root, but i4.U_2.b gets the original cause. A null cause
                // returns null, and any other cause is returned unchanged.
                return if (rootCause is SocketTimeoutException) {
                    i4.U_2.b(target as p4.e_2, cause)
                } else {
                    cause
                }
            }
        }
    }
}
