/*
 * Gathers top-level helpers that the app's screens share: locale-based names, one-shot LiveData
 * events, a session check, Calendar and epoch conversion, picker dialogs, keyboard control and
 * RxJava shortcuts. The date helpers chain together. Pickers read their start values through
 * getYearMonthDay and getHoursMinutesSeconds, build a timestamp with convertDateToEpoch (which
 * calls setFields), and the time picker then moves that result with getTimeBasedOnReference.
 * Dialog helpers wrap dismiss() in a RunnableDisposable, so disposing the CompositeDisposable or
 * the returned Disposable closes any dialog still open.
 */
package vet.inpulse.incardio.utils

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout

import androidx.appcompat.app.AlertDialog

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.text.Normalizer
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import vet.inpulse.incardio.LaunchActivity
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.entity.users.Gender
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies
import vet.inpulse.shared.all.utils.YearMonthDay

/**
 * A null breed gives null. A default locale whose language is Portuguese gives the pt name, and
 * every other language gives en.
 */
fun getBreedName(breed: AnimalBreed?): String? {
    breed ?: return null
    return if (Locale.getDefault().language == Locale("pt").language) breed.pt else breed.en
}

/**
 * A null gender or any value other than MALE and FEMALE falls through to the unknown string.
 */
fun Context.getGenderString(gender: Gender?): CharSequence = when (gender) {
    Gender.MALE -> getString(R.string.gender_male)
    Gender.FEMALE -> getString(R.string.gender_female)
    else -> getString(R.string.unknown)
}

val Calendar.msSinceEpoch get() = timeInMillis

/**
 * Calls onEvent only when contentIfNotHandled returns non-null, so events for which it yields null
 * are skipped.
 */
fun <T> LiveData<Event<T>>.handle(owner: LifecycleOwner, onEvent: (T) -> Unit) {
    observe(owner, { it.contentIfNotHandled?.let { onEvent(it) } })
}

/**
 * Works like handle but passes the content to an Observer instead of a lambda.
 */
fun <T> LiveData<Event<T>>.handleEvent(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, { it.contentIfNotHandled?.let { observer.onChanged(it) } })
}

/**
 * With no current session, opens LaunchActivity with NEW_TASK and CLEAR_TOP, finishes this
 * activity and returns true so the caller can stop its setup. Otherwise it returns false and does
 * nothing.
 */
fun Activity.needToStartSession(sessionProvider: AuthSessionProvider): Boolean {
    if (sessionProvider.currentSession() == null) {
        Intent(this, LaunchActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }.also { startActivity(it) }
        finish()
        return true
    }
    return false
}

/**
 * Returns other for null, empty or whitespace-only input, so "  " is swapped but " a " is kept.
 */
fun String?.ifNullBlankOrEmptySwap(other: String) =
    if (this.isNullOrBlank() || this.isEmpty()) other else this

/**
 * Empty text fails. Otherwise the whole string must match the platform PHONE pattern.
 */
fun String.isValidPhone() =
    !TextUtils.isEmpty(this) && Patterns.PHONE.matcher(this).matches()

/**
 * Puts the clock time of time onto the calendar date of reference, leaving milliseconds at zero
 * through setFields.
 */
fun getTimeBasedOnReference(reference: Long, time: Long): Long {
    val (year, month, dayOfMonth) = reference.toCalendar().getYearMonthDay()
    val (hours, minutes, seconds) = time.toCalendar().getHoursMinutesSeconds()
    val calendar = time.toCalendar().apply {
        setFields(year, month, dayOfMonth, hours, minutes, seconds)
    }
    // Moves the time by a day when it lies more than twelve hours away from the reference
    return when {
        // Example: reference at 23:00 on day D and time at 01:00 first become D 01:00. That is 22
        // hours before the reference, so a day is added, giving D+1 01:00.
        calendar.msSinceEpoch < reference - 12 * 60 * 60 * 1000 -> calendar.msSinceEpoch + 24 * 60 * 60 * 1000
        calendar.msSinceEpoch > reference + 12 * 60 * 60 * 1000 -> calendar.msSinceEpoch - 24 * 60 * 60 * 1000
        else -> calendar.msSinceEpoch
    }
}

/**
 * HOUR_OF_DAY is on a 0–23 scale, so 3 PM gives 15.
 */
fun Calendar.getHoursMinutesSeconds(): HoursMinutesSeconds {
    val hours = this[Calendar.HOUR_OF_DAY]
    val minutes = this[Calendar.MINUTE]
    val seconds = this[Calendar.SECOND]
    return HoursMinutesSeconds(hours, minutes, seconds)
}

/**
 * Calendar.MONTH counts from zero, so the month here and in every helper that takes it back has
 * January as 0.
 */
fun Calendar.getYearMonthDay(): YearMonthDay {
    val year = this[Calendar.YEAR]
    val month = this[Calendar.MONTH]
    val dayOfMonth = this[Calendar.DAY_OF_MONTH]
    return YearMonthDay(year, month, dayOfMonth)
}

/**
 * Uses the default time zone and locale, so field values depend on the device settings.
 */
fun Long.toCalendar() = Calendar.getInstance().apply {
    timeInMillis = this@toCalendar
}

/**
 * The default Calendar is lenient, so dayOfMonth 0 rolls back to the last day of the month before.
 * With every default this gives 31 December 1969 local time.
 */
fun convertDateToEpoch(
    year: Int = 1970,
    month: Int = 0,
    dayOfMonth: Int = 0,
    hours: Int = 0,
    minutes: Int = 0,
    seconds: Int = 0
): Long {
    return Calendar.getInstance().apply {
        setFields(
            year = year,
            month = month,
            dayOfMonth = dayOfMonth,
            hours = hours,
            minutes = minutes,
            seconds = seconds
        )
    }.msSinceEpoch
}

fun Calendar.setFields(
    year: Int = 1970,
    month: Int = 0,
    dayOfMonth: Int = 0,
    hours: Int = 0,
    minutes: Int = 0,
    seconds: Int = 0
) {
    // Reset first so that milliseconds, and any field not set below, come from the epoch instead
    // of from the instant held before.
    timeInMillis = 0
    set(Calendar.YEAR, year)
    set(Calendar.MONTH, month)
    set(Calendar.DAY_OF_MONTH, dayOfMonth)
    set(Calendar.HOUR_OF_DAY, hours)
    set(Calendar.MINUTE, minutes)
    set(Calendar.SECOND, seconds)
}

/**
 * Shows a date dialog, and on date set opens a 24-hour time dialog that starts at startingTime's
 * hour and minute. The chosen values are passed to onTimePicked as epoch millis with seconds at
 * zero.
 */
fun openDateTimePickerDialog(
    context: Context,
    disposables: CompositeDisposable,
    startingTime: Calendar = Calendar.getInstance(),
    onTimePicked: (Long) -> Unit
) {
    val (startYear, startMonth, startDay) = startingTime.getYearMonthDay()
    // Only the first two components are taken, so startingTime's seconds are ignored.
    val (startHours, startMinutes) = startingTime.getHoursMinutesSeconds()
    val dialog = DatePickerDialog(
        context,
        { _, year, month, dayOfMonth ->
            val dialog2 = TimePickerDialog(
                context,
                { _, hourOfDay, minute ->
                    onTimePicked(
                        convertDateToEpoch(
                            year, month, dayOfMonth,
                            hourOfDay, minute
                        )
                    )
                },
                startHours,
                startMinutes,
                true
            )
            dialog2.show()
            // The time dialog is registered only after a date is picked, so disposing before then
            // dismisses just the date dialog.
            disposables.add(RunnableDisposable { dialog2.dismiss() })
        },
        startYear,
        startMonth,
        startDay
    )
    dialog.show()
    disposables.add(RunnableDisposable { dialog.dismiss() })
}

/**
 * The picked date is reported as local midnight, because hours, minutes and seconds keep their
 * zero defaults.
 */
fun openDatePickerDialog(
    context: Context,
    disposables: CompositeDisposable,
    startingTime: Calendar = Calendar.getInstance(),
    onTimePicked: (Long) -> Unit
) {
    val (startYear, startMonth, startDay) = startingTime.getYearMonthDay()
    val dialog = DatePickerDialog(
        context,
        { _, year, month, dayOfMonth ->
            onTimePicked(
                convertDateToEpoch(
                    year, month, dayOfMonth,
                )
            )
        },
        startYear,
        startMonth,
        startDay
    )
    dialog.show()
    disposables.add(RunnableDisposable { dialog.dismiss() })
}

/**
 * Returns its Disposable instead of adding it to a composite, so the caller must dispose it to
 * dismiss the dialog. The picked time is placed on refTime's date and then moved to lie within 12
 * hours of refTime. For example, a refTime of 22:30 and a pick of 00:15 give 00:15 on the next
 * day.
 */
fun openTimePickerDialog(
    context: Context,
    refTime: Calendar = Calendar.getInstance(),
    startingTime: Calendar = Calendar.getInstance(),
    onTimePicked: (Long) -> Unit
): Disposable {
    val (refYear, refMonth, refDay) = refTime.getYearMonthDay()
    val (startHours, startMinutes) = startingTime.getHoursMinutesSeconds()
    val dialog = TimePickerDialog(
        context,
        { _, hourOfDay, minute ->
            onTimePicked.invoke(
                getTimeBasedOnReference(
                    refTime.msSinceEpoch,
                    convertDateToEpoch(
                        refYear, refMonth, refDay,
                        hourOfDay, minute
                    )
                )
            )
        },
        startHours,
        startMinutes,
        true
    )
    dialog.show()
    return RunnableDisposable { dialog.dismiss() }
}

/**
 * Matches runs of characters from the Unicode combining diacritical marks block.
 */
private val REGEX_UNACCENT = "\\p{InCombiningDiacriticalMarks}+".toRegex()

/**
 * NFD splits "é" into "e" plus a combining acute accent, and the regex then drops the accent,
 * leaving "e".
 */
fun CharSequence.unaccent(): String {
    val temp = Normalizer.normalize(this, Normalizer.Form.NFD)
    return REGEX_UNACCENT.replace(temp, "")
}

fun Activity.hideKeyboard() {
    val imm: InputMethodManager = getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as? InputMethodManager ?: return
    //Find the currently focused view.  So we can grab the correct window token from it.
    var view = currentFocus
    //If no view currently has focus create a new one, just so we can grab a window token from it.
    if (view == null) {
        view = View(this)
    }
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Activity.showKeyboard() {
    val imm: InputMethodManager = getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as? InputMethodManager ?: return
    //Find the currently focused view to show the keyboard for.
    var view = currentFocus
    //If no view currently has focus create a new one.
    if (view == null) {
        view = View(this)
    }
    // SHOW_IMPLICIT asks for the keyboard as a soft request that the system may ignore.
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Unlike its siblings, this uses a plain cast, so a service of another type throws
 * ClassCastException instead of returning.
 */
fun showKeyboardFrom(context: Context, view: View) {
    val imm = context.getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
}

fun hideKeyboardFrom(context: Context, view: View) {
    val imm = context.getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as? InputMethodManager ?: return
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Does nothing when no fragment has the tag. commit() schedules the removal rather than running it
 * at once.
 */
fun FragmentManager.findAndRemoveByTag(tag: String) {
    findFragmentByTag(tag)?.let { foundFragment ->
        // removes the found fragment in a new transaction on this manager
        beginTransaction().remove(foundFragment).commit()
    }
}

/**
 * Replaces any existing arguments with a new bundle holding only isPicker = true, and returns the
 * fragment for chaining.
 */
fun Fragment.putPickerArgs() = apply {
    arguments = Bundle().apply {
        putBoolean("isPicker", true)
    }
}

/**
 * A null result from callable completes the Maybe empty instead of emitting.
 */
fun <T : Any> maybeFromCallable(callable: () -> T?): Maybe<T> =
    Maybe.fromCallable { callable() }

fun completableFromCallable(callable: () -> Unit): Completable =
    Completable.fromCallable { callable() }

/**
 * A null result throws NullPointerException through !!, which Single.fromCallable delivers as
 * onError.
 */
fun <T : Any> singleFromCallable(callable: () -> T?): Single<T> =
    Single.fromCallable { callable()!! }

/**
 * Subscribes on the IO scheduler and delivers results on the Android main thread. The same pairing
 * is repeated for Single, Observable and Completable below.
 */
fun <T : Any> Maybe<T>.subsIoObserveMain() =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())!!

fun <T : Any> Single<T>.subsIoObserveMain() =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())!!

fun <T : Any> Observable<T>.subsIoObserveMain() =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())!!

fun Completable.subsIoObserveMain() =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())!!

fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> = this

/**
 * Returns the same dialog so the call can be chained after creation.
 */
fun Dialog.disposeTo(disposable: CompositeDisposable): Dialog {
    disposable.add(RunnableDisposable { dismiss() })
    return this
}

fun AlertDialog.disposeTo(disposable: CompositeDisposable): AlertDialog {
    disposable.add(RunnableDisposable { dismiss() })
    return this
}

/**
 * The OK button only closes the dialog. A resend button is added only when retryAction is given,
 * and the dialog is returned already showing.
 */
fun showErrorDialog(
    context: Context,
    title: String,
    message: String,
    retryAction: (() -> Unit)? = null
): AlertDialog {
    return AlertDialog.Builder(context).apply {
        setTitle(title)
        setMessage(message)
        setNeutralButton(R.string.ok) { _, _ -> }
        if (retryAction != null) {
            setPositiveButton(R.string.resend) { _, _ -> retryAction.invoke() }
        }
    }.show()
}

/**
 * The language is lowercased before matching. Portuguese and Spanish get their own names, and any
 * other language gets English.
 */
fun getSpeciesNameByLocale(species: AnimalSpecies, locale: Locale = Locale.getDefault()) =
    when (locale.language.lowercase()) {
        "pt" -> species.pt
        "es" -> species.es
        else -> species.en
    }

fun String.isValidEmail() =
    !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * A string that is not in UUID format throws IllegalArgumentException.
 */
fun String.toUuid(): UUID = UUID.fromString(this)

/**
 * Turns hint animation off while block runs, so text or hint changes made inside it take effect
 * without animating, then turns it back on.
 */
fun TextInputLayout.noHintAnimation(block: () -> Unit) {
    isHintAnimationEnabled = false
    block.invoke()
    isHintAnimationEnabled = true
}

/**
 * Only acts when the layout params are CoordinatorLayout params whose behavior is
 * HideBottomViewOnScrollBehavior. Otherwise nothing happens.
 */
fun BottomNavigationView.slideUp() {
    (layoutParams as? CoordinatorLayout.LayoutParams)?.run {
        (behavior as? HideBottomViewOnScrollBehavior<BottomNavigationView>)?.slideUp(this@slideUp)

    }
}

/**
 * The second true animates the expansion.
 */
fun AppBarLayout.show() {
    setExpanded(true, true)
}

/**
 * Shows the value's toString(), so a Double 3.0 appears as "3.0".
 */
fun Number.setText(view: TextView) {
    view.setText(toString())
}
