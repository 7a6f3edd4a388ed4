/*
 * Receives values from several flows and routes each by kind: 0 snaps or animates an AnimatedValue
 * to a new offset, 1 turns interactions into ripple and state-layer changes, 2 forwards the first
 * matching window layout feature to another collector, and any other kind passes tracking results
 * to a ResultProcessor. What target and scope hold depends on kind, and each is cast without a
 * check, so a mismatch throws ClassCastException at the first emit. Kind 1 keeps a list of active
 * hover, focus and drag interactions in the state machine and compares its last element with the
 * one last shown to decide whether to show or hide.
 */
package app.coroutines

import animation.AnimatedValue
import animation.Easings
import animation.TweenSpec
import app.model.StateMachine
import app.ripple.RippleAlpha
import app.ripple.RippleComposables
import app.ripple.StateLayerHideBlock
import app.ripple.StateLayerShowBlock
import app.work.model.WorkItem
import app.work.tracking.ResultProcessor
import app.work.tracking.TrackingResult
import foldable.FoldStateSource
import geometry.PackedOffset
import indication.RippleController
import interaction.DragCancel
import interaction.DragStart
import interaction.DragStop
import interaction.FocusGained
import interaction.FocusLost
import interaction.HoverEnter
import interaction.HoverExit
import interaction.Interaction
import interaction.PressCancel
import interaction.PressRelease
import interaction.PressStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import runtime.ObservableState

internal class StateCollector(
    private val kind: Int,
    private val target: Any?,
    private val scope: Any?,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val outer = value as PackedOffset
                val inner = outer.packed
                val sig = target as AnimatedValue
                // Both the current and incoming packed values must pass e_2.z before an animation
                // is considered; otherwise the value is snapped.
                val currentInner = (sig.currentValue() as PackedOffset).packed
                if (com.bumptech.glide.e_2.z(currentInner) && com.bumptech.glide.e_2.z(inner)) {
                    val curLong = PackedOffset.yOf(currentInner)
                    // Only a change in the y component launches an animation: current y 10 and new
                    // y 25 launches, while an equal y with a different x falls through to snapTo.
                    if (curLong != PackedOffset.yOf(inner)) {
                        (scope as CoroutineScope).launch {
                            LaunchCollectJob(sig, inner).run()
                        }
                        // Returning skips the snapTo below; the launched job animates without
                        // holding up this collector.
                        return
                    }
                }
                sig.snapTo(PackedOffset(inner))
            }
            1 -> {
                val interaction = value as Interaction
                val state = target as RippleController
                val sc = scope as CoroutineScope
                // Presses go straight to the RippleController; every other interaction updates the
                // state-layer list kept in the machine.
                when (interaction) {
                    is PressStart -> state.addRipple(interaction, sc)
                    is PressRelease -> state.removeRipple(interaction.press)
                    is PressCancel -> state.removeRipple(interaction.press)
                    else -> {
                        val machine = state.stateMachine as StateMachine
                        val isHover = interaction is HoverEnter
                        // machine.fourth holds the active interactions in arrival order, and its
                        // last element is the one to show.
                        val items = machine.fourth as ArrayList<Interaction>
                        // Exits, focus loss, drag stop and drag cancel remove their matching start
                        // interaction by equality, and removing one that is absent changes
                        // nothing. Unrecognised interactions return early and leave both the list
                        // and machine.third as they were.
                        when {
                            isHover -> items.add(interaction)
                            interaction is HoverExit -> items.remove(interaction.enter)
                            interaction is FocusGained -> items.add(interaction)
                            interaction is FocusLost -> items.remove(interaction.focus)
                            interaction is DragStart -> items.add(interaction)
                            interaction is DragStop -> items.remove(interaction.start)
                            interaction is DragCancel -> items.remove(interaction.start)
                            else -> return
                        }
                        val newTop = items.lastOrNull()
                        // A show or hide runs only when the top changes: hover then focus makes
                        // focus the top and launches a show, while a later hover exit leaves focus
                        // on top and launches nothing.
                        if (newTop != machine.third) {
                            if (newTop != null) {
                                // Alpha is chosen from the interaction just received and read from
                                // the RippleAlpha currently held in machine.first; any other
                                // interaction gives 0f.
                                val alpha: Float = when {
                                    isHover -> ((machine.first as ObservableState<*>).value as RippleAlpha).hoveredAlpha
                                    interaction is FocusGained -> ((machine.first as ObservableState<*>).value as RippleAlpha).focusedAlpha
                                    interaction is DragStart -> ((machine.first as ObservableState<*>).value as RippleAlpha).draggedAlpha
                                    else -> 0f
                                }
                                // The spec follows the new top: focus and drag use a tween of 45,
                                // while hover and anything else use DEFAULT_SPEC.
                                val spec: TweenSpec<Float> = when {
                                    newTop is HoverEnter -> RippleComposables.DEFAULT_SPEC
                                    newTop is FocusGained -> TweenSpec(45, Easings.DEFAULT_EASING, 2)
                                    newTop is DragStart -> TweenSpec(45, Easings.DEFAULT_EASING, 2)
                                    else -> RippleComposables.DEFAULT_SPEC
                                }
                                sc.launch(block = StateLayerShowBlock(machine, alpha, spec, null))
                            } else {
                                // machine.third is non-null here, because newTop is null and
                                // differs from it; the fade-out spec follows what was last shown,
                                // and a drag uses a tween of 150.
                                val lastKind = machine.third as Interaction
                                val spec: TweenSpec<Float> = when {
                                    lastKind is HoverEnter -> RippleComposables.DEFAULT_SPEC
                                    lastKind is FocusGained -> RippleComposables.DEFAULT_SPEC
                                    lastKind is DragStart -> TweenSpec(150, Easings.DEFAULT_EASING, 2)
                                    else -> RippleComposables.DEFAULT_SPEC
                                }
                                sc.launch(block = StateLayerHideBlock(machine, spec, null))
                            }
                            // Recorded after the launch so the next emit compares against what is
                            // now shown.
                            machine.third = newTop
                        }
                    }
                }
            }
            2 -> {
                // Only the first element of layoutInfo.a that is an h_2 is forwarded; a layout
                // with none emits nothing.
                val layoutInfo = value as androidx.window.layout.E
                val scope2 = scope as FoldStateSource
                val foldingFeature = (layoutInfo.a as Iterable<Any?>)
                    .filterIsInstance<androidx.window.layout.h_2>()
                    .firstOrNull()
                if (foldingFeature != null) {
                    val flow = target as FlowCollector<Any?>
                    flow.emit(foldingFeature)
                }
            }
            else -> {
                // For the remaining kinds, scope is the WorkItem being processed and target is the
                // processor that handles its result.
                val result = value as TrackingResult
                val processor = target as ResultProcessor
                val job = scope as WorkItem
                processor.process(job, result)
            }
        }
    }
}
