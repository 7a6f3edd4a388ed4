/*
 * Collects many stateless callbacks in one class that holds only an integer kind, which picks the
 * branch inside each method shared by several uses. Its jobs are computing a two-ended range from
 * the current one (resolveSpan), unwrapping Play services task results, applying a pair of
 * mutually inverse piecewise curves, clearing or resetting Sentry scopes, relaying transition
 * events, extracting Firebase version strings, and mapping stored work specs to H_2 status
 * objects. Apart from Sentry scope mutation and transition listener calls, each method returns a
 * value computed only from its arguments, so instances can be shared freely.
 */
package app.adapters

import C0.l_2

import G.S_2

import I.k_2
import I.m_2
import I.n_2
import I.y_2

import android.content.Context
import android.os.SystemClock
import android.text.Editable

import androidx.transition.d0_2
import androidx.transition.e0_2
import androidx.transition.f0_2
import androidx.work.F_2
import androidx.work.G_2
import androidx.work.H_2
import androidx.work.i_2

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.platforminfo.LibraryVersionComponent

import h0.h_2

import io.sentry.B0_2
import io.sentry.C0_2
import io.sentry.G0_2
import io.sentry.a0_2
import io.sentry.android.core.O_2
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.n1_2

import j3.w_2

import java.util.HashSet
import java.util.UUID

import kotlin.collections.CollectionsKt
import kotlin.jvm.internal.Ref
import kotlin.math.pow

import app.work.model.p_2
import app.work.model.q_2

import vet.inpulse.android.utils.acceptAll
import vet.inpulse.android.utils.logToLogcat
import vet.inpulse.shared.all.log.LogEvent
import vet.inpulse.shared.all.log.LoggerFilter
import vet.inpulse.shared.all.log.LoggerOutput

/**
 * Shared implementation of many stateless single-method callbacks; [kind] selects the behaviour.
 */
class DispatchAdapter(@JvmField val kind: Int) : Continuation<Any?, Any?>, OnFailureListener, e0_2,
    ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter,
    LibraryVersionComponent.VersionExtractor<Any?>, h_2, C0_2, a0_2, io.sentry.util.c_2<Any?>,
    io.sentry.transport.f_2, G0_2, q.a_2<Any?, Any?>, LoggerOutput, LoggerFilter
{
    fun resolveSpan(layout: w_2): m_2?
    {
        // Kinds 2, 3 and 4 return straight away; every other kind adjusts the range stored in
        // layout.c.
        when (kind)
        {
            2 ->
            {
                val s = layout.d as k_2
                return m_2(s.a(s.a), s.a(s.b), s.b() == 1)
            }
            
            3 ->
            {
                return n0.c_2.g(layout, n_2.c)
            }
            
            4 ->
            {
                return n0.c_2.g(layout, n_2.b)
            }
        }
        
        var range = layout.c as m_2?
        if (range == null)
            // With no stored range, the result is the same as for kind 3.
            return n0.c_2.g(layout, n_2.c)
        
        val s = layout.d as k_2
        
        val oldStart = range.a
        var replacedBound = range.b
        
        val newBound: I.l_2
        val previousStart: I.l_2
        val previousEnd: I.l_2
        // When layout.b is set, the first end is recomputed from oldStart and the old second end
        // is kept; otherwise the second end is recomputed and the first is kept.
        if (layout.b)
        {
            newBound = n0.c_2.i(layout, s, oldStart)
            previousStart = newBound
            previousEnd = replacedBound
            replacedBound = oldStart
        }
        else
        {
            newBound = n0.c_2.i(layout, s, replacedBound)
            previousStart = oldStart
            previousEnd = newBound
        }
        // If the recomputed end equals the end it would replace, the stored range is returned
        // unchanged.
        if (newBound != replacedBound)
        {
            // The flag is true when s.b() is 1, or when it is 3 and the first end's b is past the
            // second's; for example, s.b()==3 with b values 5 and 2 gives true.
            val increase = s.b() == 1 || s.b() == 3 && previousStart.b > previousEnd.b
            range = m_2(previousStart, previousEnd, increase)
            var checkSwap = false
            
            val composite = layout.d as k_2
            
            val inOrder: Boolean
            val startIndex = range.a
            val endIndex = range.b
            // Ends with the same c are in order only when their b values match. Across different c
            // values, the end picked by range.c must sit at b 0 and the other end at the full text
            // length, after which y_2 may still clear the flag.
            if (startIndex.c == endIndex.c)
            {
                inOrder = startIndex.b == endIndex.b
            }
            else
            {
                val reversed = range.c
                val bound = if (reversed) startIndex else endIndex
                if (bound.b == 0)
                {
                    val otherBound = if (reversed) endIndex else startIndex
                    if (composite.d.a_3.a.a.length == otherBound.b)
                    {
                        val matches = Ref.BooleanRef()
                        matches.element = true
                        y_2(matches)
                        inOrder = matches.element
                    }
                    else
                    {
                        inOrder = false
                    }
                }
                else
                {
                    inOrder = false
                }
            }
            
            if (inOrder)
            {
                val wordPoints = composite.d.a_3.a.a
                val tempRange = layout.c as m_2?
                if (tempRange != null && wordPoints.length != 0)
                {
                    val boundPoints = composite.d.a_3.a.a
                    val size = boundPoints.length
                    val rev = layout.b
                    val boundaryIndex = composite.a
                    
                    // A boundary at 0 searches with S_2.l and one at the text length searches with
                    // S_2.o. In between, rev xor the stored flag picks the search, so with rev
                    // true and a set flag the xor is false and S_2.l is used.
                    if (boundaryIndex == 0)
                    {
                        val newEnd = S_2.l(0, boundPoints)
                        // With rev only the first end is replaced, and otherwise only the second,
                        // each through n0.c_2.s.
                        range = if (rev) m_2.a(range, n0.c_2.s(range.a, composite, newEnd), null, true, 2)
                        else             m_2.a(range, null, n0.c_2.s(range.b, composite, newEnd), false, 1)
                    }
                    else if (boundaryIndex == size)
                    {
                        val newStart = S_2.o(size, boundPoints)
                        range = if (rev) m_2.a(range, n0.c_2.s(range.a, composite, newStart), null, false, 2)
                        else             m_2.a(range, null, n0.c_2.s(range.b, composite, newStart), true, 1)
                    }
                    else
                    {
                        if (tempRange.c)
                        {
                            checkSwap = true
                        }
                        val newEnd = if (rev xor checkSwap) S_2.o(boundaryIndex, boundPoints) else S_2.l(boundaryIndex, boundPoints)
                        
                        range = if (rev) m_2.a(range, n0.c_2.s(range.a, composite, newEnd), null, checkSwap, 2)
                        else             m_2.a(range, null, n0.c_2.s(range.b, composite, newEnd), checkSwap, 1)
                    }
                }
            }
        }
        return range
    }
    
    override fun then(task: Task<Any?>): Any?
    {
        val newTask: Task<*>
        // A failed task is passed on as a failed task, and a success yields the first list
        // element, or null for an empty list.
        if (!task.isSuccessful)
        {
            newTask = Tasks.forException<Any?>(task.exception)
        }
        else
        {
            val data: List<String?> = task.result as List<String?>
            if (data.isEmpty())
            {
                newTask = Tasks.forResult(null)
            }
            else
            {
                newTask = Tasks.forResult(data[0])
            }
        }
        return newTask
    }
    
    override fun g(value: Double): Double
    {
        // Kinds 18 and 19 are exact inverses: each has a linear segment near zero and a power
        // segment above it, and copySign restores the input's sign. Any other kind returns the
        // value unchanged.
        return when (kind)
        {
            18 ->
            {
                var magnitude = if (value < 0.0) -value else value
                
                val divisor: Double
                // The threshold 0.0031308… maps onto 19's threshold 0.04045 under the linear
                // segments. For example, kind 19 on -0.5 gives (0.9479·0.5+0.0521)^2.4 ≈ 0.214,
                // which is returned as -0.214.
                if (magnitude >= 0.0031308049535603718)
                {
                    magnitude = magnitude.pow(0.4166666666666667) - 0.05213270142180095
                    divisor = 0.9478672985781991
                } else
                {
                    divisor = 0.07739938080495357
                }
                Math.copySign(magnitude / divisor, value)
            }
            
            19 ->
            {
                val magnitude = if (value < 0.0) -value else value
                Math.copySign(
                    if (magnitude >= 0.04045)
                    {
                        (0.9478672985781991 * magnitude + 0.05213270142180095).pow(2.4)
                    }
                    else
                    {
                        // Below the threshold the curve is linear; 0.02 maps to about 0.00155.
                        magnitude * 0.07739938080495357
                    },
                    value)
            }
            
            else -> value
        }
    }
    
    override fun f(): Any?
    {
        return null
    }
    
    override fun e(): Any?
    {
        // Builds a new b_2 on every call.
        return io.sentry.metrics.b_2()
    }
    
    override fun b(): Long
    {
        // Uptime in milliseconds, which does not count time in deep sleep.
        return SystemClock.uptimeMillis()
    }
    
    override fun onFailure(e: Exception)
    {
    }
    
    override fun c(sentryOptions: n1_2)
    {
        val options = sentryOptions as SentryAndroidOptions
        val instance = O_2.b
    }
    
    override fun d(scope: B0_2)
    {
        // Kind 21 clears the scope; every other kind replaces scope.r with a new l_2 while holding
        // scope.o.
        when (kind)
        {
            21 ->
            {
                // These fields are nulled and the collections emptied in place, so holders of the
                // same collection objects see them emptied.
                scope.a = null
                scope.d = null
                scope.e = null
                scope.f.clear()
                val tags = scope.g
                tags.clear()
                for (observer in scope.k.scopeObservers)
                {
                    // Observers receive the tag map after it is cleared, so they record an empty
                    // set of tags.
                    observer.a(tags)
                }
                scope.h.clear()
                scope.i.clear()
                scope.j.clear()
                scope.a()
                scope.q.clear()
            }
            
            else ->
            {
                synchronized(scope.o)
                {
                    scope.r = l_2()
                }
            }
        }
    }
    
    override fun shouldLog(sample: LogEvent): Boolean {
        return sample.acceptAll()
    }
    
    override fun output(message: LogEvent) {
        message.logToLogcat()
    }
    
    override fun extract(value: Any?): String
    {
        val context = value as Context
        
        // Kinds 14, 15 and 16 choose among three extractors, and every other kind uses
        // FirebaseCommonRegistrar.a; an argument that is not a Context throws ClassCastException.
        return when (kind)
        {
            14 ->
            {
                FirebaseCommonRegistrar.c(context)
            }
            
            15 ->
            {
                FirebaseCommonRegistrar.b(context)
            }
            
            16 ->
            {
                FirebaseCommonRegistrar.d(context)
            }
            
            else ->
            {
                FirebaseCommonRegistrar.a(context)
            }
        }
    }
    
    override fun a(listener: d0_2, transtion: f0_2, transitionValues: Boolean)
    {
        // Kinds 7 and 8 pass the boolean on to start and end; kinds 9 and 10 and the default
        // resume call drop it.
        when (kind)
        {
            7 ->
            {
                listener.onTransitionStart(transtion, transitionValues)
            }
            
            8 ->
            {
                listener.onTransitionEnd(transtion, transitionValues)
            }
            
            9 ->
            {
                listener.onTransitionCancel(transtion)
            }
            
            10 ->
            {
                listener.onTransitionPause(transtion)
            }
            
            else ->
            {
                listener.onTransitionResume(transtion)
            }
        }
    }
    
    override fun countLength(editable: Editable?): Int
    {
        return TextInputLayout.b(editable)
    }
    
    override fun apply(size: CornerSize): CornerSize
    {
        return MaskableFrameLayout.a(size)
    }
    
    override fun apply(input: Any?): Any?
    {
        val workSpecs = input as List<*>?
        val workInfos: ArrayList<H_2>?
        if (workSpecs != null)
        {
            val capacity = CollectionsKt.f(workSpecs)
            workInfos = ArrayList<H_2>(capacity)
            for (workSpec in workSpecs as Iterable<p_2>)
            {
                val progressList = workSpec.q
                // A spec with no progress entries gets the default i_2.c.
                val progress = if (!progressList.isEmpty()) progressList[0] as i_2 else i_2.c
                val id = UUID.fromString(workSpec.a)
                val tags = HashSet(workSpec.p as Collection<String>)
                val interval = workSpec.e
                val periodicity: F_2?
                if (interval != 0L)
                {
                    periodicity = F_2(interval, workSpec.f)
                }
                else
                {
                    periodicity = null
                }
                val enqueued = G_2.ENQUEUED
                val runAttemptCount = workSpec.h
                val initialDelay = workSpec.d
                val state = workSpec.b
                val nextRunTime: Long
                // Only enqueued specs get a computed next run time; every other state reports
                // Long.MAX_VALUE. An enqueued spec with runAttemptCount 2 is treated as backed
                // off, while one with 0 is not.
                if (state == enqueued)
                {
                    q_2.x
                    val isBackedOff = state == enqueued && runAttemptCount > 0
                    val isPeriodic = interval != 0L
                    nextRunTime = n2.f_2.i(isBackedOff, runAttemptCount, workSpec.i, workSpec.j, workSpec.k, workSpec.l,
                        isPeriodic, initialDelay, workSpec.f, interval, workSpec.n)
                }
                else
                {
                    nextRunTime = Long.MAX_VALUE
                }
                // Each H_2 takes its id from the spec's string field a via UUID.fromString, which
                // throws if that string is malformed.
                workInfos.add(H_2(id, workSpec.b, tags, workSpec.c, progress, runAttemptCount, workSpec.m, workSpec.g,
                    initialDelay, periodicity, nextRunTime, workSpec.o))
            }
        }
        else
        {
            workInfos = null
        }
        return workInfos
    }
}
