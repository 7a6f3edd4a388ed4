/*
 * Bundles twelve unrelated single-argument callbacks into one Function1 class: layoutDirection
 * picks a branch of invoke (selectors 0 to 10, any other value runs the last branch), and the
 * other three fields carry whatever that branch captured, cast back to its own types on each call.
 * Several branches receive a PlacingScope and position measured children by an offset, padding,
 * line arrangement or spacing rule. The others scroll a lazy list to an index, forward edited
 * text, draw a text field, set drawer semantics, register a saveable entry, hand an observer to a
 * lifecycle, or apply a scroll delta. A selector paired with fields of the wrong types fails only
 * at the casts inside invoke.
 */
package app.render

import actions.ScopedAction
import androidx.lifecycle.A0_2
import androidx.lifecycle.r_2
import androidx.lifecycle.z0_2
import drawing.DrawModes
import drawing.DrawingScope
import geometry.Points
import graphics.Colors
import graphics.DropShadow
import graphics.Graphics
import graphics.ShapePath
import helpers.MathHelpers
import input.EditValue
import input.OffsetMap
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import lazy.ItemProvider
import lazy.ScrollTarget
import material.DrawerController
import material.DrawerPosition
import material.SpacingValues
import measure.MeasurableItem
import measure.MeasuredItem
import measure.MeasuringScope
import measure.PlacingScope
import range.RangePacking
import runtime.MutableValue
import runtime.ObservableValue
import saveable.RegistryDisposer
import saveable.RegistryEntry
import saveable.SaveableHolder
import scroll.ScrollHandle
import scroll.ScrollNode
import semantics.SemanticKeys
import semantics.SemanticsSetters
import semantics.SemanticsTarget
import sizing.Sizes
import style.Decoration
import style.UnspecifiedForeground
import support.CrossAlignment
import text.ParagraphSet
import text.StyledText
import text.TextRanges
import textfield.FieldState
import unit.Direction
import unit.PackedOffset
import unit.PixelDensity

/**
 * Shared lambda body; [layoutDirection] selects which of the behaviours runs,
 * the other fields hold the values that behaviour captured.
 */
class MultiActionLambda : Lambda<Any?>, Function1<Any?, Any?> {
    /**
     * Used only as the branch selector in invoke and never as a direction; values 0 to 10 have
     * their own branches, and anything else takes the scroll-delta branch.
     */
    @JvmField val layoutDirection: Int
    /**
     * Main captured object of the branch: an offset or padding node, a line helper, an
     * item-provider factory, a text callback, field state, anchor item, semantic label, saveable
     * holder, dispatcher or scroll node.
     */
    @JvmField val action: Any?
    @JvmField val layoutCoordinates: Any?
    @JvmField val textContentBuilder: Any?

    constructor(action: Any?, layoutDirection: Int, layoutCoordinates: Any?, textContentBuilder: Any?) : super(1) {
        // super(1) declares arity one, matching invoke's single parameter; this overload takes the
        // selector as its second argument.
        this.layoutDirection = layoutDirection
        this.action = action
        this.layoutCoordinates = layoutCoordinates
        this.textContentBuilder = textContentBuilder
    }

    /**
     * Stores the same four fields as the first overload, but takes the arguments in a different
     * order and types layoutCoordinates as MeasuringScope.
     */
    constructor(action: Any?, textContentBuilder: Any?, layoutCoordinates: MeasuringScope?, layoutDirection: Int) : super(1) {
        this.layoutDirection = layoutDirection
        this.action = action
        this.textContentBuilder = textContentBuilder
        this.layoutCoordinates = layoutCoordinates
    }

    /**
     * Takes the measured item first and the captured object third; the stored fields are identical
     * whichever overload is used.
     */
    constructor(textContentBuilder: MeasuredItem?, layoutCoordinates: MeasuringScope?, action: Any?, layoutDirection: Int) : super(1) {
        this.layoutDirection = layoutDirection
        this.textContentBuilder = textContentBuilder
        this.layoutCoordinates = layoutCoordinates
        this.action = action
    }

    /**
     * Every cast below trusts that the selector matches the field types; a mismatch throws
     * ClassCastException here, not at construction.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Branches return Unit, except that selector 4 returns true and selector 9 returns a
        // RegistryDisposer.
        return when (layoutDirection) {
            // Evaluates the node's offset provider in the captured scope on every placement, so
            // the offset can change between passes; for example, packed (10 shl 32) or 20 gives x
            // 10 and y 20, and low bits 0xFFFFFFFF give y -1.
            0 -> {
                val placementScope = p1 as PlacingScope
                val node = action as PxOffsetNode
                val offset = (node.offsetProvider.invoke(layoutCoordinates as MeasuringScope) as PackedOffset).packed
                // x sits in the high 32 bits, y in the low 32 bits
                if (node.rtlAware) {
                    // rtlAware selects the relative variant; otherwise the defaults variant gets a
                    // null fourth argument and the constant 12 exactly as written.
                    PlacingScope.placeRelativeWithLayer(
                        placementScope, textContentBuilder as MeasuredItem,
                        (offset shr 32).toInt(), (0xffffffffL and offset).toInt()
                    )
                } else {
                    PlacingScope.placeWithLayerDefaults(
                        placementScope, textContentBuilder as MeasuredItem,
                        (offset shr 32).toInt(), (0xffffffffL and offset).toInt(), null, 12
                    )
                }
                Unit
            }
            // Rounds the node's x and y to whole pixels through the captured density each time, so
            // the result follows the density of the current pass.
            1 -> {
                val placementScope = p1 as PlacingScope
                val node = action as DpOffsetNode
                val rtlAware = node.rtlAware
                val item = textContentBuilder as MeasuredItem
                val density: PixelDensity = layoutCoordinates as MeasuringScope
                if (rtlAware) {
                    PlacingScope.placeRelative(placementScope, item, density.roundToPixels(node.x), density.roundToPixels(node.y))
                } else {
                    PlacingScope.place(placementScope, item, density.roundToPixels(node.x), density.roundToPixels(node.y))
                }
                Unit
            }
            // Places the child at the left padding, resolved for the scope's layout direction, and
            // the top padding, both rounded to pixels; right and bottom padding do not affect
            // placement.
            2 -> {
                val placementScope = p1 as PlacingScope
                val node = action as PaddingNode
                val padding = node.padding
                val scope = layoutCoordinates as MeasuringScope
                val newX = scope.roundToPixels(padding.calculateLeft(scope.layoutDirection))
                val newY = scope.roundToPixels(node.padding.calculateTop())
                PlacingScope.place(placementScope, textContentBuilder as MeasuredItem, newX, newY)
                Unit
            }
            // Visits items from startIndex up to but not including endIndex; positions covers only
            // that slice, so the item at startIndex reads positions[0].
            3 -> {
                val placementScope = p1 as PlacingScope
                val direction = (layoutCoordinates as MeasuringScope).layoutDirection
                val helper = action as LineArrangeHelper
                val result = textContentBuilder as ArrangeResult
                for (index in result.startIndex until result.endIndex) {
                    val item = (helper.placeables as Array<MeasuredItem?>)[index]!!
                    val parentData = ((helper.measurables as List<*>)[index] as MeasurableItem).parentData()
                    // A child's own LineParentData alignment wins; without one, or with a null
                    // crossAlignment, the helper's alignment applies.
                    val lineData = parentData as? LineParentData
                    val alignment = lineData?.crossAlignment ?: (helper.crossAlignment as CrossAlignment)
                    val orientation = helper.orientation
                    // Orientation 1 lays items along x, so the cross size is the height; any other
                    // orientation uses the width.
                    val crossSize = if (orientation == 1) item.height else item.width
                    // Passes the free cross space to the aligner, e.g. line crossSize 50 and item
                    // 20 give 30; orientation 1 forces Ltr because the cross axis is then vertical
                    // and has no left or right.
                    val crossPosition = alignment.align(
                        result.crossSize - crossSize,
                        if (orientation == 1) Direction.Ltr else direction
                    )
                    val positions = result.positions as IntArray
                    // The main-axis position goes to x for orientation 1 and to y otherwise, and
                    // the cross position takes the other coordinate.
                    if (orientation == 1) {
                        PlacingScope.place(placementScope, item, positions[index - result.startIndex], crossPosition)
                    } else {
                        PlacingScope.place(placementScope, item, crossPosition, positions[index - result.startIndex])
                    }
                }
                Unit
            }
            // Calls the provider factory on each request, so the bounds check uses the current
            // count; with count 5, indices 0 to 4 pass and 5 throws.
            4 -> {
                val index = (p1 as Number).toInt()
                val provider = (action as () -> Any?)() as ItemProvider
                if (index < 0 || index >= provider.itemCount()) {
                    throw IllegalArgumentException(
                        "Can't scroll to index $index, it is out of bounds [0, ${provider.itemCount()})"
                    )
                }
                // The scroll runs in a coroutine on the captured scope, so true is returned before
                // the scroll finishes.
                val state = textContentBuilder as ScrollTarget
                (layoutCoordinates as CoroutineScope).launch { state.scrollToItem(index) }
                true
            }
            // Stores the whole edit value, then notifies the callback only when the text differs
            // from the last text seen, so a selection-only change does not notify; a null last
            // text differs from any text.
            5 -> {
                val value = p1 as EditValue
                (layoutCoordinates as MutableValue).value = value
                val lastText = textContentBuilder as MutableValue
                val changed = (lastText.value as String?) != value.styledText.text
                val styledText = value.styledText
                // The last text is updated before the callback runs, so an update made from inside
                // the callback is compared against the new text.
                lastText.value = styledText.text
                if (changed) {
                    (action as (Any?) -> Any?)(styledText.text)
                }
                Unit
            }
            // Draws nothing until the field has a layout result; after that it draws the selection
            // highlight, then the text, clipped when it overflows.
            6 -> {
                val drawScope = p1 as DrawingScope
                val fieldState = action as FieldState
                val holder = fieldState.layoutResult()
                if (holder != null) {
                    val canvas = drawScope.drawContext().canvas()
                    val value = layoutCoordinates as EditValue
                    val collapsed = TextRanges.isCollapsed(value.selection)
                    val result = holder.value
                    if (!collapsed) {
                        val selection = value.selection
                        val selectionStart = TextRanges.rangeMin(selection)
                        // Selection offsets refer to the raw text and are mapped through offsetMap
                        // into the transformed text that the layout measured.
                        val offsetMap = textContentBuilder as OffsetMap
                        val start = offsetMap.toTransformed(selectionStart)
                        val end = offsetMap.toTransformed(TextRanges.rangeMax(selection))
                        if (start != end) {
                            val paragraphs = result.paragraphs
                            val metrics = paragraphs.metrics
                            // end may equal the text length, but start must lie in range and must
                            // not exceed end.
                            if (start < 0 || start > end || end > (metrics.source as StyledText).text.length) {
                                throw IllegalArgumentException(
                                    "Start($start) or End($end) is out of range [0.." +
                                        "${(metrics.source as StyledText).text.length}), or start > end!"
                                )
                            }
                            val path: ShapePath
                            if (start == end) {
                                path = Graphics.newPath()
                            } else {
                                path = Graphics.newPath()
                                // Fills the path by visiting each paragraph that overlaps the
                                // packed start/end range.
                                CrossAlignment.forEachParagraphInRange(
                                    paragraphs.infoList,
                                    RangePacking.pack(start, end),
                                    RangeLambda(start, end, 2, path)
                                )
                            }
                            canvas.drawPath(path, fieldState.selectionPaint)
                        }
                    }
                    // size packs the width into the high 32 bits and the height into the low 32
                    // bits; e.g. a box 40 high holding paragraphs 60 high counts as overflow, as
                    // does hitting the line limit.
                    val size = result.size
                    val paragraphs = result.paragraphs
                    val hasOverflow = (size shr 32).toInt() < paragraphs.width ||
                        paragraphs.exceededMaxLines ||
                        (size and 0xffffffffL).toInt() < paragraphs.height
                    val input = result.input
                    // overflow 3 needs no clipping
                    val needClipping = hasOverflow && !MathHelpers.sameOverflow(input.overflow, 3)
                    if (needClipping) {
                        val clipSize = result.size
                        val bounds = MathHelpers.rectOf(
                            Points.ORIGIN,
                            Sizes.of((clipSize shr 32).toInt(), (0xffffffffL and clipSize).toInt())
                        )
                        // restore in the finally block below undoes this save and clip even if
                        // painting throws.
                        canvas.save()
                        canvas.clipRect(bounds, 1)
                    }
                    val spanAttributes = input.style.spanAttributes
                    // Null span attributes fall back to the NONE or FILL defaults, so the paint
                    // calls never receive null for these three.
                    val decoration = spanAttributes.decoration ?: Decoration.NONE
                    val foreground = spanAttributes.foreground
                    val shadow = spanAttributes.shadow ?: DropShadow.NONE
                    val drawStyle = spanAttributes.drawStyle ?: DrawModes.FILL
                    try {
                        val brush = foreground.brush()
                        val unspecified = UnspecifiedForeground.INSTANCE
                        // A brush foreground paints with its alpha, or 1 for the unspecified
                        // foreground; with no brush, a solid color is used, and Colors.UNSPECIFIED
                        // for the unspecified foreground.
                        if (brush != null) {
                            val alpha = if (foreground !== unspecified) foreground.alpha() else 1.0f
                            ParagraphSet.paintBrush(result.paragraphs, canvas, brush, alpha, shadow, decoration, drawStyle)
                        } else {
                            val color = if (foreground !== unspecified) foreground.color() else Colors.UNSPECIFIED
                            ParagraphSet.paintColor(result.paragraphs, canvas, color, shadow, decoration, drawStyle)
                        }
                    } finally {
                        if (needClipping) {
                            canvas.restore()
                        }
                    }
                }
                Unit
            }
            // Uses largeOffset only when the item is wider than twice the rounded threshold, e.g.
            // threshold 10 px needs width 21 or more; the item then sits that offset past the
            // anchor's right edge, raised by half its height (height 15 gives y -7).
            7 -> {
                val placementScope = p1 as PlacingScope
                val item = textContentBuilder as MeasuredItem
                val width = item.width
                val threshold = SpacingValues.threshold
                val density: PixelDensity = layoutCoordinates as MeasuringScope
                val offset = if (width > density.roundToPixels(threshold) * 2) SpacingValues.largeOffset else SpacingValues.smallOffset
                val anchor = action as MeasuredItem
                PlacingScope.placeRelative(placementScope, anchor, 0, 0)
                val anchorWidth = anchor.width
                PlacingScope.placeRelative(placementScope, item, density.roundToPixels(offset) + anchorWidth, -item.height / 2)
                Unit
            }
            // Always sets the text label; the dismiss action is added only while the drawer's
            // current position is Open.
            8 -> {
                val target = p1 as SemanticsTarget
                SemanticKeys.textKey.set(target, action as String?)
                val drawer = layoutCoordinates as DrawerController
                if ((drawer.swipeState.currentValue as ObservableValue).value as DrawerPosition? == DrawerPosition.Open) {
                    SemanticsSetters.setDismissAction(target, ScopedAction(6, drawer, textContentBuilder as CoroutineScope))
                }
                Unit
            }
            // A duplicate key throws before anything changes; otherwise any saved state under the
            // key is dropped, the entry is registered, and the returned disposer holds the key.
            9 -> {
                val holder = action as SaveableHolder
                if (holder.registries.containsKey(layoutCoordinates)) {
                    throw IllegalArgumentException("Key $layoutCoordinates was used multiple times ")
                }
                holder.savedStates.remove(layoutCoordinates)
                val registries = holder.registries
                val entry = textContentBuilder as RegistryEntry
                registries.put(layoutCoordinates, entry)
                RegistryDisposer(entry, holder, layoutCoordinates)
            }
            // If the dispatcher needs a dispatch for the empty context, the lifecycle call is
            // posted through dispatch; otherwise lifecycle.b(observer) runs immediately on the
            // calling thread.
            10 -> {
                val context = EmptyCoroutineContext
                val dispatcher = action as CoroutineDispatcher
                val dispatchNeeded = dispatcher.isDispatchNeeded(context)
                val observer = textContentBuilder as A0_2
                val lifecycle = layoutCoordinates as r_2
                if (dispatchNeeded) {
                    dispatcher.dispatch(context, z0_2(lifecycle, observer, 0))
                } else {
                    lifecycle.b(observer)
                }
                Unit
            }
            else -> {
                // reverse keeps the delta's sign and otherwise negates it, and the same sign
                // converts the consumed amount back; consuming less than the full magnitude
                // cancels the animation job, e.g. delta 10 with 4 consumed.
                val delta = (p1 as Number).toFloat()
                val sign = if ((action as ScrollNode).reverse) 1.0f else -1.0f
                val scaled = sign * delta
                val consumed = (layoutCoordinates as ScrollHandle).scrollBy(scaled) * sign
                if (Math.abs(consumed) < Math.abs(delta)) {
                    (textContentBuilder as Job).cancel(
                        "Scroll animation cancelled because scroll was not consumed ($consumed < $delta)"
                    )
                }
                Unit
            }
        }
    }
}
