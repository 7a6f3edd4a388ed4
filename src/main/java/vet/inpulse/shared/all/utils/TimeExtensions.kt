/*
 * Converts between epoch milliseconds and calendar fields in the default time zone, measures
 * calendar periods, and formats times and dates. Most helpers create a fresh Calendar and fill it
 * through setFields. setFields resets the instant to zero first, so any field it does not set
 * comes out as zero. getPeriodBetween uses prolepticMonth, plusMonths and toEpochDay to borrow a
 * month when needed. getTimeBasedOnReference moves a time of day onto a reference date.
 */
package vet.inpulse.shared.all.utils

import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val msInMonth = 2_592_000_000L // 30 days in milliseconds
const val ms12Hours = 12 * 60 * 60 * 1000L

const val DAYS_PER_CYCLE: Int = 146097
/**
 * Days from year 0 to 1970-01-01: 146097 * 5 = 730485, minus 10957, gives 719528.
 */
const val DAYS_0000_TO_1970: Long = (DAYS_PER_CYCLE * 5L) - (30L * 365L + 7L)

fun convertDateToEpoch(
    year: Int = 1970,
    month: Int = Calendar.JANUARY,
    dayOfMonth: Int = 1,
    hours: Int = 0,
    minutes: Int = 0,
    seconds: Int = 0,
): Long {
    val calendar = Calendar.getInstance()
    calendar.setFields(
        year = year,
        month = month,
        dayOfMonth = dayOfMonth,
        hours = hours,
        minutes = minutes,
        seconds = seconds,
    )
    return calendar.msSinceEpoch
}

fun Calendar.setFields(
    year: Int = 1970,
    month: Int = Calendar.JANUARY,
    dayOfMonth: Int = 0,
    hours: Int = 0,
    minutes: Int = 0,
    seconds: Int = 0,
) {
    // Resetting the instant first clears milliseconds and any earlier state, so only the given
    // fields and zeros remain.
    timeInMillis = 0
    set(Calendar.YEAR, year)
    set(Calendar.MONTH, month)
    set(Calendar.DAY_OF_MONTH, dayOfMonth)
    set(Calendar.HOUR_OF_DAY, hours)
    set(Calendar.MINUTE, minutes)
    set(Calendar.SECOND, seconds)
}

/**
 * Rounds toward negative infinity, e.g. floorDiv(-1, 12) is -1 where plain division gives 0.
 */
private fun floorDiv(
    a: Long,
    b: Long,
): Long = if ((a >= 0)) a / b else ((a + 1) / b) - 1

/**
 * For positive b the result lies in 0 until b, e.g. floorMod(-1, 12) is 11.
 */
private fun floorMod(
    a: Long,
    b: Int,
): Int = (((a % b) + b) % b).toInt()

fun isLeapYear(year: Long): Boolean = year and 3L == 0L && (year % 100 != 0L || year % 400 == 0L)

val Calendar.isLeapYear: Boolean
    get() = isLeapYear(year.toLong())

fun getPeriodBetween(
    start: Long,
    end: Long,
): YearMonthDay {
    var startCalendar = start.toCalendar()
    val endCalendar = end.toCalendar()

    // A month difference and a day difference of opposite signs mean one month must be borrowed.
    var months = (endCalendar.prolepticMonth - startCalendar.prolepticMonth)
    var days = endCalendar.day - startCalendar.day

    // Example: Jan 31 to Mar 1 of a common year gives months 2 and days -30. Months drops to 1,
    // the start becomes Feb 28 after clamping, and days becomes 1.
    if (months > 0 && days < 0) {
        months--
        startCalendar = startCalendar.plusMonths(months)
        days = endCalendar.toEpochDay().toInt() - startCalendar.toEpochDay().toInt()
    } else if (months < 0 && days > 0) {
        months++
        days -= endCalendar.lengthOfMonth()
    }

    // Division truncates, so a negative period gives negative years and months alike.
    val y = (months / 12)
    val m = (months % 12)

    return YearMonthDay(
        year = y.toInt(),
        month = m.toInt(),
        dayOfMonth = days,
    )
}

val Calendar.year: Int
    get() = get(Calendar.YEAR)

val Calendar.month: Int
    get() = get(Calendar.MONTH)

val Calendar.day: Int
    get() = get(Calendar.DAY_OF_MONTH)

val Calendar.hour: Int
    get() = get(Calendar.HOUR_OF_DAY)

val Calendar.minute: Int
    get() = get(Calendar.MINUTE)

val Calendar.second: Int
    get() = get(Calendar.SECOND)

val Calendar.millisecond: Int
    get() = get(Calendar.MILLISECOND)

val Calendar.msSinceEpoch: Long
    get() = timeInMillis

/**
 * Counts months with a zero-based month, e.g. January 2024 is 24288, and consecutive months differ
 * by one.
 */
val Calendar.prolepticMonth: Long
    get() = (year * 12L) + month

fun Long.formatAsTime(
    locale: Locale = Locale.getDefault(),
    timeZone: TimeZone = TimeZone.getDefault(),
    format: Int = DateFormat.SHORT,
): String {
    val formatter = DateFormat.getTimeInstance(format, locale)
    formatter.timeZone = timeZone
    return formatter.format(Date(this))
}

fun Long.shortDate(
    locale: Locale = Locale.getDefault(),
    timeZone: TimeZone = TimeZone.getDefault(),
): String {
    val formatter = DateFormat.getDateInstance(DateFormat.SHORT, locale)
    formatter.timeZone = timeZone
    return formatter.format(Date(this))
}

fun Calendar.plusMonths(monthsToAdd: Long): Calendar {
    // Zero returns the receiver itself. Any other value builds a new calendar at midnight, so the
    // time of day is dropped.
    if (monthsToAdd == 0L) {
        return this
    }

    val monthsMono = (prolepticMonth + monthsToAdd)
    val y = floorDiv(monthsMono, 12L)
    val m = floorMod(monthsMono, 12)
    return resolvePreviousValid(
        y.toInt(),
        m,
        day,
    )
}

fun Calendar.lengthOfMonth(): Int =
    when (month + 1) {
        2 ->
            if (isLeapYear) {
                29
            } else {
                28
            }

        4, 6, 9, 11 -> 30
        else -> 31
    }

/**
 * Clamps the day to the target month's length, e.g. (2023, 1, 31) becomes Feb 28.
 */
private fun resolvePreviousValid(
    y: Int,
    m: Int,
    day: Int,
): Calendar {
    val days =
        when (m + 1) {
            2 ->
                (
                    day.coerceAtMost(
                        if (isLeapYear(y.toLong())) {
                            29
                        } else {
                            28
                        },
                    )
                )

            4, 6, 9, 11 -> day.coerceAtMost(30)
            else -> day
        }

    val cal = Calendar.getInstance()
    cal.setFields(
        year = y,
        month = m,
        dayOfMonth = days,
    )
    return cal
}

fun Calendar.toEpochDay(): Long {
    var y = year
    val m = month + 1
    var total: Long = 0
    // Days from year 0 to the start of year y, including earlier leap days; for 1970 this is
    // 719050 + 478 = 719528.
    total += (365 * y).toLong()
    total += if (y >= 0) {
        ((y + 3) / 4 - (y + 99) / 100 + (y + 399) / 400).toLong()
    } else {
        -(y / -4 - y / -100 + y / -400).toLong()
    }
    // Counts the days before month m as if February had 30 days, then adds the day of the month
    // minus one; the lines below take back the extra February days once m is past February.
    total += ((367 * m - 362) / 12 + day - 1).toLong()
    if (m > 2) {
        total--
        if (!isLeapYear) {
            total--
        }
    }
    return total - DAYS_0000_TO_1970
}

fun getTimeBasedOnReference(
    reference: Long,
    time: Long,
): Long {
    val refCalendar = reference.toCalendar()

    val (y, m, d) = refCalendar.yearMonthDay
    val (hours, minutes, seconds) = time.toCalendar().hoursMinutesSeconds

    // Only hour, minute and second come from time. Example: a reference at 23:00 and a time of
    // 01:00 first give 01:00 on the same day, 22 h earlier, so the next day's 01:00 is returned.
    val cal = time.toCalendar()
    cal.setFields(
        year = y,
        month = m,
        dayOfMonth = d,
        hours = hours,
        minutes = minutes,
        seconds = seconds,
    )

    // The result moves one day forward if it lands more than 12 h before the reference and back
    // if more than 12 h after it, so it ends within 12 h of the reference.
    val diff = cal.msSinceEpoch - refCalendar.msSinceEpoch
    // 86_400_000 ms is one day
    return when {
        diff < -ms12Hours -> cal.msSinceEpoch + 86_400_000L
        diff > ms12Hours -> cal.msSinceEpoch - 86_400_000L
        else -> cal.msSinceEpoch
    }
}

fun Long.toCalendar() =
    Calendar.getInstance().apply {
        timeInMillis = this@toCalendar
    }

val Calendar.yearMonthDay: YearMonthDay
    get() = YearMonthDay(year, month, day)

val Calendar.hoursMinutesSeconds: HoursMinutesSeconds
    get() = HoursMinutesSeconds(hour, minute, second)
