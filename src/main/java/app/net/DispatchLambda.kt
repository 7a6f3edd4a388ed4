/*
 * Packs many unrelated single-argument callbacks into one Function1: the constructor fixes a
 * target and a kind, and invoke casts both target and argument to the types that kind expects
 * before running that kind's body. The kinds cover HTTP validation and bearer headers, cleanup of
 * channels and continuations, node drawing, click and layout callbacks, colour conversion,
 * edge-effect sizing and a border renderer that can cache a bitmap on its node. A target or
 * argument of the wrong type for a kind fails with ClassCastException. Any kind outside 0 to 25
 * runs the last branch.
 */
package app.net

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.os.Build
import auth.AuthProvider
import auth.TokenCredentials
import client.ClientOptions
import collections.ElementList
import colorspace.ColorModelSpace
import colorspace.SpaceCatalog
import dispatch.BoundLambda
import draw.CanvasDrawing
import draw.ContentDrawing
import draw.DrawDefaults
import draw.FillStyle
import draw.PaintStyle
import draw.StrokeStyle
import drawcache.DrawCacheScope
import effects.DisposeAction
import foundation.BorderCache
import foundation.BorderNode
import foundation.CachedBorderDraw
import foundation.ClickNode
import foundation.ContentOnlyDraw
import foundation.EdgeEffectSet
import foundation.PositionLocal
import foundation.PositionNode
import foundation.RectBorderDraw
import foundation.RoundRectBorderDraw
import geometry.Bounds
import geometry.Point
import geometry.RoundedBounds
import geometry.SizeMath
import graphics.BitmapConfig
import graphics.BlendFilters
import graphics.ColorValue
import graphics.GenericOutline
import graphics.GraphicsCanvas
import graphics.GraphicsPath
import graphics.PlatformPath
import graphics.RectOutline
import graphics.RoundedOutline
import graphics.ShapeOutline
import graphics.SolidBrush
import graphics.TintFilter
import httpcore.PercentEncoding
import httpcore.RequestHeaderBuilder
import input.FieldState
import interaction.UserInteraction
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.channels.Channel
import layout.Coordinates
import layout.SlotItem
import layout.SlotState
import modifier.DrawNode
import modifier.EventNode
import modifier.NodeEvent
import node.LayerCoordinator
import node.OwnerLookup
import platform.OwnerView
import platform.PlatformHost
import platform.SendGate
import render.RenderResult
import report.EntryCollector
import request.MessageData
import ripple.InteractionTracker
import runtime.EffectScope
import runtime.MutableValue
import shared.ColorVector
import shared.DrawLambda
import shared.EffectHost
import sizes.SizeFactory
import sync.PendingWait
import transform.CanvasTransform
import unit.DpMath
import unit.PixelSize
import util.ChannelCleanup

/**
 * Shared single-argument callback; [kind] selects which body runs against [target].
 */
class DispatchLambda(@JvmField val target: Any?, @JvmField val kind: Int) : Function1<Any?, Any?> {
    /**
     * The result depends on kind: 6, 10 and 14 return a Boolean, 13 a String, 17 a ColorValue, 19
     * and 21 a DisposeAction, 23 a RenderResult, and the rest Unit.
     */
    override fun invoke(arg: Any?): Any? {
        val target = this.target
        return when (kind) {
            0 -> {
                val p = arg as ValidatorConfig
                // Kind 0 copies the client's expectSuccess flag into the validator config and adds
                // a ResponseCheck of kind 2 with a null argument.
                p.expectSuccess = (target as ClientOptions).expectSuccess
                p.responseValidators.add(ResponseCheck(2, null))
                Unit
            }

            // Kind 1 releases the target channel whether the cause is null or not.
            1 -> { val p = arg as Throwable?
                ChannelCleanup.release(target as io.ktor.utils.io.N_2)
                Unit
            }

            2 -> { val p = arg as Throwable?
                if (p != null) {
                    target as io.ktor.utils.io.jvm.javaio.c_2
                    target.b.resumeWith(Result.failure(p))
                }
                Unit
            }

            // Kinds 3 and 4 store the numeric argument as a Long, so a floating-point value loses
            // its fraction, for example 2.9 becomes 2.
            3 -> { (target as io.sentry.protocol.n_2).h = (arg as Number).toLong()
                Unit
            }

            4 -> { (target as io.sentry.protocol.p_2).d = (arg as Number).toLong()
                Unit
            }

            5 -> {
                // Kind 5 forwards the draw scope to the node's own draw method.
                val p = arg as ContentDrawing
                (target as DrawNode).draw(p)
                Unit
            }

            6 -> { arg as MessageData
                target as AuthProvider
                false
            }

            7 -> {
                val p = arg as RequestHeaderBuilder
                // Kind 7 removes any Authorization entry before appending, so exactly one Bearer
                // header is left however often this runs.
                val header = "Bearer " + (target as TokenCredentials).accessToken
                if (p.entries.containsKey("Authorization")) {
                    p.remove("Authorization")
                }
                p.append("Authorization", header)
                Unit
            }

            8 -> {
                val badge = arg as NodeEvent
                val obj = target as EventNode
                // Kind 8 lets the node handle the event first and then passes the same event to
                // onClick if one is set.
                obj.handle(badge)
                val onClick = obj.onClick
                if (onClick != null) {
                    onClick.invoke(badge)
                }
                Unit
            }

            9 -> {
                val p = arg as Throwable?
                val p2 = target as PendingWait
                // Kind 9 cancels a pending continuation with the given cause (a null cause cancels
                // without one) and clears the field. A later call then finds null and cancels
                // nothing.
                val continuation: CancellableContinuation<*>? = p2.continuation
                if (continuation != null) {
                    continuation.cancel(p)
                }
                p2.continuation = null
                Unit
            }

            10 -> {
                val map = arg as Map.Entry<*, *>
                val key = map.key
                val value = map.value as SlotItem?
                val state = target as SlotState
                // Kind 10 works as a removal test over slot entries. A key found among the first
                // activeCount keys is kept and returns false. Any other entry, including a key not
                // found (indexOf gives -1), has its item disposed and returns true. For example,
                // with keys [a, b, c] and activeCount 2, entry c is disposed. The item must be
                // non-null in that case.
                val i = state.keys.indexOf(key)
                val disposed: Boolean
                if (i >= 0 && i < state.activeCount) {
                    disposed = false
                } else {
                    value!!.dispose()
                    disposed = true
                }
                disposed
            }

            // Kinds 11 and 12 add the string argument to a collector's list or to a set. The set
            // ignores duplicates, the list does not.
            11 -> { (target as EntryCollector).entries.add(arg as String)
                Unit
            }

            12 -> { (target as MutableSet<Any?>).add(arg as String)
                Unit
            }

            // Kind 13 renders one element for a list's text form. It prints (this) when the
            // element is the list itself, which avoids endless recursion. A null element prints
            // null.
            13 -> { if (arg === (target as ElementList?)) "(this)" else arg.toString() }

            14 -> { var p: UserInteraction = arg as UserInteraction
                (target as InteractionTracker).track(p)
                true
            }

            15 -> {
                val p = arg as GraphicsCanvas
                val coordinator = target as LayerCoordinator
                // Kind 15 draws only for an attached layout node. It passes the canvas in a
                // BoundLambda of kind 16 to the owner's snapshotObserver.observeReads, keyed by
                // this coordinator and OBSERVER_CALLBACK, and clears drawSkipped. A detached node
                // only sets drawSkipped.
                if (coordinator.layoutNode.isAttached) {
                    val snapshotObserver = (OwnerLookup.requireOwner(coordinator.layoutNode) as OwnerView).snapshotObserver
                    snapshotObserver.observeReads(coordinator, LayerCoordinator.OBSERVER_CALLBACK, BoundLambda(16, coordinator, p))
                    coordinator.drawSkipped = false
                } else {
                    coordinator.drawSkipped = true
                }
                Unit
            }

            // Kind 16 percent-encodes one byte. toByte keeps only the low 8 bits, so 300 is
            // encoded as 44.
            16 -> { (target as StringBuilder).append(PercentEncoding.encodeByte((arg as Number).toByte()))
                Unit
            }

            17 -> {
                val tintParams = arg as ColorVector
                // Kind 17 clamps lightness and alpha to 0..1 and both colour axes to -0.5..0.5,
                // builds an Oklab colour and converts it into the target space. For example,
                // lightness 1.3 is treated as 1.
                val color = ColorValue.convert(
                    ShapeOutline.color(tintParams.lightness.coerceIn(0f, 1f), tintParams.axisA.coerceIn(-0.5f, 0.5f), tintParams.axisB.coerceIn(-0.5f, 0.5f), tintParams.alpha.coerceIn(0f, 1f), SpaceCatalog.OKLAB),
                    target as ColorModelSpace
                )
                ColorValue(color)
            }

            18 -> { val p = arg as Configuration
                (target as MutableValue).setValue(Configuration(p))
                Unit
            }

            19 -> { arg as EffectScope?
                DisposeAction(target as PlatformHost, 6)
            }

            20 -> {
                // Kind 20 sends only when this call flips the shared pending flag from false to
                // true. Further calls send nothing until the flag is false again, and nothing here
                // resets it.
                if (SendGate.pending.compareAndSet(false, true)) {
                    (target as Channel<Unit>).trySend(Unit)
                }
                Unit
            }

            21 -> { arg as EffectScope?
                DisposeAction(target as EffectHost, 7)
            }

            22 -> {
                // Kind 22 takes width from the upper 32 bits and height from the lower 32 bits.
                // For example, width 1080 and height 1920 pack as (1080 shl 32) or 1920. The left
                // and right effects get the two swapped.
                val packed = (arg as PixelSize).packedValue
                val newSize = android.support.v4.media.session.a_2.N(packed)
                val effects = target as EdgeEffectSet
                // z records whether the size really changed. Resizing, updateEffects and
                // invalidateDraw run only then, while containerSize is reassigned every time.
                val z = !SizeMath.equal(newSize, effects.containerSize)
                effects.containerSize = android.support.v4.media.session.a_2.N(packed)
                if (z) {
                    val width = (packed shr 32).toInt()
                    val height = (packed and 0xffffffffL).toInt()
                    effects.topEffect.setSize(width, height)
                    effects.bottomEffect.setSize(width, height)
                    effects.leftEffect.setSize(height, width)
                    effects.rightEffect.setSize(height, width)
                    effects.topRetainedEffect.setSize(width, height)
                    effects.bottomRetainedEffect.setSize(width, height)
                    effects.leftRetainedEffect.setSize(height, width)
                    effects.rightRetainedEffect.setSize(height, width)
                }
                if (z) {
                    effects.updateEffects()
                    effects.invalidateDraw()
                }
                Unit
            }

            23 -> {
                // Kind 23 chooses how a BorderNode draws around its content, returning whatever
                // drawWithContent produces.
                val context = arg as DrawCacheScope
                val border = target as BorderNode
                // Width stays 1 pixel only when the border width equals zero dp, which gives a
                // hairline.
                var width = 1.0f
                val v = border.width
                val result: RenderResult
                // A negative scaled width or an empty box draws content only. Otherwise the pixel
                // width is ceil(density times width), capped at half the smaller side rounded up.
                // For example, 4dp at density 2.5 on a 100 by 6 box gives ceil(10) = 10, capped to
                // ceil(3) = 3.
                if (context.density * v >= 0.0f && SizeMath.minDimension(context.params.size()) > 0.0f) {
                    if (!DpMath.equal(border.width, 0.0f)) {
                        val v1 = border.width
                        width = ceil(context.density * v1)
                    }
                    val minDimension = SizeMath.minDimension(context.params.size())
                    val two = 2f
                    val strokeWidth = min(width, ceil(minDimension / two))
                    val halfStroke = strokeWidth / two
                    val insetOffset = com.bumptech.glide.e_2.d(halfStroke, halfStroke)
                    // insetSize shrinks each side by one strokeWidth. Together with halfStroke it
                    // keeps a stroke centred on the inset outline inside the box; with stroke 3 on
                    // 100 by 6 it is 97 by 3.
                    val insetSize = SizeFactory.of(SizeMath.width(context.params.size()) - strokeWidth, SizeMath.height(context.params.size()) - strokeWidth)
                    val doubleStroke = strokeWidth * two
                    val fillArea: Boolean
                    // Two strokes wider than the smaller side would overlap, so the whole area is
                    // filled instead. For example, stroke 3 on a 100 by 5 box gives 6 > 5.
                    if (doubleStroke > SizeMath.minDimension(context.params.size())) {
                        fillArea = true
                    } else {
                        fillArea = false
                    }
                    val outline = border.shape.createOutline(context.params.size(), context.params.layoutDirection, context)
                    if (outline is GenericOutline) {
                        val brush = border.brush
                        if (fillArea) {
                            result = context.drawWithContent(DrawLambda(2, outline, brush))
                        } else {
                            // Stroke the outline into a cached bitmap and draw that bitmap afterwards.
                            val bitmapConfig: Int
                            val tint: TintFilter?
                            if (brush is SolidBrush) {
                                val color = brush.color
                                tint = TintFilter(color, 5,
                                    if (Build.VERSION.SDK_INT >= 29) BlendFilters.INSTANCE.create(color, 5)
                                    else PorterDuffColorFilter(ShapeOutline.toArgb(color), ShapeOutline.toPorterDuffMode(5)))
                                bitmapConfig = 1
                            } else {
                                bitmapConfig = 0
                                tint = null
                            }
                            val outlinePath = outline.path as PlatformPath
                            // The RectF is allocated once per path and reused. computeBounds with
                            // exact set to true fills it with the outline's bounds.
                            if (outlinePath.boundsRect == null) {
                                outlinePath.boundsRect = RectF()
                            }
                            val rect = outlinePath.boundsRect!!
                            outlinePath.nativePath.computeBounds(rect, true)
                            val left = rect.left
                            val top = rect.top
                            val bounds = Bounds(left, top, rect.right, rect.bottom)
                            if (border.cache == null) {
                                border.cache = BorderCache()
                            }
                            val cache = border.cache!!
                            var path = cache.path
                            if (path == null) {
                                path = ShapeOutline.newPath()
                                cache.path = path
                            }
                            val borderPath: GraphicsPath = path
                            val platformPath = path as PlatformPath
                            // The cached path is reset on every pass, filled with the bounds
                            // rectangle and combined with the outline path using operation 0. It
                            // is drawn later, after the stroke.
                            platformPath.reset()
                            platformPath.addBounds(bounds)
                            platformPath.combine(platformPath, outline.path, 0)
                            val ref = Ref.ObjectRef<Any?>()
                            val bitmapSize = android.support.v4.media.session.a_2.b(ceil(bounds.width()).toInt(), ceil(bounds.height()).toInt())
                            val cached = border.cache!!
                            var image = cached.bitmap
                            var canvas = cached.canvas
                            val currentConfig = if (image != null) BitmapConfig(image.configValue()) else null
                            val configMatches: Int
                            // configMatches is 1 when the existing image has config 0 or has the
                            // requested config. With no image it is 0.
                            if (if (currentConfig == null) true else !BitmapConfig.equal(currentConfig.value, 0)) {
                                val imageConfig = if (image != null) BitmapConfig(image.configValue()) else null
                                val sameConfig: Int
                                if (imageConfig is BitmapConfig && bitmapConfig == imageConfig.value) {
                                    sameConfig = 1
                                } else {
                                    sameConfig = 0
                                }
                                if (sameConfig == 0) {
                                    configMatches = 0
                                } else {
                                    configMatches = 1
                                }
                            } else {
                                configMatches = 1
                            }
                            var reusable = false
                            if (image != null && canvas != null) {
                                val drawWidth = (bitmapSize shr 32).toInt()
                                val bitmap: Bitmap = image.bitmap
                                // An existing bitmap is reused only if it is at least the outline
                                // bounds size in both dimensions and its config matches. Otherwise one
                                // sized to the outline bounds, rounded up, replaces it.
                                if (!(drawWidth > bitmap.width) && !((bitmapSize and 0xffffffffL).toInt() > bitmap.height) && configMatches != 0) {
                                    reusable = true
                                }
                            }
                            if (!reusable) {
                                // A new bitmap sized to the bounds (rounded up) gets its own
                                // canvas, and both replace the cached pair together.
                                image = ShapeOutline.createBitmap((bitmapSize shr 32).toInt(), (bitmapSize and 0xffffffffL).toInt(), bitmapConfig)
                                cached.bitmap = image
                                canvas = ShapeOutline.canvasFor(image)
                                cached.canvas = canvas
                            }
                            var drawScope = cached.drawScope
                            if (drawScope == null) {
                                drawScope = CanvasDrawing()
                                cached.drawScope = drawScope
                            }
                            val drawSize = android.support.v4.media.session.a_2.N(bitmapSize)
                            val layoutDirection = context.params.layoutDirection
                            val params = drawScope.drawParams
                            // The cached scope's density, direction, canvas and size are saved,
                            // pointed at the bitmap for this pass, then restored, so the scope is
                            // left as it was before the pass.
                            val previousDensity = params.density
                            val previousDirection = params.direction
                            val previousCanvas = params.canvas
                            val previousSize = params.size
                            params.density = context
                            params.direction = layoutDirection
                            params.canvas = canvas
                            params.size = drawSize
                            canvas!!.save()
                            // FILL_COLOR is painted over the whole drawSize before any stroke,
                            // because a reused bitmap keeps whatever was drawn into it earlier.
                            DrawDefaults.drawRectWithDefaults(drawScope, ColorValue.FILL_COLOR, 0L, drawSize, 0.0f, 58)
                            // Translating by minus left and top maps the bounds' top-left corner
                            // to bitmap pixel 0,0. For example, bounds starting at (-2, 3) shift
                            // by (2, -3).
                            val dx = -left
                            val dy = -top
                            val drawingContext = drawScope.drawingContext
                            (drawingContext.transform as CanvasTransform).translate(dx, dy)
                            // The stroke is drawn at doubleStroke. Because a stroke is centred on
                            // its path, each side of the outline then receives strokeWidth of
                            // paint.
                            val stroke = StrokeStyle(doubleStroke, 0, 0.0f, 0, 30)
                            DrawDefaults.drawPathWithDefaults(drawScope, outline.path, brush, 0.0f, stroke, 52)
                            val scopeWidth = SizeMath.width(drawScope.drawSize())
                            val one = 1f
                            // These scales grow the border path by one pixel in each dimension
                            // about the centre. On a 100-pixel-wide bitmap, scaleX is 101/100 =
                            // 1.01.
                            val scaleX = (scopeWidth + one) / SizeMath.width(drawScope.drawSize())
                            val scaleY = (SizeMath.height(drawScope.drawSize()) + one) / SizeMath.height(drawScope.drawSize())
                            val center = drawScope.center()
                            val savedSize = drawingContext.currentSize()
                            // The save and restore around the scale, together with restoring
                            // savedSize, keep the scaling from reaching later drawing in this
                            // scope.
                            drawingContext.canvas().save()
                            (drawingContext.transform as CanvasTransform).scale(scaleX, scaleY, center)
                            DrawDefaults.drawPathWithDefaults(drawScope, borderPath, brush, 0.0f, null, 28)
                            drawingContext.canvas().restore()
                            drawingContext.resize(savedSize)
                            (drawingContext.transform as CanvasTransform).translate(-dx, -dy)
                            canvas.restore()
                            params.density = previousDensity
                            params.direction = previousDirection
                            params.canvas = previousCanvas
                            params.size = previousSize
                            // prepareToDraw lets Android prepare the bitmap ahead of drawing. The
                            // image reaches CachedBorderDraw through the ObjectRef, together with
                            // bounds, size and tint.
                            image!!.bitmap.prepareToDraw()
                            ref.element = image
                            result = context.drawWithContent(CachedBorderDraw(bounds, ref, bitmapSize, tint))
                        }
                    } else if (outline is RoundedOutline) {
                        val brush = border.brush
                        val simple = io.sentry.config.a_2.A(outline.bounds)
                        val rounded = outline.bounds
                        // When the check on the bounds is true, one RoundRectBorderDraw covers the
                        // border using the top-left radius as its only corner radius. Otherwise a
                        // path is built.
                        if (simple) {
                            val cornerRadius = rounded.topLeftRadius
                            val stroke = StrokeStyle(strokeWidth, 0, 0.0f, 0, 30)
                            result = context.drawWithContent(RoundRectBorderDraw(fillArea, brush, cornerRadius, halfStroke, strokeWidth, insetOffset, insetSize, stroke))
                        } else {
                            if (border.cache == null) {
                                border.cache = BorderCache()
                            }
                            val cache = border.cache!!
                            var path = cache.path
                            if (path == null) {
                                path = ShapeOutline.newPath()
                                cache.path = path
                            }
                            val platformPath = path as PlatformPath
                            platformPath.reset()
                            platformPath.addRounded(rounded)
                            // Unless the area is filled, an inner rounded rectangle inset by
                            // strokeWidth on every side is combined using operation 0. For
                            // example, 100 by 50 with stroke 3 gives an inner box from (3, 3) to
                            // (97, 47).
                            if (!fillArea) {
                                val inner: PlatformPath = ShapeOutline.newPath()
                                val innerRight = rounded.width() - strokeWidth
                                val innerBottom = rounded.height() - strokeWidth
                                val topLeft = com.bumptech.glide.d_2.L(rounded.topLeftRadius, strokeWidth)
                                val topRight = com.bumptech.glide.d_2.L(rounded.topRightRadius, strokeWidth)
                                val bottomLeft = com.bumptech.glide.d_2.L(rounded.bottomLeftRadius, strokeWidth)
                                val bottomRight = com.bumptech.glide.d_2.L(rounded.bottomRightRadius, strokeWidth)
                                inner.addRounded(RoundedBounds(strokeWidth, strokeWidth, innerRight, innerBottom, topLeft, topRight, bottomRight, bottomLeft))
                                platformPath.combine(platformPath, inner, 0)
                            }
                            result = context.drawWithContent(DrawLambda(3, platformPath, brush))
                        }
                    } else {
                        // Only generic, rounded and rectangle outlines are handled; any other
                        // outline throws NoWhenBranchMatchedException.
                        if (outline !is RectOutline) {
                            throw NoWhenBranchMatchedException()
                        }
                        val brush = border.brush
                        // For a rectangle, filling covers the full box from the origin. Stroking
                        // uses insetOffset and insetSize with a stroke of strokeWidth.
                        val offset = if (fillArea) Point.ZERO else insetOffset
                        val size = if (fillArea) context.params.size() else insetSize
                        val style: PaintStyle = if (fillArea) FillStyle.INSTANCE else StrokeStyle(strokeWidth, 0, 0.0f, 0, 30)
                        result = context.drawWithContent(RectBorderDraw(brush, offset, size, style))
                    }
                } else {
                    // A negative scaled width or a box with no area skips the border entirely.
                    result = context.drawWithContent(ContentOnlyDraw.INSTANCE)
                }
                result
            }

            24 -> {
                val position = (arg as Point).packed
                target as ClickNode
                // Kind 24 calls onClick only while the node is enabled.
                if (target.enabled) {
                    target.onClick.invoke()
                }
                Unit
            }

            25 -> {
                val p = arg as Coordinates
                val node = target as PositionNode
                // Kind 25 reports coordinates only to an attached node, first to onPositioned.
                // attached is checked again afterwards, and only then is the function stored under
                // PositionLocal.KEY looked up and called.
                if (node.attached) {
                    node.onPositioned.invoke(p)
                    val function: Function1<Any?, Any?>?
                    if (node.attached) {
                        function = kotlin.collections.unsigned.a_2.a(node, PositionLocal.KEY) as Function1<Any?, Any?>?
                    } else {
                        function = null
                    }
                    if (function != null) {
                        function.invoke(p)
                    }
                }
                Unit
            }

            else -> { val p = arg as Coordinates?
                (target as FieldState).layoutState.coordinates = p
                Unit
            }
        }
    }
}
