/*
 * Exercises the shared utilities: logger routing and formatting, ring buffers and object pools,
 * calendar arithmetic, ECG lead derivation, histograms, accent-insensitive search, network-error
 * detection, and a cache repository in front of a downloader. The logger is global, so its test
 * clears it and initializes it first, then calls runCurrent after each change so the queued work
 * runs before anything is asserted. The calendar test sets the JVM default time zone to UTC and
 * restores the previous zone in finally.
 */
package vet.inpulse.shared.all

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.datetime.Instant
import okio.Buffer
import okio.Sink
import okio.Source
import okio.buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.shared.all.cloud.DownloadProgress
import vet.inpulse.shared.all.cloud.FileDownloader
import vet.inpulse.shared.all.log.DefaultInstantFormatter
import vet.inpulse.shared.all.log.DefaultLoggerFormatter
import vet.inpulse.shared.all.log.FormattedLoggerOutput
import vet.inpulse.shared.all.log.InpulseLogger
import vet.inpulse.shared.all.log.LogColor
import vet.inpulse.shared.all.log.LogEvent
import vet.inpulse.shared.all.log.LogLevel
import vet.inpulse.shared.all.log.getLogger
import vet.inpulse.shared.all.log.trace
import vet.inpulse.shared.all.models.EcgLeadData
import vet.inpulse.shared.all.repository.CacheRepository
import vet.inpulse.shared.all.repository.FileCache
import vet.inpulse.shared.all.utils.FloatArrayPool
import vet.inpulse.shared.all.utils.ObjectPool
import vet.inpulse.shared.all.utils.YearMonthDay
import vet.inpulse.shared.all.utils.collections.DoubleRingBuffer
import vet.inpulse.shared.all.utils.collections.RingBuffer
import vet.inpulse.shared.all.utils.containsNormalized
import vet.inpulse.shared.all.utils.convertDateToEpoch
import vet.inpulse.shared.all.utils.getPeriodBetween
import vet.inpulse.shared.all.utils.getTimeBasedOnReference
import vet.inpulse.shared.all.utils.histogram
import vet.inpulse.shared.all.utils.isCausedByNetworkError
import vet.inpulse.shared.all.utils.plusMonths
import vet.inpulse.shared.all.utils.toCalendar
import vet.inpulse.shared.all.utils.yearMonthDay
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.TimeZone

@OptIn(ExperimentalCoroutinesApi::class)
class SharedTest {

    @Test
    fun loggerRoutesEventsAtTheModuleLevelToEachOutputThroughItsFilter() = runTest {
        // clearAll removes outputs and modules left over from other tests. init ties the logger to
        // backgroundScope, which runTest cancels when the test ends.
        InpulseLogger.clearAll()
        InpulseLogger.init(backgroundScope)
        val all = mutableListOf<LogEvent>()
        val errors = mutableListOf<String>()
        InpulseLogger.addOutput("all", { all += it })
        InpulseLogger.addOutput("errors", { errors += it.message }, { it.level == LogLevel.ERROR })
        // runCurrent runs the work queued on the test scheduler, so both outputs are in place
        // before the first event is logged.
        runCurrent()
        // The ecg module is registered at INFO, so the debug message is dropped. The tag comes
        // from the class named in getLogger.
        val logger = InpulseLogger.register("ecg", LogLevel.INFO).getLogger<SharedTest>()
        logger.d { "dropped" }
        logger.i { "info" }
        logger.e(IllegalStateException("x")) { "failed" }
        runCurrent()
        assertEquals(listOf("info", "failed"), all.map { it.message })
        assertEquals(listOf("ecg", "SharedTest"), listOf(all[0].moduleName, all[0].tag))
        assertTrue(all[1].error is IllegalStateException)
        // The errors output's filter lets only ERROR events through, and that output records just
        // the message.
        assertEquals(listOf("failed"), errors)

        // Registering ecg again at TRACE changes the level for the logger obtained earlier, so the
        // trace call below gets through.
        InpulseLogger.register("ecg", LogLevel.TRACE)
        InpulseLogger.removeOutput("all")
        InpulseLogger.setOutputFilter("errors") { true }
        runCurrent()
        logger.trace { "trace" }
        runCurrent()
        // Once its output is removed, all stays at its two earlier events.
        assertEquals(2, all.size)
        assertEquals(listOf("failed", "trace"), errors)
    }

    @Test
    fun formatterWritesTimeLevelModuleTagMessageAndStack() {
        // A fixed one-frame stack trace keeps the expected text stable.
        val error = RuntimeException("boom").apply { stackTrace = arrayOf(StackTraceElement("Monitor", "read", "Monitor.kt", 7)) }
        val event = LogEvent(Instant.parse("2023-05-10T12:00:01.5Z"), LogLevel.ERROR, "ecg", "Monitor", error, "read failed")
        val written = StringBuilder()
        val output = object : FormattedLoggerOutput(DefaultLoggerFormatter(null, DefaultInstantFormatter(kotlinx.datetime.TimeZone.UTC))) {
            override fun write(log: String) { written.append(log) }
        }
        output.output(event)
        // The layout is [time][level] module - tag: message, then --> and the error's message,
        // then each stack frame on an indented "at" line; the time is written in UTC with
        // three-digit milliseconds.
        assertEquals("[2023-05-10T12:00:01.500][ERR] ecg - Monitor: read failed --> boom\n    at Monitor.read(Monitor.kt:7)\n", written.toString())
        // With no time formatter the time part is left out, and with the default colours an INFO
        // line is wrapped in the bright-green and reset codes.
        val colored = DefaultLoggerFormatter(timeFormatter = null).format(event.copy(level = LogLevel.INFO, error = null))
        assertEquals("${LogColor.brightGreen}[INF] ecg - Monitor: read failed\n${LogColor.reset}", colored)
    }

    @Test
    fun ringBuffersKeepTheNewestSamplesAndPoolsHandOutTheirObjectsInTurn() {
        // Four slots, each an IntArray made once; produce writes into a slot and consume reads the
        // oldest values in order.
        val ring = RingBuffer(4) { IntArray(1) }
        fun put(vararg values: Int) = values.forEach { v -> ring.produce { it[0] = v } }
        fun take(n: Int = ring.size()) = mutableListOf<Int>().also { out -> ring.consume(n) { s: Sequence<IntArray> -> s.forEach { out += it[0] } } }
        put(1, 2, 3)
        assertEquals(listOf(1, 2), take(2))
        put(4, 5, 6)
        // After 1 and 2 are taken, putting 4, 5 and 6 fills all four slots: 3, 4, 5, 6.
        assertEquals(listOf(3, 4, 5, 6), take())
        put(7, 8, 9, 10, 11)
        // Five puts into four empty slots overwrite the oldest, so 7 is lost and 8 to 11 remain.
        assertEquals(listOf(8, 9, 10, 11), take())
        assertEquals(0, ring.size())

        val double = DoubleRingBuffer(4) { IntArray(1) }
        double.produce { it[0] = 1 }
        double.produce { it[0] = 2 }
        val seen = mutableListOf<Int>()
        // A produce made inside consume does not appear in the sequence being read; it stays for
        // later, so the size is 1 afterwards.
        double.consume { s: Sequence<IntArray> -> double.produce { it[0] = 3 }; s.forEach { seen += it[0] } }
        assertEquals(listOf(1, 2), seen)
        assertEquals(1, double.size())

        val floats = FloatArrayPool(2)
        val a = floats.obtain(3)
        assertNotSame(a, floats.obtain(3))
        // With two slots, the first two obtains of size 3 return different arrays, and the third
        // returns the first array again.
        assertSame(a, floats.obtain(3))
        assertEquals(5, floats.obtain(5).size)
        val objects = ObjectPool(1)
        // With one slot, the second obtain returns the same object that the first one gave.
        assertSame(objects.obtain { StringBuilder() }, objects.obtain { StringBuilder() })
    }

    @Test
    fun periodsMonthsAndPickedTimesFollowTheCalendar() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            fun at(y: Int, m: Int, d: Int, h: Int = 0) = convertDateToEpoch(y, m, d, h)
            // From Jan 30 to Mar 2, 2023 the period is one month and two days, with no years.
            assertEquals(YearMonthDay(0, 1, 2), getPeriodBetween(at(2023, Calendar.JANUARY, 30), at(2023, Calendar.MARCH, 2)))
            // From Mar 15, 2021: one year reaches Mar 15, 2022, nine months reach Dec 15, 2022,
            // and 26 days reach Jan 10, 2023.
            assertEquals(YearMonthDay(1, 9, 26), getPeriodBetween(at(2021, Calendar.MARCH, 15), at(2023, Calendar.JANUARY, 10)))
            // plusMonths clips the day to the length of the target month: Jan 31 plus one month is
            // Feb 29 in leap year 2024, and minus two months is Nov 30, 2023. Months are
            // zero-based Calendar constants.
            assertEquals(YearMonthDay(2024, Calendar.FEBRUARY, 29), at(2024, Calendar.JANUARY, 31).toCalendar().plusMonths(1).yearMonthDay)
            assertEquals(YearMonthDay(2023, Calendar.NOVEMBER, 30), at(2024, Calendar.JANUARY, 31).toCalendar().plusMonths(-2).yearMonthDay)
            // a picked time of day lands on the date within twelve hours of the reference
            val lateEvening = at(2023, Calendar.MAY, 10, 23)
            // Only the time of day of the picked date counts, and its May 3 date is ignored. 01:00
            // is 2 hours after 23:00, so it moves to May 11; 13:00 is 10 hours earlier, so it
            // stays on May 10; and from 01:00, a picked 23:00 goes back to May 9.
            assertEquals(at(2023, Calendar.MAY, 11, 1), getTimeBasedOnReference(lateEvening, at(2023, Calendar.MAY, 3, 1)))
            assertEquals(at(2023, Calendar.MAY, 10, 13), getTimeBasedOnReference(lateEvening, at(2023, Calendar.MAY, 3, 13)))
            assertEquals(at(2023, Calendar.MAY, 9, 23), getTimeBasedOnReference(at(2023, Calendar.MAY, 10, 1), at(2023, Calendar.MAY, 3, 23)))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun ecgLeadsAreDerivedFromLeadsOneAndTwo() {
        // From I = 1 and II = 3: III = II − I = 2, aVR = −(I+II)/2 = −2, aVL = I − II/2 = −0.5 and
        // aVF = II − I/2 = 2.5.
        val leads = EcgLeadData(floatArrayOf(1f, 3f, 0.5f))
        assertArrayEquals(floatArrayOf(2f, -2f, -0.5f, 2.5f), floatArrayOf(leads.d3, leads.avr, leads.avl, leads.avf), 1e-6f)
        // The third value becomes v1, and v2 is null because no fourth value was given.
        assertEquals(listOf(0.5f, null), listOf(leads.v1, leads.v2))
    }

    @Test
    fun histogramsSearchAndErrorCausesSortTheirInput() {
        // With a bin width of 3, 0 and 2.9 fall in the first bin, 3 in the second, the third bin
        // stays empty but is kept, and 10 falls in the fourth. The relative share of the first bin
        // is 2/4 = 0.5.
        val histogram = listOf(0f, 2.9f, 3f, 10f).histogram(3f)
        assertEquals(listOf(2, 1, 0, 1), histogram.absoluteData.values.toList())
        assertEquals(0.5, histogram.relativeData.values.first(), 1e-12)
        // Matching ignores accents and case, and a list matches when any of its elements does.
        assertTrue(listOf("Zoë", "José Pérez").containsNormalized("jose p"))
        assertFalse("Café".containsNormalized("cafes"))
        // The cause chain is searched, so a SocketTimeoutException two levels down counts as a
        // network error.
        assertTrue(RuntimeException(IOException(SocketTimeoutException())).isCausedByNetworkError())
        assertFalse(RuntimeException(IllegalStateException()).isCausedByNetworkError())
    }

    @Test
    fun cacheRepositoryDownloadsAMissingResourceOnceAndServesItFromTheCache() = runTest {
        val stored = mutableMapOf<String, ByteArray>()
        val cache = object : FileCache {
            // The cache keeps each resource's bytes in a map under its key.
            override suspend fun readFromCache(key: String): Source? = stored[key]?.let { Buffer().write(it) }
            override suspend fun writeToCache(key: String, content: Source) { stored[key] = content.buffer().readByteArray() }
            override suspend fun removeFromCache(key: String) { stored.remove(key) }
        }
        var downloads = 0
        val downloader = object : FileDownloader {
            override fun downloadWithProgress(remoteUrl: String, sink: Sink) = flow {
                // downloads counts how many times the flow is collected, because the flow's body
                // runs only on collection.
                downloads++
                emit(DownloadProgress.Downloading(0, 4))
                // A URL ending in "missing" fails after one progress event, and nothing is written
                // to the sink.
                if (remoteUrl.endsWith("missing")) emit(DownloadProgress.Failed(IOException("404")))
                else { sink.write(Buffer().writeUtf8("ecg!"), 4); emit(DownloadProgress.Completed) }
            }
            override suspend fun getRemoteHeaders(url: String) = emptyMap<String, List<String>>()
        }
        val repository = CacheRepository(cache, downloader)
        // The first read downloads the resource and caches it; the second is served from the
        // cache, which is why downloads stays at 1.
        repeat(2) { assertEquals("ecg!", repository.getResource("https://files/a")!!.buffer().readUtf8()) }
        assertEquals(1, downloads)
        // A failed download makes getResource return null.
        assertNull(repository.getResource("https://files/missing"))
    }
}
