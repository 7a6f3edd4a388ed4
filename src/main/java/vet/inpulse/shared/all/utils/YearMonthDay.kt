/*
 * Year, month and day; month is Calendar's zero-based value or a count.
 */
package vet.inpulse.shared.all.utils

data class YearMonthDay(
    val year: Int,
    val month: Int,
    val dayOfMonth: Int,
)
