/*
 * Holds unrelated static helpers in the companion of an abstract class. They cover float and
 * integer interpolation, packing floats into a Long, query-string splitting with whitespace
 * trimming, Compose helpers that remember a vector painter and read string resources, byte-channel
 * read and write commits, and image-header probing that rewinds its input after each parser. g
 * builds the image registry by adding decoders, encoders, model loaders and transcoders in a fixed
 * order, then lets each module add its own. Several companion fields cache values filled on first
 * use: D keeps one shared instance, u a built icon, v a reflected trace method, and m a reflected
 * field. F depends on c, which depends on P and O, and G depends on h.
 */
package com.bumptech.glide

import A.L_2
import J.f1
import a3.A_2
import a3.C_2
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.ColorFilter
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.Trace
import android.util.Log
import android.view.View
import android.widget.CompoundButton

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.core.view.c0_2
import androidx.fragment.app.G0_2

import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule
import com.bumptech.glide.load.ImageHeaderParser.ImageType

import d3.G_2
import d3.t_2
import d3.x_2

import g0.F_2
import g0.s_2

import i.P_2

import io.ktor.utils.io.N_2
import io.ktor.utils.io.X_2
import io.ktor.utils.io.internal.u_2

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URL
import java.nio.ByteBuffer
import java.util.Arrays

import k0.y_2
import k0.z_2

import kotlin.math.roundToInt

import u4.B_2
import u4.D_2

import v0.g0_2

/**
 * Only the companion's helpers have bodies here; subclasses supply p() and x().
 */
abstract class c_2 {

    abstract fun p(): Int

    abstract fun x(): Boolean

    companion object {
        /**
         * Counter that i() lowers by one per call and never takes below zero.
         */
        @JvmField
        var a: Int = 0

        @JvmField
        @Volatile
        var b: L2.d_2? = null

        /**
         * Instance cached by D(). It is volatile so the read outside the lock sees an instance
         * that is fully built.
         */
        @JvmField
        @Volatile
        var c: L2.c_2? = null

        @JvmField
        var d: k0.d_2? = null

        /**
         * Icon cached by u() after its first build. Later calls return the same object.
         */
        @JvmField
        var e: k0.d_2? = null

        /**
         * Trace tag value read by reflection in v(). It is set together with g and only used once
         * g is non-null.
         */
        @JvmField
        var f: Long = 0L

        /**
         * Reflected isTagEnabled method. It stays null until Trace.isEnabled fails to link in v(),
         * and after that v() always takes the reflection path.
         */
        @JvmField
        var g: Method? = null

        /**
         * Reflected mButtonDrawable field used by m() below API 23. It is cleared after an access
         * failure, so later calls return null.
         */
        @JvmField
        var h: Field? = null

        /**
         * Set once m() has tried the reflective lookup, whether or not it succeeded, so the lookup
         * is never repeated.
         */
        @JvmField
        var i: Boolean = false

        @JvmStatic
        fun A(start: Float, stop: Float, fraction: Float): Float {
            // Linear interpolation that is exact at both ends. For example, A(10f, 20f, 0.25f) =
            // 0.75*10 + 20*0.25 = 12.5, and fraction outside 0..1 extrapolates.
            return (1 - fraction) * start + stop * fraction
        }

        @JvmStatic
        fun B(start: Int, stop: Int, fraction: Float): Int {
            // The difference is scaled and rounded to the nearest integer, with ties toward
            // positive infinity. For example, B(0, 10, 0.25f) = 0 + round(2.5) = 3, and B(10, 0,
            // 0.25f) = 10 + round(-2.5) = 8.
            return start + (fraction * (stop - start).toDouble()).roundToInt()
        }

        @JvmStatic
        fun C(function: () -> Any?) = t0.h_2(function)

        @JvmStatic
        fun D(context: Context): L2.c_2 {
            val applicationContext = context.applicationContext
            // Fast path without the lock. The instance is built from the application context, so
            // the caller's context is never kept.
            c?.let { return it }
            // Rechecks c under the class lock, so threads that raced past the fast path share the
            // first instance rather than each creating one.
            synchronized(L2.c_2::class.java) {
                val existingInstance = c
                if (existingInstance == null) {
                    val newInstance = L2.c_2(C2.c_2(applicationContext, 0), 0)
                    c = newInstance
                    return newInstance
                }
                return existingInstance
            }
        }

        @JvmStatic
        fun E(packed: Long, value: Float): Long {
            // toLong() sign-extends, so a negative float such as -1f (bits 0xBF800000) would
            // become 0xFFFFFFFFBF800000. The mask keeps only the low 32 bits so the high word of
            // packed survives the OR. Callers must pass a packed value whose low 32 bits are zero.
            val valueLong = value.toBits().toLong() and 0x00000000FFFFFFFF
            O0.n_2.b
            return packed or valueLong
        }

        // Parses a query string into parameters; at most 1000 pairs are read.
        @JvmStatic
        fun F(query: String): B_2 {
            val charCount = query.length
            // An empty query returns the shared u4.k_2.c result without creating a builder.
            if (charCount - 1 < 0) {
                return u4.k_2.c
            }
            val queryParameterList = android.support.v4.media.session.a_2.d()
            var lastPos = 0
            var equalsPos = -1
            var pairCount = 0
            // Each '&' closes one segment, and only the first '=' after the last '&' marks the
            // split, so in "a=b=c" the name is "a" and the value is "b=c". Once the cap is
            // reached, the loop still runs but its body is skipped.
            repeat(query.length) { index ->
                if (pairCount != 1000) {
                    val currentChar = query[index]
                    if (currentChar == '&') {
                        c(queryParameterList, query, lastPos, equalsPos, index, false)
                        // The count includes segments that c drops, such as the empty ones in
                        // "&&". For "a=1&b", the first call covers 0..3 with '=' at 1, giving name
                        // "a" and value "1".
                        pairCount++
                        lastPos = index + 1
                        equalsPos = -1
                    } else if (currentChar == '=' && equalsPos == -1) {
                        equalsPos = index
                    }
                }
            }
            // The text after the last '&' is a segment of its own, so "a=1&b" also adds "b" with
            // an empty value list. When the cap was reached in the loop, this tail is dropped.
            if (pairCount != 1000) {
                c(queryParameterList, query, lastPos, equalsPos, query.length, false)
            }
            return queryParameterList.k()
        }

        // Remembers a painter for the given image vector.
        @JvmStatic
        fun G(vector: k0.d_2, composer: O.n_2): k0.B_2 {
            val composerImpl = composer as O.r_2
            composerImpl.S(1413834416)
            val density = composerImpl.l(g0_2.e) as O0.b_2
            val genId = vector.j
            composerImpl.S(511388516)
            // Both calls run, not short-circuited, so the composer records the generation id and
            // the density in every composition.
            val changed = composerImpl.f(genId) or composerImpl.f(density)
            var painter = composerImpl.I()
            // The painter is rebuilt when the vector's generation id or the density changed, or
            // when the slot still holds the empty marker O.m_2.a. Otherwise the stored painter is
            // reused.
            if (changed || painter === O.m_2.a) {
                val rootGroup = k0.a_2()
                h(rootGroup, vector.f)
                val intrinsicSize = n0.c_2.f(density.V(vector.b), density.V(vector.c))
                val width = vector.d
                // A NaN viewport width or height falls back to the matching side of the intrinsic
                // size, which is computed from vector.b and vector.c through density.V.
                val viewportWidth = if (width.isNaN()) f0.f_2.d(intrinsicSize) else width
                val height = vector.e
                val viewportSize = n0.c_2.f(viewportWidth, if (height.isNaN()) f0.f_2.b(intrinsicSize) else height)
                val vectorPainter = k0.B_2(rootGroup)
                val tintColor = vector.g
                // No color filter is built when the tint equals s_2.h, and the tint state is set
                // to null.
                val tintFilter = if (tintColor != s_2.h) {
                    val sdkInt = Build.VERSION.SDK_INT
                    val blendMode = vector.h
                    // From API 29 the filter comes from g0.m_2.a.a. Older versions build a
                    // PorterDuffColorFilter from the converted color and blend mode.
                    val colorFilter: ColorFilter = if (sdkInt >= 29) {
                        g0.m_2.a.a(tintColor, blendMode)
                    } else {
                        PorterDuffColorFilter(F_2.v(tintColor), F_2.x(blendMode))
                    }
                    g0.l_2(tintColor, blendMode, colorFilter)
                } else {
                    null
                }
                val intrinsicSizeValue = f0.f_2(intrinsicSize)
                val sizeState = vectorPainter.d
                sizeState.setValue(intrinsicSizeValue)
                val autoMirror = vector.i
                val autoMirrorState = vectorPainter.e
                autoMirrorState.setValue(autoMirror)
                val vectorComponent = vectorPainter.f
                val tintFilterState = vectorComponent.g
                tintFilterState.setValue(tintFilter)
                val viewportSizeValue = f0.f_2(viewportSize)
                val viewportSizeState = vectorComponent.i
                viewportSizeState.setValue(viewportSizeValue)
                vectorComponent.c = vector.a
                // The new painter goes into the composer slot read by I(), so the next composition
                // reuses it unless the conditions above change.
                composerImpl.d0(vectorPainter)
                painter = vectorPainter
            }
            // The two s(false) calls close the two groups opened with S(...) above. Removing or
            // reordering either call unbalances the composer's groups.
            composerImpl.s(false)
            val result = painter as k0.B_2
            composerImpl.s(false)
            return result
        }

        @JvmStatic
        fun H(view: View, owner: T1.h_2?) {
            // The owner is stored as a view tag under a fixed resource id, and a null owner is
            // stored as it is.
            view.setTag(2131362710, owner)
        }

        @JvmStatic
        fun I(view: View, show: Boolean) {
            // The call on a fresh c0_2.a(view) wrapper runs before a second wrapper is configured
            // with alpha, duration, interpolator and end action, then started with f().
            c0_2.a(view).b()
            val animator = c0_2.a(view)
            animator.a(0.0f)
            animator.h()
            animator.c(view.context.getResources().getInteger(2131427399).toLong())
            animator.d(C1.b_2())
            val endAction = M3.n_2(view, show)
            // The end action goes on the view's own animator. When animator.a.get() yields no
            // view, no end action is set.
            val targetView = animator.a.get() as View?
            targetView?.animate()?.withEndAction(endAction)
            animator.f()
        }

        @JvmStatic
        fun J(
            resId: Int,
            args: Array<out Any?>,
            composer: O.n_2
        ): String {
            val compositionLocal = AndroidCompositionLocals_androidKt.a
            val composerImpl = composer as O.r_2
            // The value read here is discarded. Only the call on the composer is kept before the
            // Context is read.
            composerImpl.l(compositionLocal)
            return (composerImpl.l(AndroidCompositionLocals_androidKt.b) as Context)
                .getResources()
                .getString(resId, *Arrays.copyOf(args, args.size))
        }

        @JvmStatic
        fun K(composer: O.n_2, resId: Int): String {
            val compositionLocal = AndroidCompositionLocals_androidKt.a
            val composerImpl = composer as O.r_2
            composerImpl.l(compositionLocal)
            return (composerImpl.l(AndroidCompositionLocals_androidKt.b) as Context)
                .getResources()
                .getString(resId)
        }

        @JvmStatic
        fun L(rect: c1.f_2): L_2 {
            val left = rect.a
            val right = rect.c
            // The L_2 arguments are passed in a, b, c, d order of the rectangle's fields.
            return L_2(left, rect.b, right, rect.d)
        }

        @JvmStatic
        fun M(value: Int): String {
            return if (j(value, 0)) {
                "Blocking"
            } else if (j(value, 1)) {
                "Optional"
            } else if (j(value, 2)) {
                "Async"
            } else {
                // Values other than 0, 1 and 2 are formatted through L1.a_2.h with the raw number,
                // instead of a fixed "Invalid" as in N.
                L1.a_2.h("Invalid(value=", value, ')')
            }
        }

        @JvmStatic
        fun N(value: Int): String {
            return if (k(value, 0)) {
                "None"
            } else if (k(value, 1)) {
                "Characters"
            } else if (k(value, 2)) {
                "Words"
            } else if (k(value, 3)) {
                "Sentences"
            } else {
                "Invalid"
            }
        }

        @JvmStatic
        fun O(startIndex: Int, endIndex: Int, string: CharSequence): Int {
            var index = endIndex
            // Moves the end back over trailing whitespace, never past startIndex. For example,
            // with "  ab ", O(2, 5, s) is 4.
            while (index > startIndex && string[index - 1].isWhitespace()) {
                index--
            }
            return index
        }

        @JvmStatic
        fun P(startIndex: Int, endIndex: Int, string: CharSequence): Int {
            var index = startIndex
            // Moves the start forward over leading whitespace, never past endIndex. For example,
            // P(0, 5, "  ab ") is 2, and an all-blank range returns endIndex.
            while (index < endIndex && string[index].isWhitespace()) {
                index++
            }
            return index
        }

        // Waits until at least minBytes are readable, then returns the current chunk.
        @JvmStatic
        suspend fun Q(state: u_2, minBytes: Int): U4.b_2? {
            val available = state.a
            // When fewer than minBytes are already held, any partial count is handed back through
            // state.e and zeroed before k0(minBytes) is awaited.
            if (available < minBytes) {
                if (available > 0) {
                    (state.e as io.ktor.utils.io.internal.s_2).a(available)
                    state.a = 0
                }
                (state.b as io.ktor.utils.io.F_2).k0(minBytes)
            }
            // When state.b(minBytes) yields null, a chunk of at least one byte is tried instead,
            // so the result can be shorter than minBytes or null.
            return state.b(minBytes) ?: state.b(1)
        }

        @JvmStatic
        fun a(first: Float, second: Float): Long {
            val firstBits = first.toRawBits().toLong()
            // The first float fills the high 32 bits and the second the low 32 bits. For example,
            // a(1f, 2f) = 0x3F800000_40000000. The mask stops a negative second value from
            // spreading into the high word.
            val packed = (second.toRawBits().toLong() and 0xffffffffL) or (firstBits shl 32)
            f0.a_2.b
            return packed
        }

        @JvmStatic
        fun b(function: (O.n_2, Int) -> Unit, composer: O.n_2, changed: Int) {
            val composerImpl = composer as O.r_2
            composerImpl.T(-1322912246)
            // When the low bits under 0xe of changed are zero, the state is computed from
            // composerImpl.h(function): 4 if it returns true, else 2, ORed into changed.
            val dirty = if ((changed and 0xe) == 0) {
                (if (composerImpl.h(function)) 4 else 2) or changed
            } else {
                changed
            }
            // The body is skipped only when (dirty and 0xb) is exactly 2 and A() returns true.
            // Otherwise function runs with dirty masked to 0xe.
            if ((dirty and 0xb) == 2 && composerImpl.A()) {
                composerImpl.N()
            } else {
                function.invoke(composerImpl, dirty and 0xe)
            }
            val scope = composerImpl.u()
            if (scope != null) {
                // The restart lambda receives the original changed value, not dirty, so a restart
                // recomputes the state from scratch.
                scope.d = f1(function, changed, 0)
            }
        }

        @JvmStatic
        fun c(
            builder: D_2,
            query: String,
            pos: Int,
            equalsPos: Int,
            limit: Int,
            decode: Boolean
        ) {
            // A segment without '=' is trimmed as a whole and added as a name with an empty value
            // list.
            if (equalsPos == -1) {
                val nameStart = P(pos, limit, query)
                val nameEnd = O(nameStart, limit, query)
                // A name that is empty after trimming drops the whole segment, including any
                // value, so " =x" adds nothing.
                if (nameEnd <= nameStart) {
                    return
                }
                val name = if (decode) {
                    u4.b_2.e(nameStart, nameEnd, 12, false, query)
                } else {
                    query.substring(nameStart, nameEnd)
                }
                builder.a(name, emptyList<String>())
                return
            }
            // The value starts just after the '=' and runs to limit. Any later '=' stays inside
            // the value.
            val valuePos = equalsPos + 1
            val nameStart = P(pos, equalsPos, query)
            val nameEnd = O(nameStart, equalsPos, query)
            if (nameEnd <= nameStart) {
                return
            }
            val name = if (decode) {
                u4.b_2.e(nameStart, nameEnd, 12, false, query)
            } else {
                query.substring(nameStart, nameEnd)
            }
            // The value may be empty after trimming, so "a=" adds "a" with the value "".
            val valueStart = P(valuePos, limit, query)
            val valueEnd = O(valueStart, limit, query)
            val value: String
            if (decode) {
                value = u4.b_2.e(valueStart, valueEnd, 8, true, query)
            } else {
                value = query.substring(valueStart, valueEnd)
            }
            builder.b(name, value)
        }

        @JvmStatic
        fun d(view: View): G0_2 {
            val alpha = view.alpha
            val visibility = view.visibility
            // A fully transparent view that is VISIBLE (0) counts as INVISIBLE. The alpha check
            // only applies at visibility 0, so alpha 0 with visibility 8 still gives GONE.
            if (alpha == 0.0f && visibility == 0) return G0_2.INVISIBLE
            if (visibility == 0) return G0_2.VISIBLE
            if (visibility == 4) return G0_2.INVISIBLE
            if (visibility == 8) return G0_2.GONE
            // Any visibility code other than 0, 4 or 8 throws rather than picking a default.
            throw IllegalArgumentException(O.c_2.m(visibility, "Unknown visibility "))
        }

        @JvmStatic
        suspend fun e(channel: N_2, source: T4.a_2, count: Int) {
            // Channels that are not X_2 take the copy path in f, and count is then ignored.
            if (channel !is X_2) {
                f(channel, source)
            } else {
                val state = (channel as io.ktor.utils.io.F_2).h
                if (count >= 0) {
                    val locked = state.a
                    // A count in 0..state.a commits. For example, with 10 bytes held and count 4,
                    // state.a becomes 6 and k is called with 4.
                    if (count <= locked) {
                        state.a = locked - count
                        val owner = state.b as io.ktor.utils.io.F_2
                        val byteBuffer = state.c as ByteBuffer
                        val capacity = state.e as io.ktor.utils.io.internal.s_2
                        owner.k(byteBuffer, capacity, count)
                        // Any bytes still held after the commit, the remaining 6 in the example,
                        // are handed back through state.e before a0() and i0() run.
                        val remaining = state.a
                        if (remaining > 0) {
                            (state.e as io.ktor.utils.io.internal.s_2).a(remaining)
                            state.a = 0
                        }
                        (state.b as io.ktor.utils.io.F_2).a0()
                        (state.b as io.ktor.utils.io.F_2).i0()
                        return
                    }
                }
                // A count above the held bytes throws IllegalStateException with both numbers in
                // the message. A negative count throws IllegalArgumentException.
                if (count >= 0) {
                    throw IllegalStateException(
                        O.c_2.r(
                            O.c_2.v(count, "Unable to mark ", " bytes as written: only "),
                            state.a,
                            " were pre-locked."
                        )
                    )
                } else {
                    throw IllegalArgumentException(O.c_2.m(count, "Written bytes count shouldn't be negative: "))
                }
            }
        }

        @JvmStatic
        suspend fun f(channel: N_2, source: T4.a_2) {
            if (source is U4.b_2) {
                val byteChannel = channel as io.ktor.utils.io.F_2
                byteChannel.n0(source)
                // After n0, s0 is also called only when source.c exceeds source.b.
                if (source.c > source.b) {
                    byteChannel.s0(source)
                }
                // The source is always passed to k with U4.b_2.k once the write is done.
                source.k(U4.b_2.k)
            } else {
                throw UnsupportedOperationException("Only ChunkBuffer instance is supported.")
            }
        }

        // Builds the registry with the default decoders, encoders, model loaders and transcoders.
        @JvmStatic
        fun g(glide: b_2, modules: List<*>, annotationModule: k3.a_2?): k_2 {
            val bitmapPool = glide.b
            val glideContext = glide.d
            val applicationContext = glideContext.applicationContext
            val experiments = glideContext.h
            val registry = k_2()
            val defaultParser = d3.o_2()
            val parserRegistry = registry.g
            // The default parser is added under the parser list's own lock, so concurrent readers
            // of registry.g see either the list before the add or after it.
            synchronized(parserRegistry) {
                parserRegistry.a.add(defaultParser)
            }
            if (Build.VERSION.SDK_INT >= 27) {
                registry.i(x_2())
            }
            val resources = applicationContext.resources
            val parsers = registry.f()
            val arrayPool = glide.e
            val byteBufferGifDecoder = h3.a_2(applicationContext, parsers, bitmapPool, arrayPool)
            val fileDescriptorDecoder = G_2(bitmapPool, d3.r_2(4))
            val downsampler = t_2(registry.f(), resources.getDisplayMetrics(), bitmapPool, arrayPool)
            // Below API 28, or when the experiments map has no key for this class, both decoders
            // wrap the shared downsampler. Otherwise two d3.g_2 decoders are used. In each pair
            // the first is for ByteBuffer and the second for InputStream.
            val bitmapDecoders = if (Build.VERSION.SDK_INT < 28 || !experiments.a.containsKey(c_2::class.java)) {
                Pair(d3.f_2(downsampler, 0), d3.a_2(2, downsampler, arrayPool))
            } else {
                val streamDecoder = d3.g_2(1)
                Pair(d3.g_2(0), streamDecoder)
            }
            // The chosen decoders are reused below for the BitmapDrawable entries, so changing the
            // pair changes both outputs.
            val streamBitmapDecoder = bitmapDecoders.second
            val byteBufferBitmapDecoder = bitmapDecoders.first
            // From API 28, animation decoders for InputStream and ByteBuffer to Drawable are added
            // before any Bitmap entries.
            if (Build.VERSION.SDK_INT >= 28) {
                registry.d(
                    "Animation", InputStream::class.java, Drawable::class.java,
                    f3.b_2(n2.c_2(parsers, 5, arrayPool), 1)
                )
                registry.d(
                    "Animation", ByteBuffer::class.java, Drawable::class.java,
                    f3.b_2(n2.c_2(parsers, 5, arrayPool), 0)
                )
            }
            val resourceDrawableDecoder = f3.d_2(applicationContext)
            val bitmapEncoder = d3.b_2(arrayPool)
            val bitmapBytesTranscoder = T.n_2(3, 0.toByte())
            val gifBytesTranscoder = i3.c_2(1)
            val contentResolver = applicationContext.getContentResolver()
            registry.a(ByteBuffer::class.java, a3.c_2(2))
            registry.a(InputStream::class.java, L2.c_2(arrayPool, 15))
            registry.d("Bitmap", ByteBuffer::class.java, Bitmap::class.java, byteBufferBitmapDecoder)
            registry.d("Bitmap", InputStream::class.java, Bitmap::class.java, streamBitmapDecoder)
            // When Build.FINGERPRINT is exactly "robolectric", the downsampler-based
            // ParcelFileDescriptor decoder is skipped, and only the fileDescriptorDecoder entry
            // below is added.
            if (!"robolectric".equals(Build.FINGERPRINT)) {
                registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, d3.f_2(downsampler, 1))
            }
            registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, fileDescriptorDecoder)
            registry.d("Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java, G_2(bitmapPool, d3.r_2(1)))
            registry.c(Bitmap::class.java, Bitmap::class.java, C_2.b)
            registry.d("Bitmap", Bitmap::class.java, Bitmap::class.java, d3.E(0))
            registry.b(Bitmap::class.java, bitmapEncoder)
            registry.d("BitmapDrawable", ByteBuffer::class.java, BitmapDrawable::class.java, d3.a_2(resources, byteBufferBitmapDecoder))
            registry.d("BitmapDrawable", InputStream::class.java, BitmapDrawable::class.java, d3.a_2(resources, streamBitmapDecoder))
            registry.d("BitmapDrawable", ParcelFileDescriptor::class.java, BitmapDrawable::class.java, d3.a_2(resources, fileDescriptorDecoder))
            registry.b(BitmapDrawable::class.java, n2.e_2(bitmapPool, bitmapEncoder))
            registry.d("Animation", InputStream::class.java, h3.b_2::class.java, h3.i_2(parsers, byteBufferGifDecoder, arrayPool))
            registry.d("Animation", ByteBuffer::class.java, h3.b_2::class.java, byteBufferGifDecoder)
            registry.b(h3.b_2::class.java, d3.r_2(12))
            registry.c(S2.d_2::class.java, S2.d_2::class.java, C_2.b)
            registry.d("Bitmap", S2.d_2::class.java, Bitmap::class.java, d3.c_2(bitmapPool))
            registry.d("legacy_append", Uri::class.java, Drawable::class.java, resourceDrawableDecoder)
            registry.d("legacy_append", Uri::class.java, Bitmap::class.java, d3.a_2(1, resourceDrawableDecoder, bitmapPool))
            registry.j(com.bumptech.glide.load.data.h_2(2))
            registry.c(File::class.java, ByteBuffer::class.java, C_2(3))
            registry.c(File::class.java, InputStream::class.java, a3.i_2(a3.c_2(5)))
            registry.d("legacy_append", File::class.java, File::class.java, d3.E(2))
            registry.c(File::class.java, ParcelFileDescriptor::class.java, a3.i_2(a3.c_2(4)))
            registry.c(File::class.java, File::class.java, C_2.b)
            registry.j(com.bumptech.glide.load.data.m_2(arrayPool))
            if (!"robolectric".equals(Build.FINGERPRINT)) {
                registry.j(com.bumptech.glide.load.data.h_2(1))
            }
            val resourceStreamFactory = a3.g_2(applicationContext, 2)
            val resourceFileDescriptorFactory = a3.g_2(applicationContext, 0)
            val resourceDrawableFactory = a3.g_2(applicationContext, 1)
            // Each resource factory is registered for both the primitive and the boxed Int class,
            // so a lookup by either class finds it.
            registry.c(Int::class.javaPrimitiveType!!, InputStream::class.java, resourceStreamFactory)
            registry.c(Int::class.javaObjectType, InputStream::class.java, resourceStreamFactory)
            registry.c(Int::class.javaPrimitiveType!!, AssetFileDescriptor::class.java, resourceFileDescriptorFactory)
            registry.c(Int::class.javaObjectType, AssetFileDescriptor::class.java, resourceFileDescriptorFactory)
            registry.c(Int::class.javaPrimitiveType!!, Drawable::class.java, resourceDrawableFactory)
            registry.c(Int::class.javaObjectType, Drawable::class.java, resourceDrawableFactory)
            registry.c(Uri::class.java, InputStream::class.java, a3.g_2(applicationContext, 5))
            registry.c(Uri::class.java, AssetFileDescriptor::class.java, a3.g_2(applicationContext, 4))
            val resourceUriFactory = A_2(resources, 2)
            val resourceAssetFactory = A_2(resources, 0)
            val resourceInputStreamFactory = A_2(resources, 1)
            registry.c(Int::class.javaObjectType, Uri::class.java, resourceUriFactory)
            registry.c(Int::class.javaPrimitiveType!!, Uri::class.java, resourceUriFactory)
            registry.c(Int::class.javaObjectType, AssetFileDescriptor::class.java, resourceAssetFactory)
            registry.c(Int::class.javaPrimitiveType!!, AssetFileDescriptor::class.java, resourceAssetFactory)
            registry.c(Int::class.javaObjectType, InputStream::class.java, resourceInputStreamFactory)
            registry.c(Int::class.javaPrimitiveType!!, InputStream::class.java, resourceInputStreamFactory)
            registry.c(String::class.java, InputStream::class.java, a3.f_2(0))
            registry.c(Uri::class.java, InputStream::class.java, a3.f_2(0))
            registry.c(String::class.java, InputStream::class.java, C_2(6))
            registry.c(String::class.java, ParcelFileDescriptor::class.java, C_2(5))
            registry.c(String::class.java, AssetFileDescriptor::class.java, C_2(4))
            registry.c(Uri::class.java, InputStream::class.java, a3.a_2(applicationContext.getAssets(), 1))
            registry.c(Uri::class.java, AssetFileDescriptor::class.java, a3.a_2(applicationContext.getAssets(), 0))
            registry.c(Uri::class.java, InputStream::class.java, a3.g_2(applicationContext, 6))
            registry.c(Uri::class.java, InputStream::class.java, a3.g_2(applicationContext, 7))
            // From API 29, b3.b_2 loaders are added for Uri to InputStream and to
            // ParcelFileDescriptor, ahead of the content-resolver loaders.
            if (Build.VERSION.SDK_INT >= 29) {
                registry.c(Uri::class.java, InputStream::class.java, b3.b_2(applicationContext, InputStream::class.java))
                registry.c(Uri::class.java, ParcelFileDescriptor::class.java, b3.b_2(applicationContext, ParcelFileDescriptor::class.java))
            }
            registry.c(Uri::class.java, InputStream::class.java, a3.E(contentResolver, 2))
            registry.c(Uri::class.java, ParcelFileDescriptor::class.java, a3.E(contentResolver, 1))
            registry.c(Uri::class.java, AssetFileDescriptor::class.java, a3.E(contentResolver, 0))
            registry.c(Uri::class.java, InputStream::class.java, C_2(7))
            registry.c(URL::class.java, InputStream::class.java, b3.e_2())
            registry.c(Uri::class.java, File::class.java, a3.g_2(applicationContext, 3))
            registry.c(a3.j::class.java, InputStream::class.java, a3.f_2(1))
            registry.c(ByteArray::class.java, ByteBuffer::class.java, C_2(1))
            registry.c(ByteArray::class.java, InputStream::class.java, C_2(2))
            registry.c(Uri::class.java, Uri::class.java, C_2.b)
            registry.c(Drawable::class.java, Drawable::class.java, C_2.b)
            registry.d("legacy_append", Drawable::class.java, Drawable::class.java, d3.E(1))
            registry.k(Bitmap::class.java, BitmapDrawable::class.java, P_2(resources))
            registry.k(Bitmap::class.java, ByteArray::class.java, bitmapBytesTranscoder)
            registry.k(Drawable::class.java, ByteArray::class.java, n2.t_2(bitmapPool, 28, bitmapBytesTranscoder, gifBytesTranscoder))
            registry.k(h3.b_2::class.java, ByteArray::class.java, gifBytesTranscoder)
            if (Build.VERSION.SDK_INT >= 23) {
                val byteBufferVideoDecoder = G_2(bitmapPool, d3.r_2(2))
                registry.d("legacy_append", ByteBuffer::class.java, Bitmap::class.java, byteBufferVideoDecoder)
                registry.d("legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java, d3.a_2(resources, byteBufferVideoDecoder))
            }
            // Every element is treated as OkHttpGlideModule when its a(...) is called. An element
            // of another type fails with a cast error on access.
            @Suppress("UNCHECKED_CAST")
            val glideModules = modules as List<OkHttpGlideModule>
            for (glideModule in glideModules) {
                try {
                    glideModule.a(applicationContext, glide, registry)
                } catch (error: AbstractMethodError) {
                    throw IllegalStateException(
                        "Attempting to register a Glide v3 module. If you see this, you or one of your dependencies may be including Glide v3 even though you're using Glide v4. You'll need to find and remove (or update) the offending dependency. The v3 module name is: " + glideModule.javaClass.name,
                        error
                    )
                }
            }
            // The annotation module registers after every listed module, so its entries follow
            // theirs in the registry.
            if (annotationModule != null) {
                annotationModule.registerComponents(applicationContext, glide, registry)
            }
            // The registry returned has all default entries plus any added by the modules.
            return registry
        }

        // Copies the children of a vector group into the given group, recursing into subgroups.
        @JvmStatic
        fun h(target: k0.a_2, source: y_2) {
            // Children are read by position. Each copy is inserted into target at the same index.
            val count = source.j.size
            repeat(count) { index ->
                val child = source.j.get(index) as k0.A_2
                // Path children copy their fields into a new k0.f_2, calling c() after each
                // assignment. Flag n is set with the name, o with the fill and stroke fields, and
                // p with the trim fields.
                if (child is k0.C_2) {
                    val pathComponent = k0.f_2()
                    pathComponent.d = child.b
                    pathComponent.n = true
                    pathComponent.c()
                    pathComponent.s.f(child.c)
                    pathComponent.c()
                    pathComponent.c()
                    pathComponent.b = child.d
                    pathComponent.c()
                    pathComponent.c = child.e
                    pathComponent.c()
                    pathComponent.g = child.f
                    pathComponent.c()
                    pathComponent.e = child.g
                    pathComponent.c()
                    pathComponent.f = child.h
                    pathComponent.o = true
                    pathComponent.c()
                    pathComponent.h = child.i
                    pathComponent.o = true
                    pathComponent.c()
                    pathComponent.i = child.j
                    pathComponent.o = true
                    pathComponent.c()
                    pathComponent.j = child.m
                    pathComponent.o = true
                    pathComponent.c()
                    pathComponent.k = child.n
                    pathComponent.p = true
                    pathComponent.c()
                    pathComponent.l = child.o
                    pathComponent.p = true
                    pathComponent.c()
                    pathComponent.m = child.p
                    pathComponent.p = true
                    pathComponent.c()
                    // Children that are neither k0.C_2 nor y_2 are skipped, but their index is
                    // still used up.
                    target.e(index, pathComponent)
                } else if (child is y_2) {
                    val groupComponent = k0.a_2()
                    groupComponent.k = child.a
                    groupComponent.c()
                    groupComponent.l = child.b
                    groupComponent.s = true
                    groupComponent.c()
                    groupComponent.o = child.e
                    groupComponent.s = true
                    groupComponent.c()
                    groupComponent.p = child.f
                    groupComponent.s = true
                    groupComponent.c()
                    groupComponent.q = child.g
                    groupComponent.s = true
                    groupComponent.c()
                    groupComponent.r = child.h
                    groupComponent.s = true
                    groupComponent.c()
                    groupComponent.m = child.c
                    groupComponent.s = true
                    groupComponent.c()
                    groupComponent.n = child.d
                    groupComponent.s = true
                    groupComponent.c()
                    groupComponent.f = child.i
                    groupComponent.g = true
                    groupComponent.c()
                    // Each subgroup is filled before it is inserted, so the recursion depth equals
                    // the nesting depth of the source groups.
                    h(groupComponent, child)
                    target.e(index, groupComponent)
                }
            }
        }

        @JvmStatic
        fun i() {
            // A call at zero leaves a at zero.
            if (a > 0) {
                a--
            }
        }

        @JvmStatic
        fun j(value: Int, priority: Int): Boolean {
            return value == priority
        }

        @JvmStatic
        fun k(value: Int, capitalization: Int): Boolean {
            return value == capitalization
        }

        @JvmStatic
        fun l(view: View): T1.h_2? {
            // The sequence starts at the view itself and steps through T1.i_2.b. The first
            // non-null value mapped by T1.i_2.c is returned, or null when there is none.
            return generateSequence(view, T1.i_2.b)
                .mapNotNull(T1.i_2.c)
                .firstOrNull() as T1.h_2?
        }

        @JvmStatic
        fun m(button: CompoundButton): Drawable? {
            // From API 23 the drawable comes from p1.c_2.a, and none of the reflection state is
            // touched.
            if (Build.VERSION.SDK_INT >= 23) {
                return p1.c_2.a(button)
            }
            // The field lookup runs once. A NoSuchFieldException is logged and leaves h null.
            if (!i) {
                try {
                    val declaredField = CompoundButton::class.java.getDeclaredField("mButtonDrawable")
                    h = declaredField
                    declaredField.setAccessible(true)
                } catch (exception: NoSuchFieldException) {
                    Log.i("CompoundButtonCompat", "Failed to retrieve mButtonDrawable field", exception)
                }
                // i is set even after a failed lookup, so the lookup is not retried and later
                // calls return null.
                i = true
            }
            val field = h
            if (field != null) {
                try {
                    return field.get(button) as Drawable?
                } catch (exception: IllegalAccessException) {
                    Log.i("CompoundButtonCompat", "Failed to get button drawable via reflection", exception)
                    // After an access failure the field is dropped, so later calls return null
                    // without trying reflection again.
                    h = null
                }
            }
            return null
        }

        @JvmStatic
        fun n(): A5.a_2 {
            // Throws when C5.a_2.b has not been set. No instance is created here.
            return C5.a_2.b ?: throw IllegalStateException("KoinApplication has not been started".toString())
        }

        @JvmStatic
        @Throws(IOException::class)
        fun o(parsers: ArrayList<*>, inputStream: InputStream?, arrayPool: X2.f_2?): Int {
            if (inputStream == null) {
                return -1
            }
            // A stream without mark support is wrapped in d3.A_2 with the array pool, so every
            // parser can be rewound.
            val stream = if (!inputStream.markSupported()) d3.A_2(inputStream, arrayPool) else inputStream
            // The 5242880-byte read limit bounds how far a parser can read and still be rewound by
            // reset().
            stream.mark(5242880)
            val size = parsers.size
            for (index in 0 until size) {
                val parser = parsers.get(index) as U2.e_2
                try {
                    val orientation = parser.d(stream, arrayPool)
                    // The first parser giving anything other than -1 wins. Later parsers are not
                    // asked.
                    if (orientation != -1) {
                        return orientation
                    }
                } finally {
                    // The reset runs in finally, so the next parser starts at the marked position
                    // even after a parser throws. The exception still propagates.
                    stream.reset()
                }
            }
            // -1 is returned both for a null stream and when no parser finds an orientation.
            return -1
        }

        @JvmStatic
        fun q(value: Double): Long {
            // The high word is 1 and the low word holds the float bits. For example, r(2) =
            // 0x1_40000000, for which y() returns false because bit 32 is set.
            return E(4294967296L, value.toFloat())
        }

        @JvmStatic
        fun r(value: Int): Long {
            // Same packing as q but from an Int. The int is converted to float first, so large
            // values lose precision.
            return E(4294967296L, value.toFloat())
        }

        @JvmStatic
        @Throws(IOException::class)
        fun s(parsers: List<*>, inputStream: InputStream?, arrayPool: X2.f_2?): ImageType {
            if (inputStream == null) {
                return ImageType.UNKNOWN
            }
            // Uses the same wrapping, mark limit and per-parser reset as o. The first parser whose
            // type is not UNKNOWN wins.
            val stream = if (!inputStream.markSupported()) d3.A_2(inputStream, arrayPool) else inputStream
            stream.mark(5242880)
            val size = parsers.size
            for (index in 0 until size) {
                val parser = parsers.get(index) as U2.e_2
                try {
                    // c reads from the marked position. The finally below rewinds the stream
                    // whether the call returns or throws.
                    val type = parser.c(stream)
                    if (type != ImageType.UNKNOWN) {
                        return type
                    }
                } finally {
                    stream.reset()
                }
            }
            return ImageType.UNKNOWN
        }

        @JvmStatic
        @Throws(IOException::class)
        fun t(parsers: List<*>, byteBuffer: ByteBuffer?): ImageType {
            // A null buffer gives UNKNOWN without asking any parser.
            if (byteBuffer == null) {
                return ImageType.UNKNOWN
            }
            val size = parsers.size
            for (index in 0 until size) {
                val parser = parsers.get(index) as U2.e_2
                try {
                    // Parsers read the same ByteBuffer in turn. There is no mark here, only the
                    // call after each attempt.
                    val type = parser.b(byteBuffer)
                    if (type != ImageType.UNKNOWN) {
                        return type
                    }
                } finally {
                    // q3.b_2.c is applied to the buffer after each parser, including when it
                    // throws, before the next parser reads it.
                    q3.b_2.c(byteBuffer)
                }
            }
            return ImageType.UNKNOWN
        }

        // Lazily builds and caches the "Filled.Usb" icon.
        @JvmStatic
        fun u(): k0.d_2 {
            // Returns the icon stored in e on calls after the first, without rebuilding the path.
            val cached = e
            if (cached != null) {
                return cached
            }
            val iconBuilder = k0.c_2("Filled.Usb")
            z_2.a
            val fill = g0.L_2(s_2.b)
            val path = E2.c_2(6)
            path.p(15.0f, 7.0f)
            path.u(4.0f)
            path.l(1.0f)
            path.u(2.0f)
            path.l(-3.0f)
            path.t(5.0f)
            path.l(2.0f)
            path.o(-3.0f, -4.0f)
            path.o(-3.0f, 4.0f)
            path.l(2.0f)
            path.u(8.0f)
            path.k(8.0f)
            path.u(-2.07f)
            path.d(0.7f, -0.37f, 1.2f, -1.08f, 1.2f, -1.93f)
            path.d(0.0f, -1.21f, -0.99f, -2.2f, -2.2f, -2.2f)
            path.d(-1.21f, 0.0f, -2.2f, 0.99f, -2.2f, 2.2f)
            path.d(0.0f, 0.85f, 0.5f, 1.56f, 1.2f, 1.93f)
            path.t(13.0f)
            path.d(0.0f, 1.11f, 0.89f, 2.0f, 2.0f, 2.0f)
            path.l(3.0f)
            path.u(3.05f)
            path.d(-0.71f, 0.37f, -1.2f, 1.1f, -1.2f, 1.95f)
            path.d(0.0f, 1.22f, 0.99f, 2.2f, 2.2f, 2.2f)
            path.d(1.21f, 0.0f, 2.2f, -0.98f, 2.2f, -2.2f)
            path.d(0.0f, -0.85f, -0.49f, -1.58f, -1.2f, -1.95f)
            path.t(15.0f)
            path.l(3.0f)
            path.d(1.11f, 0.0f, 2.0f, -0.89f, 2.0f, -2.0f)
            path.u(-2.0f)
            path.l(1.0f)
            path.t(7.0f)
            path.l(-4.0f)
            path.b()
            // The path commands are added to the builder with a solid fill of s_2.b before b()
            // finishes the icon.
            k0.c_2.a(iconBuilder, path.a, fill)
            val icon = iconBuilder.b()
            // The icon is stored before it is returned, so the next call takes the early return.
            e = icon
            return icon
        }

        // Whether app tracing is enabled; falls back to reflection where Trace.isEnabled is missing.
        @JvmStatic
        fun v(): Boolean {
            var enabled = false
            try {
                // When g is still null, the direct Trace.isEnabled call is tried. A
                // NoSuchMethodError or NoClassDefFoundError falls through to reflection.
                if (g == null) {
                    return Trace.isEnabled()
                }
            } catch (ignored: NoSuchMethodError) {
            } catch (ignored: NoClassDefFoundError) {
            }
            try {
                if (g == null) {
                    // The tag and method are resolved together and only while g is null, so after
                    // one success each later call reuses them.
                    f = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    g = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
                }
                // The tag is passed to isTagEnabled through the reflected method.
                enabled = g!!.invoke(null, f) as Boolean
            } catch (exception: Exception) {
                // An error thrown inside isTagEnabled is unwrapped. A RuntimeException cause is
                // rethrown as it is, and any other cause is wrapped in RuntimeException.
                if (exception is InvocationTargetException) {
                    val cause = exception.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                }
                // Lookup and access failures are only logged at verbose level, and v() then
                // returns false.
                Log.v("Trace", "Unable to call isTagEnabled via reflection", exception)
            }
            return enabled
        }

        // Whether the code point belongs to a Unicode punctuation category.
        @JvmStatic
        fun w(codePoint: Int): Boolean {
            val type = Character.getType(codePoint)
            // Compares against seven of Character's type codes. Any other category, including
            // letters and symbols, gives false.
            return type == 23 || type == 20 || type == 22 || type == 30 || type == 29 || type == 24 || type == 21
        }

        @JvmStatic
        fun y(value: Long): Boolean {
            O0.n_2.b
            // True only when bits 32 to 39 are all zero. For example, y(r(2)) is false because bit
            // 32 is set, while y(0x3F800000L) is true.
            return (value and 0xFF00000000L) == 0L
        }

        @JvmStatic
        fun z(context: Context): Boolean {
            // From API 24 the answer comes from g1.p_2.a(context). Older versions always return
            // true.
            if (Build.VERSION.SDK_INT >= 24) {
                return g1.p_2.a(context)
            }
            return true
        }
    }
}
