/*
 * Static helpers for Android text views, drawables and resources, tracing headers, byte channels
 * and readers, HTTP version parsing, and composer-driven surface rendering. The helpers are
 * largely independent, with a few chains. getDrawableCompat uses getDrawableForTheme until a
 * missing class clears composeAvailable. renderBorderedSurface fills default values and hands off
 * to renderSurfaceWithBorder. The emphasis-alpha getters all pass through pickThemedFloat.
 * releaseViewListeners reads the per-view state that getViewTagState creates on demand.
 * composeAvailable is the only mutable state the shown code reads and writes.
 */
package app.support

import A.p0_2
import C0.A_2
import C0.l_2
import F3.c_2
import H0.v_2
import H0.z_2
import J.L_2
import J.g0_2
import J.m0_2
import M.f_2
import M.u_2
import O.V_2
import O.c1_2
import O.d0_2
import O.m_2
import P4.h_2
import P4.k_2
import T4.i_2
import T4.p_2
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.Layout
import android.text.method.TransformationMethod
import android.view.View
import android.widget.TextView
import androidx.core.view.l0_2
import b1.j
import e0.g_2
import e0.q_2
import g0.J_2
import io.ktor.utils.io.G_2
import io.ktor.utils.io.K
import io.ktor.utils.io.N_2
import io.sentry.B0_2
import io.sentry.F_2
import io.sentry.J0_2
import io.sentry.P_2
import io.sentry.n1_2
import io.sentry.o_2
import io.sentry.protocol.t_2
import io.sentry.w1_2
import j3.w_2
import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.ReadableByteChannel
import java.util.concurrent.CancellationException
import k0.d_2
import kotlin.jvm.internal.Ref
import u0.n_2
import u4.x_2
import v0.s_2
import x.r_2

/**
 * Declares five abstract text-view operations for subclasses. Every helper below lives in the
 * companion and needs no instance.
 */
abstract class ViewHelpers {

    abstract fun setSingleLineMode(singleLine: Boolean)

    abstract fun setHorizontallyScrolling(horizontallyScrolling: Boolean)

    abstract fun setTransformationMethodCompat(method: TransformationMethod?): TransformationMethod?

    abstract fun setInputFiltersCompat(filters: Array<InputFilter>?): Array<InputFilter>?

    abstract fun isSingleLineCompat(): Boolean

    companion object {
        @JvmField
        var sharedInstanceA: d_2? = null

        @JvmField
        var sharedInstanceB: d_2? = null

        @Volatile
        @JvmField
        var composeAvailable = true

        /**
         * Builds a callback from options and scope and runs it on scope.r inside the lock. It then
         * wraps that same scope.r in an l_2. Both steps happen inside the lock, so code that also
         * locks scope.o cannot run between the callback and the wrap.
         */
        @JvmStatic
        fun copyPropagationContext(scope: B0_2, options: n1_2): l_2 {
            val callback = c_2(13, options, scope)
            // The callback runs and the context is wrapped while holding the scope's lock.
            synchronized(scope.o) {
                callback.b(scope.r)
                return l_2(scope.r)
            }
        }

        /**
         * Tries the themed loader first and falls back to j.a with the package context's
         * resources. appContext is only compared by package name to decide whether an
         * IllegalStateException is rethrown.
         */
        @JvmStatic
        fun getDrawableCompat(
            appContext: Context,
            packageContext: Context,
            resId: Int,
            theme: Resources.Theme?,
        ): Drawable? {
            try {
                if (composeAvailable) {
                    return getDrawableForTheme(packageContext, resId, theme)
                }
            } catch (e: NoClassDefFoundError) {
                // Never try the themed path again once a class is missing.
                composeAvailable = false
            } catch (e: IllegalStateException) {
                // For the app's own package the error propagates. For another package the drawable
                // is loaded once more through a1.i_2.getDrawable, without the theme.
                if (appContext.packageName == packageContext.packageName) {
                    throw e
                }
                return a1.i_2.getDrawable(packageContext, resId)
            } catch (e: Resources.NotFoundException) {
                // Fall through to loading the resource directly.
            }
            // A null theme falls back to the package context's own theme. The fallback load is
            // therefore still themed.
            val expandedTheme = theme ?: packageContext.theme
            val resources = packageContext.resources
            val unusedCache = b1.q_2.a
            return j.a(resources, resId, expandedTheme)
        }

        /**
         * Reads the attribute from the style resource android.R.style.Animation_Activity, not from
         * the context's current theme. It returns -1 when that style does not give the attribute a
         * resource reference.
         */
        @JvmStatic
        fun resolveResourceIdFromAttr(context: Context, attr: Int): Int {
            val typedArray =
                context.obtainStyledAttributes(
                    android.R.style.Animation_Activity,
                    intArrayOf(attr),
                )
            val resourceId =
                typedArray.getResourceId(0, -1)
            // The id has already been copied into an Int, so the TypedArray can be recycled before
            // returning. It must not be touched after recycle.
            typedArray.recycle()
            return resourceId
        }

        /**
         * Returns null unless trace sampling is on and k_2.l accepts the URL with
         * options.tracePropagationTargets. The header then comes from propagationContext when that
         * is non-null and e() is false. Otherwise it comes from whatever the span's callback
         * leaves in a holder. headerKeys is passed to both baggage builders.
         */
        @JvmStatic
        fun createTraceHeader(
            currentSpan: F_2,
            requestUrl: String,
            headerKeys: List<String?>,
            propagationContext: P_2?,
        ): L2.d_2? {
            val options = currentSpan.m()
            var header: L2.d_2? = null

            if (options.isTraceSampling && k_2.l(requestUrl, options.tracePropagationTargets)) {
                val latestOptions = currentSpan.m()
                if (propagationContext != null && !propagationContext.e()) {
                    header = L2.d_2(
                        10,
                        propagationContext.b(),
                        propagationContext.n(headerKeys),
                    )
                } else {
                    val tupleContainer = J0_2(3, false)
                    // The holder slot starts as null, so if the callback never fills it, status
                    // stays null and the method returns null.
                    tupleContainer.b = null
                    currentSpan.i(
                        c_2(
                            12,
                            tupleContainer,
                            latestOptions,
                        ),
                    )
                    val status = tupleContainer.b as l_2?
                    if (status != null) {
                        val baggage = status.f as V_2?
                        val baggageHeader = if (baggage != null) h_2.a(baggage, headerKeys) else null
                        header = L2.d_2(
                            10,
                            o_2(
                                status.c as t_2, status.b as w1_2, null,
                            ),
                            baggageHeader,
                        )
                    }
                }
            }
            return header
        }

        /**
         * Creates the new n4.a_2 first, because the objects assigned to b and c each take it as
         * their first argument. They are built after it exists and refer back to it.
         */
        @JvmStatic
        fun createHttpClientCall(call: d4.c_2, content: K): n4.a_2 {
            return n4.a_2(call.a).apply {
                this.b = d4.h_2(this, call.c())
                this.c = n4.b_2(this, content, call.d())
            }
        }

        /**
         * Computes change bits per parameter. When the composer allows skipping and nothing
         * changed, it skips the work. Otherwise it resolves default modifier, shape and elevation
         * and delegates to renderSurfaceWithBorder. In both paths it registers a restart lambda
         * that holds the values actually used.
         */
        @JvmStatic
        fun renderBorderedSurface(
            modifier: a0.l_2,
            shape: J_2,
            colors: M.d_2,
            elevation: M.e_2,
            border: r_2,
            content: W.o_2,
            composer: O.n_2?,
            changed: Int,
        ) {
            val composerImpl = composer as O.r_2
            composerImpl.T(740336179)
            var flags = changed or 6

            if ((changed and 48) == 0) {
                flags = changed or 22
            }
            // Where the caller's bits for a parameter are zero, one of two bits is set from the
            // composer's answer for that argument. For example, with changed = 0 and f(colors)
            // true, flags gains 256; otherwise it gains 128.
            if ((changed and 384) == 0) {
                flags = flags or (if (composerImpl.f(colors)) 256 else 128)
            }
            if ((changed and 3072) == 0) {
                flags = flags or 1024
            }
            if ((changed and 24576) == 0) {
                flags = flags or (if (composerImpl.f(border)) 16384 else 8192)
            }
            if ((196608 and changed) == 0) {
                flags = flags or (if (composerImpl.h(content)) 131072 else 65536)
            }
            val modifier1: a0.l_2
            val shape1: J_2
            val elevation1: M.e_2
            // Skipping needs both the masked flags to equal 74898 and A() to be true. The received
            // arguments then go straight into the restart lambda with no call to
            // renderSurfaceWithBorder.
            if ((74899 and flags) == 74898 && composerImpl.A()) {
                composerImpl.N()
                modifier1 = modifier
                shape1 = shape
                elevation1 = elevation
            } else {
                composerImpl.P()
                val flags1: Int
                // When bit 1 of changed is set and z() is false, the caller's modifier, shape and
                // elevation are kept. Any other combination replaces all three with defaults.
                if ((changed and 1) != 0 && !composerImpl.z()) {
                    composerImpl.N()
                    modifier1 = modifier
                    shape1 = shape
                    // Clears the bits in 0x1c70 before the flags are passed on. The same mask is
                    // applied in the defaults branch.
                    flags1 = flags and 0x1c70.inv()
                    elevation1 = elevation
                } else {
                    // Defaults for modifier, shape and elevation.
                    modifier1 = a0.i_2.a
                    composerImpl.S(1095404023)
                    shape1 = M.s_2.a(composerImpl, N.g_2.b)
                    composerImpl.s(false)
                    composerImpl.S(-97678773)
                    val defaultElevation = N.g_2.a
                    val draggedElevation = N.g_2.d
                    val disabledElevation = N.g_2.c
                    // Four of the six elevation slots share the same default value. Only the last
                    // two slots differ.
                    elevation1 = M.e_2(
                        defaultElevation,
                        defaultElevation,
                        defaultElevation,
                        defaultElevation,
                        draggedElevation,
                        disabledElevation,
                    )
                    composerImpl.s(false)
                    flags1 = flags and 0x1c70.inv()
                }
                composerImpl.t()
                renderSurfaceWithBorder(
                    modifier1,
                    shape1,
                    colors,
                    elevation1,
                    border,
                    content,
                    composerImpl,
                    flags1 and 0x7fffe,
                )
            }
            val scope = composerImpl.u()
            if (scope != null) {
                // The restart lambda gets the original changed bits, not the computed flags. Its
                // last argument is 1 here and 0 in renderSurfaceWithBorder.
                scope.d = f_2(modifier1, shape1, colors, elevation1, border, content, changed, 1)
            }
        }

        /**
         * Computes change bits the same way for all six parameters. It skips, or reads colors and
         * elevation and remembers a shadow state, then calls u_2.a with repacked bits and content
         * wrapped in a keyed lambda. It ends by registering its own restart lambda.
         */
        @JvmStatic
        fun renderSurfaceWithBorder(
            modifier: a0.l_2,
            shape: J_2,
            colors: M.d_2,
            elevation: M.e_2,
            border: r_2,
            content: W.o_2,
            composer: O.n_2?,
            changed: Int,
        ) {
            val materialSurface = composer as O.r_2
            materialSurface.T(1179621553)
            // Unlike renderBorderedSurface, the modifier's own bits are checked here: f(modifier)
            // true gives 4, false gives 2.
            var realBits = if ((changed and 6) == 0) {
                (if (materialSurface.f(modifier)) 4 else 2) or changed
            } else {
                changed
            }

            if ((changed and 48) == 0) {
                realBits = realBits or (if (materialSurface.f(shape)) 32 else 16)
            }
            if ((changed and 384) == 0) {
                realBits = realBits or (if (materialSurface.f(colors)) 256 else 128)
            }
            if ((changed and 3072) == 0) {
                realBits = realBits or (if (materialSurface.f(elevation)) 2048 else 1024)
            }
            if ((changed and 24576) == 0) {
                realBits = realBits or (if (materialSurface.f(border)) 16384 else 8192)
            }
            if ((196608 and changed) == 0) {
                realBits = realBits or (if (materialSurface.h(content)) 131072 else 65536)
            }
            if ((74899 and realBits) == 74898 && materialSurface.A()) {
                materialSurface.N()
            } else {
                materialSurface.P()
                if ((changed and 1) != 0 && !materialSurface.z()) {
                    materialSurface.N()
                }
                materialSurface.t()
                val containerColor = colors.a
                val tonalElevation = elevation.a
                materialSurface.S(-1763481333)
                materialSurface.S(-1409178619)
                val empty = m_2.a
                materialSurface.S(-1409178567)
                // I() returns the value stored at this position. Only when it is the m_2.a
                // sentinel is a new state built from elevation.a and stored with d0. Later passes
                // reuse the stored state, so elevation.a is read into it only the first time.
                var state = materialSurface.I()
                if (state === empty) {
                    state = O.x_2.y(O0.e_2(elevation.a))
                    materialSurface.d0(state)
                }
                val shadowState: c1_2 = state as d0_2
                // The three s(false) calls close the three groups opened by the S calls just
                // above, in reverse order.
                materialSurface.s(false)
                materialSurface.s(false)
                materialSurface.s(false)
                val shadowElevation = (shadowState.value as O0.e_2).a
                val wrappedContent = W.t_2.b(materialSurface, 664103990, L_2(7, content))
                u_2.a(
                    modifier,
                    shape,
                    containerColor,
                    colors.b,
                    tonalElevation,
                    shadowElevation,
                    border,
                    wrappedContent,
                    materialSurface,
                    (realBits and 14) or 0xC00000 or (realBits and 112) or ((realBits shl 6) and 0x380000),
                    0,
                )
            }
            val scope = materialSurface.u()
            if (scope != null) {
                scope.d = f_2(modifier, shape, colors, elevation, border, content, changed, 0)
            }
        }

        /**
         * Puts a's raw IEEE bits in the high 32 bits and b's in the low 32. Masking b stops sign
         * extension: b = -1f has raw bits 0xBF800000, which would otherwise fill the high half
         * with ones. packFloatPairAlt uses the same formula.
         */
        @JvmStatic
        fun packFloatPair(a: Float, b: Float): Long {
            val unusedConstant = O0.f_2.c
            return (a.toRawBits().toLong() shl 32) or (b.toRawBits().toLong() and 0xFFFFFFFFL)
        }

        @JvmStatic
        fun packFloatPairAlt(a: Float, b: Float): Long {
            val unusedConstant = O0.g_2.d
            return (a.toRawBits().toLong() shl 32) or (b.toRawBits().toLong() and 0xFFFFFFFFL)
        }

        /**
         * Bit 0x20 of defaultsMask discards spanStyles and uses an empty list. Placeholders are
         * always empty. The built paragraph is then wrapped with maxLines, false and the
         * constraints.
         */
        @JvmStatic
        fun createParagraph(
            text: String,
            style: A_2,
            constraints: Long,
            density: O0.b_2,
            fontFamilyResolver: H0.n_2,
            spanStyles: List<Any?>,
            maxLines: Int,
            defaultsMask: Int,
        ): C0.a_2 {
            val annotations = if ((defaultsMask and 0x20) != 0) emptyList() else spanStyles
            val placeholders = emptyList<Any?>()
            return C0.a_2(
                K0.d_2(text, style, annotations, placeholders, fontFamilyResolver, density),
                maxLines,
                false,
                constraints,
            )
        }

        /**
         * The lambda handed to l0 writes into the IntRef. The value is read only after l0 returns,
         * and it stays 0 if the lambda never sets it.
         */
        @JvmStatic
        suspend fun readIntFromChannel(source: G_2, channel: ReadableByteChannel): Int {
            val result = Ref.IntRef()
            (source as io.ktor.utils.io.F_2).l0(1, p0_2(1, result, channel))
            return result.element
        }

        /**
         * Yields 0.74 or 0.6 depending on pickThemedFloat's choice, inside its own composer group.
         */
        @JvmStatic
        fun getMediumEmphasisAlpha(composer: O.n_2?): Float {
            val composerImpl = composer as O.r_2
            composerImpl.S(1999054879)
            val alpha = pickThemedFloat(0.74f, 0.6f, composerImpl)
            composerImpl.s(false)
            return alpha
        }

        /**
         * Each dimension resolves in a fixed order: an explicit size (l or k), then its own
         * dimension resource (p or o), then the shared resource q. If all are null, the size stays
         * null. All four drawables use the same width and height and the same n setting.
         */
        @JvmStatic
        fun applyCompoundDrawables(view: TextView, vectorTextViewParams: S3.a_2) {
            val sharedSizeResId = vectorTextViewParams.q
            var drawableHeight: Int? = vectorTextViewParams.l
            if (drawableHeight == null) {
                val heightResId = vectorTextViewParams.p
                drawableHeight = if (heightResId != null)
                    view.context.resources.getDimensionPixelSize(
                        heightResId.toInt(),
                    ) else null
                if (drawableHeight == null) {
                    drawableHeight = sharedSizeResId?.let { view.context.resources.getDimensionPixelSize(it.toInt()) }
                }
            }

            var drawableWidth: Int? = vectorTextViewParams.k
            if (drawableWidth == null) {
                val widthResId = vectorTextViewParams.o
                drawableWidth = if (widthResId != null)
                    view.context.resources.getDimensionPixelSize(
                        widthResId.toInt(),
                    ) else null
                if (drawableWidth == null) {
                    drawableWidth = sharedSizeResId?.let { view.context.resources.getDimensionPixelSize(it.toInt()) }
                }
            }

            // A drawable given directly in e wins. Only when e is null is resource a loaded
            // through HttpStatusUtils.p. A missing slot stays null and clears that side.
            val startRes = vectorTextViewParams.e ?: vectorTextViewParams.a?.let { HttpStatusUtils.p(view.context, it.toInt()) }
            val startDrawable = startRes?.let {
                S5.d_2.b0(it, view.context, drawableWidth, drawableHeight).apply {
                    S5.d_2.e0(this, vectorTextViewParams.n)
                }
            }
            val endRes = vectorTextViewParams.f ?: vectorTextViewParams.b?.let { HttpStatusUtils.p(view.context, it.toInt()) }
            val endDrawable = endRes?.let {
                S5.d_2.b0(it, view.context, drawableWidth, drawableHeight).apply {
                    S5.d_2.e0(
                        this,
                        vectorTextViewParams.n,
                    )
                }
            }
            val bottomRes = vectorTextViewParams.g ?: vectorTextViewParams.c?.let { HttpStatusUtils.p(view.context, it.toInt()) }
            val bottomDrawable = bottomRes?.let {
                S5.d_2.b0(it, view.context, drawableWidth, drawableHeight).apply {
                    S5.d_2.e0(this, vectorTextViewParams.n)
                }
            }
            val topRes = vectorTextViewParams.h ?: vectorTextViewParams.d?.let { HttpStatusUtils.p(view.context, it.toInt()) }
            val topDrawable = topRes?.let {
                S5.d_2.b0(it, view.context, drawableWidth, drawableHeight).apply {
                    S5.d_2.e0(
                        this,
                        vectorTextViewParams.n,
                    )
                }
            }
            // setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom. When i is
            // true, the end drawable goes left and the start drawable goes right.
            if (vectorTextViewParams.i) {
                view.setCompoundDrawablesWithIntrinsicBounds(
                    endDrawable,
                    topDrawable,
                    startDrawable,
                    bottomDrawable,
                )
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(
                    startDrawable,
                    topDrawable,
                    endDrawable,
                    bottomDrawable,
                )
            }
            // An explicit padding in j wins. The resource in m is used only when j is null. When
            // both are null, the view's current padding is left unchanged.
            vectorTextViewParams.j?.toInt()?.let { view.compoundDrawablePadding = it }
                ?: vectorTextViewParams.m?.toInt()?.let { resId ->
                    view.compoundDrawablePadding =
                        view.context.resources.getDimensionPixelSize(resId)
                }
        }

        @JvmStatic
        fun parseHttpProtocolVersion(value: CharSequence): x_2 {
            // Splits on both '/' and '.', so "HTTP/1.1" gives ["HTTP", "1", "1"]. "HTTP/2" gives
            // two parts and fails the check with IllegalStateException. A non-numeric part throws
            // NumberFormatException from toInt.
            val split = value.split('/', '.')
            check(split.size == 3) {
                "Failed to parse HttpProtocolVersion. Expected format: protocol/major.minor, " +
                    "but actual: $value"
            }

            val name = split[0]
            val major = split[1].toInt()
            val minor = split[2].toInt()

            // The three known HTTP versions return shared instances. Any other name or number pair
            // produces a new x_2.
            return when {
                name == "HTTP" && major == 1 && minor == 0 -> x_2.f
                name == "HTTP" && major == 1 && minor == 1 -> x_2.e
                name == "HTTP" && major == 2 && minor == 0 -> x_2.d
                else -> x_2(name, major, minor)
            }
        }

        /**
         * Closes the channel with a CancellationException as the cause.
         */
        @JvmStatic
        fun cancelChannel(k: K) {
            (k as io.ktor.utils.io.F_2).close(CancellationException("Channel has been cancelled"))
        }

        /**
         * Chooses between two values from the color provided through m0_2.a and the g() flag read
         * through g0_2.a. When g() is true, dark is chosen if r(color) is at most 0.5. Otherwise
         * dark is chosen if r(color) is at least 0.5. Exactly 0.5 picks dark either way.
         */
        @JvmStatic
        fun pickThemedFloat(light: Float, dark: Float, composer: O.n_2?): Float {
            val composerImpl = composer as O.r_2
            composerImpl.S(-1528360391)
            val color = (composerImpl.l(m0_2.a) as g0.s_2).a
            val isLightTheme = (composerImpl.l(g0_2.a) as J.e0_2).g()
            val useDark =
                if (isLightTheme) {
                    !(g0.F_2.r(color) > 0.5)
                } else {
                    !(g0.F_2.r(color) < 0.5)
                }
            val result = if (useDark) {
                dark
            } else {
                light
            }
            composerImpl.s(false)
            return result
        }

        /**
         * Walks the views produced by l0_2 and calls c() on every entry of each view's state, last
         * entry first. Views with no state get an empty one attached along the way.
         */
        @JvmStatic
        fun releaseViewListeners(view: View) {
            for (child in sequence<View>(l0_2(view, null))) {
                val listenerLists = getViewTagState(child).a

                for (i in listenerLists.indices.reversed()) {
                    val disposable = listenerLists[i]
                    (disposable as v0.J0_2).a.c()
                }
            }
        }

        /**
         * Combines two tests into two bits: 1 when weight compares at or above z_2.g, and 2 when
         * v_2.a(bits, 1) is true. Both give 3 and neither gives 0.
         */
        @JvmStatic
        fun computeSignState(weight: z_2, bits: Int): Int {
            val comparison = weight.a(z_2.g)
            val scaleX = comparison >= 0
            val flagged = v_2.a(bits, 1)
            val scaleY =
                if (flagged && scaleX) {
                    3
                } else if (scaleX) {
                    1
                } else if (flagged) {
                    2
                } else {
                    0
                }
            return scaleY
        }

        @JvmStatic
        fun readTableMetadata(buffer: MappedByteBuffer): x1.b_2 {
            // Works on a duplicate, so the caller's buffer keeps its own position and byte order
            // while this method seeks and switches to little-endian.
            val duplicated = buffer.duplicate()
            duplicated.order(ByteOrder.BIG_ENDIAN)
            duplicated.position(duplicated.position() + 4)

            // Reads the table count as unsigned 16 bits. A count above 100 is rejected before any
            // records are scanned.
            val numTables = duplicated.getShort().toInt() and 0xFFFF
            if (numTables > 100) {
                throw IOException("Cannot read metadata.")
            }
            duplicated.position(duplicated.position() + 6)

            // Tag of the "meta" table.
            val META: Int = 0x6D657461
            var metaOffset = -1L

            // Each directory record is 16 bytes: tag, 4 skipped bytes, unsigned offset, and 4 more
            // skipped bytes. The scan stops at the first matching tag.
            for (i in 0 until numTables) {
                val tag = duplicated.getInt()
                duplicated.position(duplicated.position() + 4)
                val offset = duplicated.getInt().toLong() and 0xFFFFFFFFL
                duplicated.position(duplicated.position() + 4)
                if (META == tag) {
                    metaOffset = offset
                    break
                }
            }
            if (metaOffset != -1L) {
                // metaOffset is absolute, so moving by its difference from the current position
                // lands exactly on it. The next 12 bytes are skipped to reach the entry count.
                val jumpLength = (metaOffset - duplicated.position()).toInt()

                duplicated.position(duplicated.position() + jumpLength)
                duplicated.position(duplicated.position() + 12)

                val entriesCount = duplicated.getInt().toLong() and 0xFFFFFFFFL

                // Entries are 12 bytes each: a tag, an offset relative to metaOffset, and an
                // ignored int. The first entry with either accepted tag ends the search.
                for (i in 0 until entriesCount) {
                    val entryTag = duplicated.getInt()
                    val entryOffset = duplicated.getInt().toLong() and 0xFFFFFFFFL
                    duplicated.getInt()

                    if ((1164798569 == entryTag || 1701669481 == entryTag)) {
                        duplicated.position((entryOffset + metaOffset).toInt())
                        val table = x1.b_2()
                        // From here ints are little-endian. a is the position plus the int stored
                        // there, and b is a minus the int stored at a. For example, with position
                        // 1000 and 20 stored there, a = 1020; if 8 is stored at 1020, b = 1012. c
                        // is the short read at b.
                        duplicated.order(ByteOrder.LITTLE_ENDIAN)
                        val pos = duplicated.getInt(duplicated.position())
                        val mutableBufferSlice = duplicated.position() + pos
                        table.d = duplicated
                        table.a = mutableBufferSlice
                        table.b = mutableBufferSlice - duplicated.getInt(mutableBufferSlice)
                        val value = table.b
                        table.c = (table.d as ByteBuffer).getShort(value).toInt()
                        return table
                    }
                }
            }
            // Reached both when no meta record exists and when no entry matches, so the two cases
            // give the same error.
            throw IOException("Cannot read metadata.")
        }

        @JvmStatic
        fun readShortFromSource(source: i_2): Short {
            // The fast path needs strictly more than 2 bytes between d and e. Exactly 2 remaining
            // bytes take the slower path through U4.d_2.c.
            if (source.e - source.d > 2) {
                val p = source.d
                val result = source.c.getShort(p)
                source.d = source.d + 2
                return result
            }
            // When U4.d_2.c returns null, p_2.a(2) is called. If it returns normally, a
            // NullPointerException follows, so null never leaves this method.
            val buffer: U4.b_2 = U4.d_2.c(source, 2) ?: run {
                p_2.a(2)
                throw NullPointerException()
            }
            if (buffer.c - buffer.b < 2) {
                throw EOFException("Not enough bytes to read a short integer of size 2.")
            } else {
                val short = buffer.a.getShort(buffer.b)
                // After the read, c(2) is called on the buffer and the buffer is passed back with
                // the source to U4.d_2.a.
                buffer.c(2)
                U4.d_2.a(source, buffer)
                return short
            }
        }

        @JvmStatic
        fun getFocusOwnerBounds(node: q_2): w_2 {
            val calculatedBounds = n_2.f(node) as s_2
            return (calculatedBounds.focusOwner as g_2).c
        }

        /**
         * Any swapKey other than 1 takes the second order. The two calls place the (j, h) and (i,
         * g) pairs in opposite positions.
         */
        @JvmStatic
        fun swapOffsetComponents(swapKey: Int, packed: Long): Long {
            return if (swapKey == 1) {
                S5.d_2.a(O0.a_2.j(packed), O0.a_2.h(packed), O0.a_2.i(packed), O0.a_2.g(packed))
            } else {
                S5.d_2.a(O0.a_2.i(packed), O0.a_2.g(packed), O0.a_2.j(packed), O0.a_2.h(packed))
            }
        }

        /**
         * Compares exact runtime classes, so a subclass instance never matches its parent.
         */
        @JvmStatic
        fun isSameClass(a: Any, b: Any): Boolean {
            return a.javaClass == b.javaClass
        }

        /**
         * A null context counts as destroyed. The Activity branch must come before the
         * ContextWrapper branch, since an Activity is also a ContextWrapper. Wrappers are
         * unwrapped recursively, and a wrapper whose base is null counts as alive.
         */
        @JvmStatic
        fun isContextDestroyed(context: Context?): Boolean {
            return when (context) {
                null -> true
                is Activity -> {
                    if (context.isFinishing) true else context.isDestroyed
                }
                is ContextWrapper -> {
                    val baseContext = context.baseContext
                    if (baseContext != null) isContextDestroyed(baseContext)
                    else false
                }
                else -> false
            }
        }

        /**
         * Yields 1.0 or 0.87 depending on pickThemedFloat's choice.
         */
        @JvmStatic
        fun getHighEmphasisAlpha(composer: O.n_2?): Float {
            val composerImpl = composer as O.r_2
            composerImpl.S(629162431)
            val alpha = pickThemedFloat(1.0f, 0.87f, composerImpl)
            composerImpl.s(false)
            return alpha
        }

        /**
         * Both candidates are 0.38, so the result never depends on the theme. The composer group
         * is still opened and closed.
         */
        @JvmStatic
        fun getDisabledAlphaDark(composer: O.n_2?): Float {
            val composerImpl = composer as O.r_2
            composerImpl.S(621183615)
            val alpha = ViewHelpers.pickThemedFloat(0.38f, 0.38f, composerImpl)
            composerImpl.s(false)
            return alpha
        }

        /**
         * a and c bound x, and b and d bound y. If a is greater than c, no x passes and the result
         * is false.
         */
        @JvmStatic
        fun containsPoint(bounds: f0.d_2, x: Float, y: Float): Boolean {
            // Edges count as inside.
            return x <= bounds.c && bounds.a <= x && y <= bounds.d && bounds.b <= y
        }

        /**
         * With count 3 it appends "?,?,?". Zero or a negative count appends nothing.
         */
        @JvmStatic
        fun appendPlaceholders(builder: StringBuilder, count: Int) {
            for (i in 0 until count) {
                builder.append("?")
                if (i < count - 1) builder.append(",")
            }
        }

        @JvmStatic
        fun findLineBoundary(layout: Layout, offset: Int, towardStart: Boolean): Int {
            if (offset <= 0) return 0
            if (offset >= layout.text.length) return layout.lineCount - 1

            val lineIndex = layout.getLineForOffset(offset)
            val lineStart = layout.getLineStart(lineIndex)
            val lineEnd = layout.getLineEnd(lineIndex)

            if (lineStart != offset && lineEnd != offset) {
                return lineIndex
            }

            if (lineStart == offset) {
                return if (towardStart) lineIndex - 1 else lineIndex
            } else {
                return if (towardStart) lineIndex else lineIndex + 1
            }
        }

        /**
         * The value is converted to Long before HttpStatusUtils.i(port) runs. If S5.d_2.q throws
         * or the cast fails, that call is skipped.
         */
        @JvmStatic
        suspend fun awaitLongValue(key: K, port: N_2, value: Long): Long {
            val result = (S5.d_2.q(key, port, value) as Number).toLong()
            HttpStatusUtils.i(port)
            return result
        }

        @JvmStatic
        fun getClassNameForLog(obj: Any?): String? {
            if (obj == null) {
                return null
            }
            // canonicalName is null for anonymous and local classes, so the simple name is used
            // for those.
            return obj.javaClass.canonicalName ?: obj.javaClass.simpleName
        }

        /**
         * Creates the state on first access and stores it under a fixed tag key. Later calls
         * return the same instance for as long as that tag is not replaced.
         */
        @JvmStatic
        fun getViewTagState(view: View): r1.a_2 {
            var tag = view.getTag(2131362451) as r1.a_2?
            if (tag == null) {
                tag = r1.a_2()
                view.setTag(2131362451, tag)
            }
            return tag
        }

        /**
         * A non-null theme wraps the context with that theme and applies the configuration of the
         * theme's own resources. A null theme loads through the original context unchanged.
         */
        @JvmStatic
        fun getDrawableForTheme(context: Context, resId: Int, theme: Resources.Theme?): Drawable? {
            var context = context
            if (theme != null) {
                val themedContext = n.d_2(context)
                themedContext.b = theme
                val resources = theme.resources
                themedContext.a(resources.configuration)
                context = themedContext
            }
            return HttpStatusUtils.p(context, resId)
        }
    }
}
