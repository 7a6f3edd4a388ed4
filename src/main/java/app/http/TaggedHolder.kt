/*
 * Wraps one untyped value whose concrete type is fixed by whichever constructor built the
 * instance, and implements many unrelated interfaces over it: key-to-command mapping, a byte
 * compressor and decompressor, stream copying to files, big-endian byte reading, content-provider
 * querying, job creation, and helpers for views, drawing, text selection, schema migrations and a
 * cache directory. Each method casts value to the type it needs, so a method works only on an
 * instance built with the matching constructor and otherwise throws on the cast. The kind number
 * set at construction is read only by toString, so it does not guard the other methods. The two
 * compressors keep their hash table in value, creating it on first use and reusing it across
 * calls, and decompress reads the format they write.
 */
package app.http

import adjust.SelectionRule

import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.ContentInfo
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.O1_2
import androidx.core.view.C_2
import androidx.core.view.e_2
import androidx.databinding.m_2

import arrays.ArrayCache

import cache.CacheDirSource

import caching.SizedCache

import compression.ChunkCodec

import di.ServiceContainer

import dispatch.EventDispatcher

import drawing.Checks
import drawing.DrawingContext

import emoji.FixedBooleanState
import emoji.LoadCallback

import encoding.DataEncoder
import encoding.EncodeOptions

import executors.JobExecutor

import factories.ObjectFactory

import geometry.Offsets
import geometry.Sizes

import hittest.HitResults

import imageheader.EndOfStreamException
import imageheader.HeaderReader

import io.sentry.E0_2
import io.sentry.F_2
import io.sentry.G_2
import io.sentry.Z0_2
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.j
import io.sentry.n1_2
import io.sentry.o_2

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap

import jobs.JobListener
import jobs.LoadJob
import jobs.ResourceListener

import keys.KeyEventWrapper
import keys.KeyMatcher
import keys.KeyUtils

import loading.EmojiLoader

import migrations.SchemaMigration

import nodes.TreeNode

import pool.PooledEntry

import provider.ProviderQuery

import selection.SelectionManager

import selectors.EventSelector

import sending.CacheDirTask

import sockets.ClientSocketConfig
import sockets.SocketConfig

import state.ObservableState
import state.Scope
import state.StateFactory

import textinput.KeyCommandMapper
import textinput.ShortcutKeys

import util.CharTables

/**
 * Every constructor ends in the primary one, which stores kind and value as given; the secondary
 * ones only choose that pair or replace value afterwards.
 */
class TaggedHolder(
    value: Any?,
    kind: Int,
) : KeyCommandMapper,
    ChunkCodec,
    DataEncoder,
    e_2,
    m_2,
    HeaderReader,
    ObjectFactory,
    ProviderQuery,
    E0_2 {
    /**
     * Tag picked by the constructor; within this class only toString reads it, where 17 selects
     * the ContentInfo form.
     */
    @JvmField
    val kind: Int = kind

    /**
     * Mutable so the compressors can install their hash table lazily and setOptions can swap the
     * socket options; every accessor casts it without checking kind.
     */
    @JvmField
    var value: Any? = value

    /**
     * Leaves value null; close, query, hideKeyboard and requestRootFocus accept a null value and
     * then do nothing or return null, while most other methods throw on the cast.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)

    constructor(
        binding: androidx.databinding.x_2,
        localFieldId: Int,
        queue: ReferenceQueue<androidx.databinding.x_2>,
    ) : this(null, 19) {
        // The reference is built after the delegating call because it takes this, which cannot be
        // used while the primary constructor's arguments are evaluated.
        value = androidx.databinding.A_2(binding, localFieldId, this, queue)
    }

    constructor(selector: EventSelector, options: ClientSocketConfig) : this(options, 2)

    constructor(context: Context) : this(DrawingContext(context), 13)

    constructor(koin: ServiceContainer) : this(ConcurrentHashMap<Any, Any>(), 6)

    /**
     * Picks value by kind; any kind not listed below, including 0, falls back to a new
     * EventDispatcher, which is the type dispatch expects.
     */
    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            8 -> {
                val array = SparseArray<Any>(10)
                value = array
            }
            // Outer key is a start version and each inner TreeMap is keyed by end version;
            // addMigrations fills it.
            9 -> value = LinkedHashMap<Int, TreeMap<Int, SchemaMigration>>()
            14 -> value = SizedCache(500L)
            23 -> value = android.support.v4.media.session.a_2.p(Looper.getMainLooper())
            26 -> {
                val chars = CharTables.table
                // Pool that recycle offers cleared entries back into.
                value = ArrayDeque<PooledEntry>(0)
            }
            28 -> value = SentryAndroidOptions::class.java
            else -> value = EventDispatcher()
        }
    }

    /**
     * The client may be null when no provider matches the uri; query and close both allow that.
     */
    constructor(context: Context, uri: Uri) : this(context.contentResolver.acquireUnstableContentProviderClient(uri), 25)

    constructor(info: ContentInfo) : this(info, 17)

    companion object {
        private const val HASH_TABLE_BITS: Int = 14

        @JvmStatic
        fun cacheFileName(url: String, format: CacheFormat, temp: Boolean): String {
            val builder = StringBuilder("lottie_cache_").append(url.replace(Regex("\\W+"), ""))
            val extension = format.extension
            return builder.append(if (temp) ".temp$extension" else extension).toString()
        }

        @JvmStatic
        fun hashPosition(hash: Int): Int = (hash * 2777) shr 9 and (1 shl HASH_TABLE_BITS) - 1
    }

    /**
     * Only kind 17 gets the wrapped form; every other kind falls back to the default Any.toString.
     */
    override fun toString(): String =
        when (kind) {
            17 -> "ContentInfoCompat{" + value as ContentInfo + "}"
            else -> super.toString()
        }

    /**
     * Shrinks the drawing size by the four insets and then shifts the canvas origin by left and
     * top, e.g. a 100x50 size with insets left 10, top 5, right 20, bottom 5 becomes 70x40 with
     * the origin moved by (10, 5). A negative width or height throws before the size or canvas is
     * changed.
     */
    fun resizeBounds(left: Float, top: Float, right: Float, bottom: Float) {
        val drawing = value as DrawingContext
        val canvas = drawing.canvas()
        val newSize = KeyUtils.packSize(
            Sizes.width(drawing.size()) - (right + left),
            Sizes.height(drawing.size()) - (bottom + top),
        )
        require(Sizes.width(newSize) >= 0.0f && Sizes.height(newSize) >= 0.0f) { "Width and height must be greater than or equal to zero" }
        drawing.resize(newSize)
        canvas.translate(left, top)
    }

    /**
     * Requires non-null hub and options, then builds a task over the path read from value only
     * when that path is non-null and the check on it succeeds; otherwise it logs an error and
     * returns null, so callers must handle null.
     */
    override fun b(hub: F_2, options: n1_2): CacheDirTask? {
        Checks.notNull(hub, "Hub is required")
        Checks.notNull(options, "SentryOptions is required")
        val path = (value as j).a()
        if (path != null && com.google.common.base.a_2.b(path, options.getLogger())) {
            val sender =
                io.sentry.q_2(
                    hub,
                    options.getSerializer(),
                    options.getLogger(),
                    options.getFlushTimeoutMillis(),
                    options.getMaxQueueSize(),
                )
            val logger = options.getLogger()
            val file = File(path)
            return CacheDirTask(4, logger, path, sender, file)
        }
        options.getLogger().h(
            Z0_2.ERROR,
            "No cache dir path is defined in options.",
        )
        return null
    }

    override fun d(owner: androidx.lifecycle.C_2?) {
    }

    /**
     * These four accessors read the ContentInfo held by kind-17 instances and throw on any other
     * value.
     */
    override fun c(): ContentInfo = value as ContentInfo

    override fun e(): ClipData = (value as ContentInfo).clip

    override fun h(): Int = (value as ContentInfo).flags

    override fun getSource(): Int = (value as ContentInfo).source

    /**
     * A null client, as the uri constructor can store, makes this a no-op.
     */
    override fun close() {
        (value as ContentProviderClient?)?.release()
    }

    /**
     * Builds a new job from the seven components stored in the fields object held in value,
     * casting each one, so a field of the wrong type throws here rather than later.
     */
    override fun create(): Any {
        // Reads the job defaults before the job is built
        LoadJob.DEFAULTS
        val fields = value as O1_2
        val diskExecutor = fields.a as JobExecutor
        val jobListener = fields.e as JobListener
        val resourceListener = fields.f as ResourceListener
        val sourceExecutor = fields.b as JobExecutor
        val unlimitedExecutor = fields.c as JobExecutor
        val animationExecutor = fields.d as JobExecutor
        val jobPool = fields.g as o_2
        return LoadJob(diskExecutor, sourceExecutor, unlimitedExecutor, animationExecutor, jobListener, resourceListener, jobPool)
    }

    override fun query(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        // No client means no provider, so there is nothing to query.
        val client = value as ContentProviderClient? ?: return null
        return try {
            // The selection string is fixed, so callers supply only the value for its single
            // placeholder; sort order and cancellation signal are null.
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    @Throws(IOException::class)
    override fun getUInt16(): Int = (getUInt8().toInt() shl 8) or getUInt8().toInt()

    @Throws(IOException::class)
    override fun getUInt8(): Short {
        val read = (value as InputStream).read()
        if (read == -1) {
            throw EndOfStreamException()
        } else {
            return read.toShort()
        }
    }

    @Throws(IOException::class)
    override fun read(outputBuffer: ByteArray, length: Int): Int {
        var sum = 0
        var read = 0
        while (sum < length) {
            read = (value as InputStream).read(outputBuffer, sum, length - sum)
            if (read == -1) {
                break
            }
            sum += read
        }
        if (sum == 0 && read == -1) {
            throw EndOfStreamException()
        }
        return sum
    }

    @Throws(IOException::class)
    override fun skip(count: Long): Long {
        if (count < 0) {
            return 0L
        }

        var total = count
        while (total > 0) {
            val stream = value as InputStream
            val skipped = stream.skip(total)
            if (skipped > 0) {
                total -= skipped
            } else {
                val b = stream.read()
                if (b == -1) {
                    break
                }
                total -= 1
            }
        }
        return count - total
    }

    /**
     * Delegates to the same path check that b applies before building its task.
     */
    override fun i(path: String, logger: G_2): Boolean = com.google.common.base.a_2.b(path, logger)

    // Maps a key event to an editing command code, 0 when the key has none
    override fun map(event: KeyEvent): Int {
        // The shortcut predicate comes from value; with the shortcut and Shift both held, only Z
        // is considered, giving 47, and any other key gives 0.
        val wrapped = KeyEventWrapper(event)
        @Suppress("UNCHECKED_CAST")
        val isShortcut = value as (KeyEventWrapper) -> Boolean
        val shortcutPressed = isShortcut(wrapped)
        var command = 0
        // Reached when the shortcut is not held or Shift is up; the predicate is evaluated again
        // on a fresh wrapper to choose between letter shortcuts and navigation keys.
        if (!shortcutPressed || !event.isShiftPressed) {
            if (isShortcut(KeyEventWrapper(event))) {
                val key = KeyUtils.keyFromEvent(event)
                // C and Insert share code 17, the same code the copy key returns further down.
                if (KeyMatcher.matches(key, ShortcutKeys.keyC) || KeyMatcher.matches(key, ShortcutKeys.insert)) {
                    return 17
                }
                // V skips the remaining letter checks and reaches the shared return of 18 at the
                // end of this block; X, A, Y and Z map as listed and other letters give 0.
                if (!KeyMatcher.matches(key, ShortcutKeys.keyV)) {
                    if (KeyMatcher.matches(key, ShortcutKeys.keyX)) {
                        return 19
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.keyA)) {
                        return 26
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.keyY)) {
                        return 47
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.keyZ)) {
                        command = 46
                    }
                    return command
                }
            } else {
                // Without the shortcut, Ctrl still suppresses every mapping.
                if (event.isCtrlPressed) {
                    return command
                }
                // Shift with a navigation key returns codes distinct from the unshifted ones
                // below, e.g. left gives 27 here but 1 without Shift; Shift with Insert falls
                // through to 18 and other keys give 0.
                if (event.isShiftPressed) {
                    val key = KeyUtils.keyFromCode(event.keyCode)
                    if (KeyMatcher.matches(key, ShortcutKeys.left)) {
                        return 27
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.right)) {
                        return 28
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.up)) {
                        return 29
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.down)) {
                        return 30
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.pageUp)) {
                        return 31
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.pageDown)) {
                        return 32
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.home)) {
                        return 39
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.end)) {
                        return 40
                    }
                    if (!KeyMatcher.matches(key, ShortcutKeys.insert)) {
                        return command
                    }
                } else {
                    val key = KeyUtils.keyFromCode(event.keyCode)
                    if (KeyMatcher.matches(key, ShortcutKeys.left)) {
                        return 1
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.right)) {
                        return 2
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.up)) {
                        return 11
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.down)) {
                        return 12
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.pageUp)) {
                        return 13
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.pageDown)) {
                        return 14
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.home)) {
                        return 7
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.end)) {
                        return 8
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.enter)) {
                        return 44
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.backspace)) {
                        return 20
                    }
                    if (KeyMatcher.matches(key, ShortcutKeys.delete)) {
                        return 21
                    }
                    // The paste key falls through to 18 like V and Shift with Insert; cut and copy
                    // reuse 19 and 17 from the letter shortcuts, and Tab gives 45.
                    if (!KeyMatcher.matches(key, ShortcutKeys.paste)) {
                        if (KeyMatcher.matches(key, ShortcutKeys.cut)) {
                            return 19
                        }
                        if (KeyMatcher.matches(key, ShortcutKeys.copy)) {
                            return 17
                        }
                        if (KeyMatcher.matches(key, ShortcutKeys.tab)) {
                            command = 45
                        }
                        return command
                    }
                }
            }
            return 18
        }
        // Shortcut plus Shift: only Z maps, to 47, the same code the shortcut gives with Y.
        if (!KeyMatcher.matches(KeyUtils.keyFromCode(event.keyCode), ShortcutKeys.keyZ)) {
            return command
        }
        return 47
    }

    /**
     * For an ordinary view, finds whatever already has focus in its window; an editable view, or
     * one in edit mode, requests focus itself and is used directly. A null value does nothing.
     */
    fun requestRootFocus() {
        val view = value as View? ?: return
        var focusView: View? =
            if (!view.isInEditMode && !view.onCheckIsTextEditor()) {
                view.rootView.findFocus()
            } else {
                view.requestFocus()
                view
            }
        // Falls back to the content root when nothing in the window is focused.
        if (focusView == null) {
            focusView = view.rootView.findViewById(android.R.id.content)
        }
        // The runnable is posted only when the chosen view's window currently has focus.
        if (focusView != null && focusView.hasWindowFocus()) {
            focusView.post(C_2(focusView, 0))
        }
    }

    fun hideKeyboard() {
        (value as View?)?.let {
            val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * Passes a copy of the current options to block, stores that copy as the new value and returns
     * this for chaining; throws if value does not hold options.
     */
    fun configure(block: (SocketConfig) -> Unit): TaggedHolder {
        val options = getOptions().copy()
        block(options)
        setOptions(options)
        return this
    }

    fun translate(x: Float, y: Float) {
        (value as DrawingContext).canvas().translate(x, y)
    }

    /**
     * Translates to the pivot, scales, and translates back by the same amount, so the scaling is
     * applied about the pivot rather than the origin; pivot is a packed offset unpacked through
     * Offsets.
     */
    fun rotateAround(scaleX: Float, scaleY: Float, pivot: Long) {
        val matrix = (value as DrawingContext).canvas()
        matrix.translate(Offsets.x(pivot), Offsets.y(pivot))
        matrix.scale(scaleX, scaleY)
        matrix.translate(-Offsets.x(pivot), -Offsets.y(pivot))
    }

    /**
     * Returns false without touching the selection when the text is empty or no layout exists;
     * otherwise updates the selection at position, passing false where restartSearch passes true.
     */
    fun following(position: Long, adjustment: SelectionRule): Boolean {
        val vm = value as SelectionManager
        if (vm.currentValue().annotated.text.isEmpty()) {
            return false
        }

        val state = vm.editorState
        if (state == null || state.layoutResult() == null) {
            return false
        }
        SelectionManager.updateSelection(vm, vm.currentValue(), position, false, false, adjustment, false)
        return true
    }

    fun finishDrag() {
    }

    /**
     * Same guards as following; on success it focuses the handle if there is one, records position
     * as dragStart with dragStartOffset reset to -1, enters selection mode and only then updates
     * the selection, so the update starts from the recorded position.
     */
    fun restartSearch(position: Long, adjustment: SelectionRule): Boolean {
        val vm = value as SelectionManager
        if (vm.currentValue().annotated.text.isEmpty()) {
            return false
        }

        val state = vm.editorState
        if (state == null || state.layoutResult() == null) {
            return false
        }
        vm.focusHandle?.requestFocus()
        vm.dragStart = position
        vm.dragStartOffset = -1

        vm.enterSelectionMode(true)
        SelectionManager.updateSelection(vm, vm.currentValue(), vm.dragStart, true, false, adjustment, false)
        return true
    }

    /**
     * Compresses len bytes of in1 into out and returns the index just past the last byte written.
     * Output is a series of literal runs, each headed by a byte holding run length minus one
     * (0..31), and back-references whose first byte is 32 or more, which decompress reverses. len
     * must be at least 2 because the hash is seeded from in1[0] and in1[1], and out must have
     * room, as only array indexing bounds it.
     */
    override fun compress(
        in1: ByteArray,
        out: ByteArray,
        len: Int,
        opos: Int,
    ): Int {
        // The table survives between calls, so a slot may hold a position from earlier input; a
        // slot is accepted only after its three bytes are compared with the current ones.
        if ((value as IntArray?) == null) {
            value = IntArray(1 shl HASH_TABLE_BITS)
        }
        val ht = value as IntArray
        // iout starts one past opos, leaving opos free for the first literal run's length byte.
        var iout = opos + 1

        // Initialize the hash value
        var hash = (in1[0].toInt() shl 8) or (in1[1].toInt() and 0xff)
        var ip = 0
        outer@ while (true) {
            var literals = 0
            while (ip < len - 4) {
                val next = in1[ip + 2]
                hash = (hash shl 8) + (next.toInt() and 0xff)
                // After this step the low 24 bits of hash are the bytes at ip, ip+1 and ip+2,
                // which the comparisons below test the candidate against.
                val hslot = hashPosition(hash)

                val ref = ht[hslot]
                // The slot always takes the current position, so later bytes match against the
                // newest occurrence.
                ht[hslot] = ip

                // A slot value of 0 counts as empty, so a match at input position 0 is never used;
                // ioff is kept below 8192 so it fits the 13 bits split between the control byte
                // and the byte after it.
                if (ref < ip && ref > 0) {
                    val ioff = ip - ref - 1
                    if (ioff < 8192 && in1[ref + 2] == next && in1[ref + 1] == (hash shr 8).toByte() && in1[ref] ==
                        (hash shr 16).toByte()
                    ) {
                        // We have a reference.
                        var maxlen = len - ip - 2
                        // Caps a match at 264 bytes, the longest the extended form can encode: 7
                        // from the control byte plus 255 from the extra byte plus 2.
                        if (maxlen > 264) {
                            maxlen = 264
                        }

                        // Copy the literals
                        if (literals == 0) {
                            // With no pending literals the reserved length byte is reclaimed;
                            // otherwise the pending run's header is filled in as its length minus
                            // one.
                            iout -= 1 // end of previous literals
                        } else {
                            out[iout - literals - 1] = (literals - 1).toByte()
                            literals = 0
                        }

                        // The three hashed bytes are already known equal, so the scan starts at 3.
                        var matchLen = 3
                        while (matchLen < maxlen && in1[ref + matchLen] == in1[ip + matchLen]) {
                            matchLen += 1
                        }
                        val encodedLen = matchLen - 2

                        var pos: Int
                        // Matches of 3..8 bytes put encodedLen in the top three bits; longer ones
                        // put 7 there and store matchLen - 9 in an extra byte. E.g. a 5-byte match
                        // at ioff 300 writes 0x61 then 0x2C: 300 shr 8 is 1, 3 shl 5 is 96, and
                        // the low byte of 300 is 44.
                        if (encodedLen < 7) {
                            pos = iout + 1
                            out[iout] = ((ioff shr 8) + (encodedLen shl 5)).toByte()
                        } else {
                            out[iout] = ((ioff shr 8) + 224).toByte()
                            out[iout + 1] = (matchLen - 9).toByte()
                            pos = iout + 2
                        }

                        out[pos] = ioff.toByte()
                        pos += 2 // leaves room for the next literal run length

                        // Update the hash value
                        val base = ip + encodedLen
                        // Jumps past the match, since base + 2 equals ip + matchLen, and enters
                        // the match's last two positions into the table so later data can refer to
                        // them.
                        ip = base + 2
                        val nextHash =
                            (((in1[base].toInt() shl 8) or (in1[base + 1].toInt() and 0xff)) shl 8) or (in1[ip].toInt() and 0xff)
                        ht[hashPosition(nextHash)] = base
                        // maxlen keeps this read inside the input: matchLen at most len - ip - 2
                        // gives base + 3 at most len - 1.
                        hash = (nextHash shl 8) or (in1[base + 3].toInt() and 0xff)
                        ht[hashPosition(hash)] = base + 1
                        iout = pos
                        continue
                    }
                }
                // Otherwise the byte is copied as a literal; after 32 literals the run header is
                // written as 31 and a new length slot is reserved before the outer loop restarts
                // with literals at 0.
                out[iout++] = in1[ip++]
                literals++
                if (literals == 32) {
                    out[iout - literals - 1] = (literals - 1).toByte()
                    iout++
                    continue@outer
                }
            }

            // Left-over bytes
            while (ip < len) {
                // Input left when the main loop stops is emitted as plain literals, still split
                // into runs of at most 32.
                out[iout++] = in1[ip++]
                literals++
                if (literals == 32) {
                    out[iout - literals - 1] = (literals - 1).toByte()
                    iout++
                    literals = 0
                }
            }
            // Closes the last run; when it is empty the byte written here lies just past the
            // returned end, which drops the reserved slot.
            out[iout - literals - 1] = (literals - 1).toByte()
            // Overwrite if we didn't have literals
            return if (literals == 0) iout - 1 else iout
        }
    }

    /**
     * Passes target to the a_2 call and then always throws NullPointerException, even when that
     * call returns normally.
     */
    override fun m(target: Any?) {
        com.google.common.base.a_2.y(target)
        throw NullPointerException()
    }

    /**
     * Expands records from section_data, starting at section_begin, into dest until dest_len bytes
     * exist. A control byte below 32 starts a literal run of tag + 1 bytes; otherwise its top
     * three bits give match length minus 2, with 7 meaning an extra length byte follows, and its
     * low five bits plus the next byte give the distance minus 1.
     */
    override fun decompress(
        section_data: ByteArray,
        section_begin: Int,
        section_len: Int,
        dest: ByteArray,
        dest_len: Int,
    ) {
        if (section_begin < 0 || dest_len < 0) {
            throw IllegalArgumentException()
        }

        var ipos = section_begin
        var opos = 0
        do {
            val ctrl = section_data[ipos++]
            val tag = ctrl.toInt() and 0xff
            if (tag < 32) {
                // Literal
                val len = tag + 1
                // E.g. a tag of 4 copies the next 5 bytes unchanged.
                System.arraycopy(section_data, ipos, dest, opos, len)
                opos += len
                ipos += len
            } else {
                var len = tag shr 5
                if (len == 7) {
                    len += section_data[ipos++].toInt() and 0xff
                }
                len += 2
                // E.g. control 0x61 then 0x2C gives length 3 + 2 = 5 and ofs = opos - 256 - 1 -
                // 44, a distance of 301, matching the compress example.
                var ofs = opos - ((ctrl.toInt() and 0x1f) shl 8) - 1 - (section_data[ipos++].toInt() and 0xff)
                // Only matches are checked against dest here; a literal run that overruns is
                // rejected by System.arraycopy throwing.
                if (opos + len >= dest.size) {
                    throw ArrayIndexOutOfBoundsException()
                }
                var i = 0
                // Copies one byte at a time so a distance shorter than the length repeats recent
                // output, e.g. distance 1 with length 5 repeats the last byte five times.
                while (i < len) {
                    dest[opos] = dest[ofs]
                    i += 1
                    opos += 1
                    ofs += 1
                }
            }
        } while (opos < dest_len)
    }

    /**
     * Copies the whole stream into file with a 65536-byte buffer borrowed from the ArrayCache in
     * value and always returned in finally; true only when every byte was written and the file
     * closed. The input stream is left open.
     */
    override fun encode(
        data: Any,
        file: File,
        options: EncodeOptions,
    ): Boolean {
        val inputStream = data as InputStream
        val byteArrayClass = ByteArray::class.java
        val array = value as ArrayCache

        val buffer = array.get(65536, byteArrayClass) as ByteArray
        var success = false
        var fos: OutputStream? = null

        try {
            fos = FileOutputStream(file)
            while (true) {
                val read = inputStream.read(buffer)
                if (read == -1) {
                    break
                }
                fos.write(buffer, 0, read)
            }
            fos.close()
            success = true
        } catch (e: IOException) {
            // Failures are reported only through the false result, plus a debug log when the tag
            // allows it.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            // On success fos was already closed; closing here covers the failure path, and a
            // second close error is ignored.
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    // closing failures are ignored
                }
            }
            array.put(buffer)
        }

        return success
    }

    override fun mode(): Int = 1

    /**
     * Behaves like m: the a_2 call, then an unconditional NullPointerException.
     */
    override fun p(target: Any?) {
        com.google.common.base.a_2.y(target)
        throw NullPointerException()
    }

    override fun onMessage(message: String) {
    }

    /**
     * Groups migrations by start version and, within each, by end version in an ascending TreeMap;
     * a second migration with the same start and end replaces the first after a warning, e.g.
     * adding 1 to 2, 1 to 3 and another 1 to 2 leaves start 1 holding the later 1 to 2 and the 1
     * to 3.
     */
    fun addMigrations(vararg migrations: SchemaMigration) {
        migrations.forEach { migration ->
            val start = migration.startVersion
            @Suppress("UNCHECKED_CAST")
            val migrationsByStart = value as LinkedHashMap<Int, TreeMap<Int, SchemaMigration>>
            val targetMap = migrationsByStart.getOrPut(start) { TreeMap() }
            val end = migration.endVersion
            if (targetMap.containsKey(end)) {
                Log.w("ROOM", "Overriding migration ${targetMap[end]} with $migration")
            }
            targetMap[end] = migration
        }
    }

    fun dispatch(node: TreeNode, scope: Scope, results: HitResults) {
        (value as EventDispatcher).dispatch(node, scope, results)
    }

    /**
     * Returns an already-true state when the loader reports 1; otherwise a false state handed,
     * with this, to the registered callback, so it can change later.
     */
    fun obtainFuture(): ObservableState {
        val threadPolicy = EmojiLoader.get()
        return if (threadPolicy.loadState() == 1) {
            FixedBooleanState(true)
        } else {
            val state = StateFactory.mutableState(java.lang.Boolean.FALSE)
            threadPolicy.registerCallback(LoadCallback(state, this))
            state
        }
    }

    /**
     * Skips null or empty values; otherwise joins with nothing right after a '?' and with '&'
     * elsewhere, so "x?" becomes "x?k=v" and "x?a=1" becomes "x?a=1&k=v". The builder must be
     * non-empty, since its last character is read.
     */
    fun appendQueryParam(key: String?, value: String?) {
        if (TextUtils.isEmpty(value)) {
            return // Don't append null values.
        }
        (this.value as StringBuilder).apply {
            val lastCharacter = if (this[length - 1] == '?') "" else "&"
            append("$lastCharacter$key=$value")
        }
    }

    @Throws(IOException::class)
    fun saveToCache(urlString: String, stream: InputStream, format: CacheFormat): File {
        val fileName = cacheFileName(urlString, format, true)
        val file = File(getNetworkCacheDir(), fileName)
        try {
            val fos: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val length = stream.read(buffer)
                    if (length == -1) {
                        break
                    }
                    fos.write(buffer, 0, length)
                }
                fos.flush()
            } finally {
                fos.close()
            }
        } finally {
            stream.close()
        }
        return file
    }

    /**
     * Deletes a plain file occupying the directory name first, so mkdirs can create the directory
     * in its place.
     */
    fun getNetworkCacheDir(): File {
        val source = value as CacheDirSource
        val cacheDir = File(source.context.cacheDir, "lottie_network_cache")
        if (cacheDir.isFile) {
            cacheDir.delete()
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        return cacheDir
    }

    @Synchronized
    fun recycle(entry: PooledEntry) {
        entry.first = null
        entry.second = null
        @Suppress("UNCHECKED_CAST")
        (value as ArrayDeque<PooledEntry>).offer(entry)
    }

    fun setOptions(options: SocketConfig) {
        value = options
    }

    fun getOptions(): SocketConfig = value as SocketConfig

    /**
     * Same algorithm and output format as compress, reading section by absolute index and writing
     * dest from index 1 with index 0 kept for the first run length; returns the index just past
     * the last written byte. It shares the hash table in value with compress.
     */
    fun compressFromBuffer(dest: ByteArray, section: ByteBuffer): Int {
        var ipos = section.position()
        val iend = section.capacity() - ipos
        if ((value as IntArray?) == null) {
            value = IntArray(1 shl HASH_TABLE_BITS)
        }
        val ht = value as IntArray

        // Initialize the hash value
        var hash: Int = (section[0].toInt() shl 8) or (section[1].toInt() and 0xff)
        var opos = 1
        outer@ while (true) {
            var literals = 0
            while (ipos < iend - 4) {
                val next = section[ipos + 2]
                hash = (hash shl 8) + (next.toInt() and 0xff)
                val hslot = hashPosition(hash)

                val ref = ht[hslot]
                ht[hslot] = ipos

                if (ref < ipos && ref > 0) {
                    val ioff = ipos - ref - 1

                    if (ioff < 8192 && section[ref + 2] == next && section[ref + 1] == (hash shr 8).toByte() && section[ref] ==
                        (hash shr 16).toByte()
                    ) {
                        // We have a reference.
                        var maxlen = iend - ipos - 2
                        if (maxlen > 264) {
                            maxlen = 264
                        }
                        // Copy the literals
                        if (literals == 0) {
                            opos -= 1 // end of previous literals
                        } else {
                            dest[opos - literals - 1] = (literals - 1).toByte()
                            literals = 0
                        }

                        var matchLen = 3
                        while (matchLen < maxlen && section[ref + matchLen] == section[ipos + matchLen]) {
                            matchLen += 1
                        }
                        val encodedLen = matchLen - 2
                        var pos: Int
                        if (encodedLen < 7) {
                            pos = opos + 1
                            dest[opos] = ((ioff shr 8) + (encodedLen shl 5)).toByte()
                        } else {
                            dest[opos] = ((ioff shr 8) + 224).toByte()
                            dest[opos + 1] = (matchLen - 9).toByte()
                            pos = opos + 2
                        }

                        dest[pos] = ioff.toByte()
                        pos += 2 // leaves room for the next literal run length

                        // Update the hash value
                        val base = ipos + encodedLen
                        ipos = base + 2
                        val nextHash =
                            (((section[base].toInt() shl 8) or (section[base + 1].toInt() and 0xff)) shl 8) or
                                (section[ipos].toInt() and 0xff)
                        ht[hashPosition(nextHash)] = base
                        // Same value compress computes at this step, with the operands of or in
                        // the other order.
                        hash = (section[base + 3].toInt() and 0xff) or (nextHash shl 8)
                        ht[hashPosition(hash)] = base + 1
                        opos = pos
                        continue
                    }
                }
                dest[opos++] = section[ipos++]
                literals += 1
                if (literals == 32) {
                    dest[opos - literals - 1] = (literals - 1).toByte()
                    opos++
                    continue@outer
                }
            }

            // Left-over bytes
            while (ipos < iend) {
                dest[opos++] = section[ipos++]
                literals += 1
                if (literals == 32) {
                    dest[opos - literals - 1] = (literals - 1).toByte()
                    opos++
                    literals = 0
                }
            }
            dest[opos - literals - 1] = (literals - 1).toByte()
            // Overwrite if we didn't have literals
            return if (literals == 0) opos - 1 else opos
        }
    }
}
