/*
 * Gives one class many roles: the integer kind chooses a role, and target holds the object behind
 * it. Each interface method casts target to the type that role needs. A method called on an
 * instance whose target has a different type throws ClassCastException. The kind-only constructor
 * builds default targets: a scheduled executor, a zeroed counter map, a located HTTP client, a
 * pointer-state map, a scroll spec, or a p0_2. The other constructors wrap or build a specific
 * object. readTimestamp only works after the Base64 constructor has filled and rewound its Parcel.
 */
package io.sentry

import android.os.Parcel
import android.util.Base64
import android.view.View
import android.widget.EditText

import androidx.drawerlayout.widget.DrawerLayout
import androidx.work.impl.WorkDatabase

import accessibility.ActionArguments
import accessibility.ViewAction
import animation.ComponentVector
import animation.DampedSpring
import animation.FloatAnimation
import animation.SpecProvider
import animation.VectorAnimation
import animation.VectorSpecAdapter
import checks.Preconditions
import collection.LongSparseMap
import com.bumptech.glide.q_2
import edit.EditTextWrapper
import flow.FlowSource
import fragment.DescendantSource
import fragment.ManagerFragment
import holder.KindedPair
import host.ComposeHostView
import http.HttpLogger
import io.sentry.clientreport.ClientReportKey
import io.sentry.clientreport.DiscardReason
import io.sentry.util.e_2
import logging.LogSink
import logging.ServiceLocator
import network.HttpClient
import physics.FlingDefaults
import pointer.PointerChange
import pointer.PointerEventData
import pointer.PointerState
import pointer.PositionCalculator
import scroll.DefaultScrollSpec
import scroll.ScrollSpec
import spec.PerComponentAnimations
import stream.StreamObserver
import stream.StreamSource
import unit.PackedUnit
import unit.ScreenDensity
import unit.UnitType

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

// kind selects which of the implemented roles this instance plays; target holds the object backing that role
class J0_2(val kind: Int, z: Boolean) : O0_2, N_2, DescendantSource, HttpLogger, StreamSource, ViewAction, SpecProvider, VectorAnimation, ScrollSpec {
    /**
     * Stays null until a secondary constructor assigns it; the primary constructor never sets it.
     */
    var target: Any? = null

    /**
     * The caller must pass a kind that matches the runtime type of target, because toString and
     * the casts rely on that pairing.
     */
    constructor(target: Any?, kind: Int) : this(kind, false) {
        this.target = target
    }

    constructor(kind: Int) : this(kind, false) {
        when (kind) {
            1 -> {
                // Kind 1 is the executor that r, submit, n and isClosed cast to.
                target = Executors.newSingleThreadScheduledExecutor(v_2(1))
            }
            2 -> {
                // Every (reason, category) pair gets a zeroed AtomicLong up front, so keys are
                // fixed and only counts change; e.g. 3 reasons and 4 categories give 12 entries.
                target = Collections.unmodifiableMap(
                        ConcurrentHashMap<ClientReportKey, AtomicLong>().also { map ->
                            for (reason in DiscardReason.values()) {
                                for (category in DataCategory.values()) {
                                    map[ClientReportKey(reason.reason, category.category)] = AtomicLong(0L)
                                }
                            }
                        }
                )
            }
            5 -> {
                // The !! throws NullPointerException if the locator returns null.
                target = ServiceLocator.forClass(HttpClient::class.java)!!
            }
            7 -> {
                target = LongSparseMap<PointerState>()
            }
            15 -> {
                target = DefaultScrollSpec.scrollAnimationSpec
            }
            else -> {
                // Argument 7 is used only when e_2.a is false and e_2.b is true; every other
                // combination uses 8.
                target = if (!e_2.a && e_2.b) {
                    p0_2(7)
                } else {
                    p0_2(8)
                }
            }
        }
    }

    override fun r(runnable: Runnable?, timeout: Long): Future<*>? {
        // The delay is read as milliseconds; a null runnable is passed straight through.
        return (target as ScheduledExecutorService).schedule(runnable, timeout, TimeUnit.MILLISECONDS)
    }

    override fun isInfinite(): Boolean {
        // The cast is evaluated only so that a wrong target type fails here; the result is always
        // false.
        target as VectorSpecAdapter
        return false
    }

    override fun valueAt(centerX: Long, deltaX: ComponentVector?, deltaY: ComponentVector?, r: ComponentVector?): ComponentVector {
        return (target as VectorSpecAdapter).valueAt(centerX, deltaX, deltaY, r)
    }

    override fun n(timeoutMs: Long) {
        (target as ScheduledExecutorService).run {
            // This locks on the executor itself, the same lock isClosed takes, so the shutdown
            // check and the shutdown happen as one step.
            synchronized(this) {
                if (!isShutdown) {
                    shutdown()
                    try {
                        // The shutdown is orderly first, waiting up to timeoutMs for queued tasks,
                        // then forced if they have not finished.
                        if (!awaitTermination(timeoutMs, TimeUnit.MILLISECONDS)) {
                            shutdownNow()
                        }
                    } catch (e: InterruptedException) {
                        shutdownNow()
                        // Catching InterruptedException clears the thread's interrupt flag, so it
                        // is set again for callers further up.
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }
    }

    override fun endVelocity(r: ComponentVector?, deltaX: ComponentVector?, deltaY: ComponentVector?): ComponentVector {
        return (target as VectorSpecAdapter).endVelocity(r, deltaX, deltaY)
    }

    override fun log(message: String) {
        (target as LogSink).write(message)
    }

    override fun perform(view: View?, arguments: ActionArguments?): Boolean {
        val drawerLayout = this.target as DrawerLayout
        // c(view, true) is called only when both checks pass; otherwise nothing changes and false
        // is returned.
        if (DrawerLayout.m(view) && drawerLayout.h(view) != 2) {
            drawerLayout.c(view, true)
            return true
        }
        return false
    }

    override fun now(): N0_2? {
        return (target as O0_2).now()
    }

    override fun descendants(): Set<q_2>? {
        val deviceIds = (target as ManagerFragment).descendantFragments() as Set<ManagerFragment>
        // Descendants whose manager is null are skipped, and equal managers collapse into one
        // entry in the HashSet.
        val result = HashSet<q_2>(deviceIds.size)
        for (obj in deviceIds) {
            val key = obj.manager
            if (key != null) {
                result.add(key)
            }
        }
        return result
    }

    override fun isClosed(): Boolean {
        val releasablesIterable = (target as ScheduledExecutorService)
        synchronized(releasablesIterable) {
            return releasablesIterable.isShutdown
        }
    }

    override fun durationNanos(constraints: ComponentVector?, startConstraints: ComponentVector?, endConstraints: ComponentVector?): Long {
        return (target as VectorSpecAdapter).durationNanos(constraints, startConstraints, endConstraints)
    }

    override fun subscribe(listener: StreamObserver?) {
        (target as FlowSource).subscribe(listener, 0)
    }

    // first byte selects the unit type, followed by the float value
    fun readTimestamp(): Long {
        val packedLong = (target as Parcel).run {
            // Byte 1 and byte 2 map to a type in the high 32 bits, 1 shl 32 = 4294967296 and 2 shl
            // 32 = 8589934592; any other byte leaves 0.
            val sign = readByte().toInt()
            var signLong = 0L
            if (sign == 1) {
                signLong = 1L shl 32
            } else if (sign == 2) {
                signLong = 2L shl 32
            }
            // When this match holds, UNSPECIFIED is returned and the float is not read, so only
            // the type entry is consumed from the parcel.
            if (UnitType.matches(signLong, 0L)) {
                PackedUnit.UNSPECIFIED
            } else {
                val float = readFloat()
                com.bumptech.glide.c_2.E(signLong, float)
            }
        }
        return packedLong
    }

    override fun get(index: Int): FloatAnimation {
        // The index is ignored; the same spring is returned for every component.
        return target as DampedSpring
    }

    // pairs each incoming pointer with its previously stored state, then updates that state
    fun convertEvent(event: X0_2, positionCalculator: PositionCalculator): KindedPair {
        // event.b must be a List of PointerEventData; any other element type fails at the cast
        // inside the loop.
        val size = (event.b as List<*>).size
        val changes = LongSparseMap<PointerChange>(size)
        val pointers = event.b as List<*>
        val count = pointers.size
        for (i in 0 until count) {
            val data = pointers[i] as PointerEventData
            val previousStates = this.target as LongSparseMap<PointerState>
            val previous = previousStates.get(data.id)
            val previousUptime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // For a pointer seen for the first time, its previous values equal its current ones,
            // so the change shows no movement and no earlier press.
            if (previous == null) {
                previousUptime = data.uptime
                previousPosition = data.position
                previousDown = false
            } else {
                // The stored screen position is converted to local coordinates now, putting it in
                // the same space as data.position.
                previousPosition = (positionCalculator as ComposeHostView).screenToLocal(previous.positionOnScreen)
                previousUptime = previous.uptime
                previousDown = previous.down
            }
            changes.put(
                    data.id,
                    PointerChange(
                            data.id,
                            data.uptime,
                            data.position,
                            data.down,
                            data.pressure,
                            previousUptime,
                            previousPosition,
                            previousDown,
                            data.type,
                            data.historical,
                            data.scrollDelta,
                            data.originalPosition
                    )
            )
            // Only pressed pointers are kept; a release removes the entry, so the next press with
            // that id starts fresh.
            if (data.down) {
                previousStates.put(data.id, PointerState(data.uptime, data.positionOnScreen, data.down))
            } else {
                previousStates.remove(data.id)
            }
        }
        // The result is tagged with kind 11 and carries both the changes and the source event.
        return KindedPair(11, changes, event)
    }

    constructor(input: String?) : this(11, false) {
        val parcel = Parcel.obtain()
        target = parcel
        // Flag 0 is Base64.DEFAULT; malformed input makes decode throw IllegalArgumentException
        // before the parcel is filled.
        val nextBytes = Base64.decode(input, 0)
        parcel.unmarshall(nextBytes, 0, nextBytes.size)
        // The parcel is rewound so readTimestamp starts reading at the first byte.
        parcel.setDataPosition(0)
    }

    /**
     * Returns 0 when the moved content stays inside the container; otherwise returns whichever of
     * offset and overflow has the smaller magnitude. Example: offset 10, size 95, container 100
     * gives sum 105 and overflow 5, so 5 is returned. Offset 3 with the same sizes gives sum 98,
     * so 0 is returned.
     */
    fun clampDelta(offset: Float, size: Float, containerSize: Float) = (size + offset).let { sum ->
        if (offset >= 0f && sum <= containerSize || offset < 0f && sum > containerSize) {
            0f
        } else {
            val overflow = sum - containerSize
            if (Math.abs(offset) < Math.abs(overflow)) offset else overflow
        }
    }

    constructor(dampingRatio: Float, stiffness: Float) : this(13, false) {
        // Kind 13 is the spring role that get returns.
        target = DampedSpring(dampingRatio, stiffness, 0.01f)
    }

    constructor(dampingRatio: Float, stiffness: Float, vector: ComponentVector?) : this(14, false) {
        // With a null vector, a nested kind-13 instance serves as the provider, so every component
        // shares one spring.
        val settings: SpecProvider = if (vector != null) {
            PerComponentAnimations(dampingRatio, stiffness, vector)
        } else {
            J0_2(dampingRatio, stiffness)
        }
        target = VectorSpecAdapter(settings)
    }

    override fun submit(runnable: Runnable?): Future<*> {
        return (target as ScheduledExecutorService).submit(runnable)
    }

    override fun velocityAt(timeNanos: Long, quantizedDown: ComponentVector?, quantizedUp: ComponentVector?, r: ComponentVector?): ComponentVector {
        return (target as VectorSpecAdapter).velocityAt(timeNanos, quantizedDown, quantizedUp, r)
    }

    constructor(density: ScreenDensity) : this(10, false) {
        val friction = FlingDefaults.friction
        // For density 2 this gives 2 × 386.0878 × 160 × 0.84 ≈ 103780.4.
        val calculator = androidx.dynamicanimation.animation.c_2()
        calculator.a = friction
        // deceleration coefficient scaled by the screen density
        calculator.b = density.density * 386.0878f * 160.0f * 0.84f
        target = calculator
    }

    constructor(workDatabase: WorkDatabase) : this(6, false) {
        target = workDatabase
    }

    constructor(editText: EditText?) : this(16, false) {
        // checkNotNull throws before the wrapper is built, so target is never set for a null
        // editText.
        Preconditions.checkNotNull(editText, "editText cannot be null")
        target = EditTextWrapper(editText)
    }

    override fun toString(): String {
        when (kind) {
            // Only kind 4 appends its fragment, and the nullable cast prints "null" when target is
            // unset.
            4 -> {
                return super.toString() + "{fragment=" + (target as ManagerFragment?) + "}"
            }
        }
        return super.toString()
    }
}
