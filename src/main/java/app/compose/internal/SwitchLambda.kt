package app.compose.internal

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.j0
import androidx.lifecycle.x0_2

import com.airbnb.epoxy.Z_2

import common.SharedHolder
import coroutine.KeyedExceptionHandler
import database.DatabaseConfig
import database.DatabaseOpener
import database.DatabaseReference
import di.DependencyScope
import engine.ClientEngine
import focus.FocusTarget
import geometry.SizeValue
import gesture.DeferredValue
import gesture.ScrollOffset
import image.ImageReference
import ime.InputViewHolder
import input.InputServiceBridge
import input.ServiceCommand
import input.SessionCommand
import input.TextInputSession
import interaction.StatefulModifierNode
import interaction.StatefulNode

import `j$`.util.concurrent.ConcurrentHashMap

import java.io.File
import java.math.BigInteger
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet

import kotlin.collections.emptyMap
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import node.NodeInvalidation
import observer.ChangeObserver
import observer.ScopeEntry
import painter.SizedPainter
import popup.PopupHostView
import provider.LazySource
import runtime.CompositeKey
import runtime.ControllerState
import runtime.GroupCollection
import runtime.GroupEntry
import runtime.RecomposeController
import saveable.SaveRegistry
import saveable.SavedValueHolder
import scroll.ScrollTarget
import selection.TextSelectionState
import textbreak.BoundaryIterator
import textlayout.LayoutHelper
import textlayout.StaticLayoutHolder
import toggle.ToggleState
import version.VersionNumber

/**
 * Runs one of several small actions on [target], selected by [kind].
 */
class SwitchLambda(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> RegistryStateHolder(target as SaveRegistry, emptyMap())
            1 -> {
                val selection = target as TextSelectionState
                BoundaryIterator(selection.layout.paint.textLocale, selection.input.source.text)
            }
            2 -> LayoutHelper((target as StaticLayoutHolder).layout)
            3 -> (target as DeferredValue).compute()
            4 -> ScrollOffset(target as ScrollTarget, 0.0f)
            5 -> {
                val node = target as StatefulNode
                node.currentState.value = null
                NodeInvalidation.invalidatePlacement(node)
                NodeInvalidation.invalidateMeasurement(node)
                NodeInvalidation.invalidateDraw(node)
                true
            }
            6 -> {
                val node = target as StatefulModifierNode
                node.currentState.value = null
                NodeInvalidation.invalidatePlacement(node)
                NodeInvalidation.invalidateMeasurement(node)
                NodeInvalidation.invalidateDraw(node)
                true
            }
            7 -> com.bumptech.glide.e_2.z((target as ImageReference).resolve())
            8 -> (((target as SharedHolder).primary as View).context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            9 -> BaseInputConnection((target as InputViewHolder).view, false)
            10 -> TextInputSession.channelOf(target as TextInputSession).send(SessionCommand.SHOW)
            11 -> InputServiceBridge.channelOf(target as InputServiceBridge).send(ServiceCommand.SHOW)
            12 -> {
                val toggle = target as ToggleState
                val current = toggle.enabledState.value as Boolean
                toggle.enabledState.value = !current
                Unit
            }
            13 -> {
                val painter = target as SizedPainter
                if ((painter.sizeState.value as SizeValue).packed != SizeValue.UNSPECIFIED) {
                    val state = painter.sizeState
                    if (!SizeValue.isEmpty((state.value as SizeValue).packed)) {
                        (state.value as SizeValue).packed
                        throw NullPointerException()
                    }
                }
                null
            }
            14 -> {
                val scope = target as DependencyScope
                scope.container.logger.debug("|- (-) Scope - id:'_root_'")
                val callbacks = scope.closeCallbacks
                val iterator = callbacks.iterator()
                if (iterator.hasNext()) {
                    com.google.common.base.a_2.y(iterator.next())
                    throw NullPointerException()
                }
                callbacks.clear()
                scope.closed = true
                val table = scope.container.scopeTable
                val holder = table.container.instances
                val values = (holder.secondary as ConcurrentHashMap<*, *>).values
                val list = ArrayList<Any?>()
                for (value in values) {
                }
                val iterator1 = list.iterator()
                if (iterator1.hasNext()) {
                    com.google.common.base.a_2.y(iterator1.next())
                    throw NullPointerException()
                }
                table.scopes.remove("_root_")
                Unit
            }
            15 -> "| >> parameters $target "
            16 -> {
                val m = HashMap<Any, MutableSet<GroupEntry>>()
                val groups = target as GroupCollection
                val size = groups.entries.size
                for (i in 0 until size) {
                    val s = groups.entries[i] as GroupEntry
                    val key = if (s.data != null) CompositeKey(s.data!!, s.key) else s.key
                    m.getOrPut(key) { LinkedHashSet() }.add(s)
                }
                m
            }
            17 -> {
                val controller = target as RecomposeController
                val awaiter: Continuation<Unit>?
                synchronized(controller.stateLock) {
                    awaiter = controller.takeFrameAwaiter()
                    if ((controller.stateFlow.value as ControllerState) <= ControllerState.ShuttingDown) {
                        throw CancellationException(
                            "Recomposer shutdown; frame clock awaiter will never resume",
                            controller.closeCause,
                        )
                    }
                }
                awaiter?.resumeWith(Result.success(Unit))
                Unit
            }
            18 -> (target as LazySource).obtain()
            19 -> (target as View).invalidate()
            20 -> {
                val popup = target as PopupHostView
                PopupHostView.anchorBoundsOf(popup) != null && popup.popupContentSize != null
            }
            21 -> {
                val config = target as DatabaseConfig
                val callback = config.callback
                val delegate: SQLiteOpenHelper = if (Build.VERSION.SDK_INT >= 23 && config.name != null && config.useNoBackupDirectory) {
                    DatabaseOpener(
                        config.context,
                        File(config.context.noBackupFilesDir, config.name).absolutePath,
                        DatabaseReference(),
                        callback,
                        config.allowDataLoss,
                    )
                } else {
                    DatabaseOpener(config.context, config.name, DatabaseReference(), callback, config.allowDataLoss)
                }
                delegate.setWriteAheadLoggingEnabled(config.writeAheadLogging)
                delegate
            }
            22 -> (target as SavedValueHolder).let {
                it.saver.save(it, requireNotNull(it.value) { "Value should be initialized" })
            }
            23 -> {
                do {
                    val observer = target as ChangeObserver
                    synchronized(observer.scopes) {
                        if (!observer.sending) {
                            observer.sending = true
                            try {
                                val scopes = observer.scopes
                                val size = scopes.size
                                if (size > 0) {
                                    val content = scopes.content
                                    var i = 0
                                    do {
                                        val entry = content[i] as ScopeEntry
                                        val set = entry.invalidated
                                        val kArr = set.elements
                                        val metadata = set.metadata
                                        val idxLimit = metadata.size - 2
                                        if (idxLimit >= 0) {
                                            var i2 = 0
                                            while (true) {
                                                // Each metadata word describes eight slots; a byte below 0x80 marks a full slot.
                                                var word = metadata[i2]
                                                if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                                    val count = 8 - ((i2 - idxLimit).inv() ushr 31)
                                                    for (slot in 0 until count) {
                                                        if ((word and 0xffL) < 128L) {
                                                            entry.onChanged.invoke(kArr[(i2 shl 3) + slot])
                                                        }
                                                        word = word shr 8
                                                    }
                                                    if (count != 8) break
                                                }
                                                if (i2 == idxLimit) break
                                                i2++
                                            }
                                        }
                                        set.clear()
                                    } while (++i < size)
                                }
                            } finally {
                                observer.sending = false
                            }
                        }
                    }
                } while (ChangeObserver.drainChanges(target as ChangeObserver))
                Unit
            }
            24 -> j0.j(target as x0_2)
            25 -> Z_2()
            26 -> {
                (target as FocusTarget).refresh()
                Unit
            }
            27 -> {
                val version = target as VersionNumber
                BigInteger.valueOf(version.major).shiftLeft(32)
                    .or(BigInteger.valueOf(version.minor))
                    .shiftLeft(32)
                    .or(BigInteger.valueOf(version.patch))
            }
            28 -> {
                val engine = target as ClientEngine
                SupervisorJob(null)
                    .plus(KeyedExceptionHandler(CoroutineExceptionHandler.Key))
                    .plus(engine.engineContext())
                    .plus(CoroutineName("${engine.engineName}-context"))
            }
            else -> Dispatchers.IO.limitedParallelism(4)
        }
    }
}
