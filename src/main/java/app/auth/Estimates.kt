/*
 * Estimates when a level will reach a goal: calculateRatePerMinute turns two timed readings into
 * percent of capacity per minute, estimateDate scales that rate by interpolatePercent, and
 * dateAfterMinutes adds the remaining time to the current time. The other functions are small
 * helpers for picking from a list, rendering a TextDrawable and combining two nullable values.
 */
package app.auth

import android.graphics.Bitmap
import android.graphics.Canvas
import java.util.Date
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * The modeled rate is 85 + x/4 below 60 and 100 - 1.5(x - 60) from 60 to 100, and a goal outside
 * 0..100 gives 0.0. For example, current 40 and goal 80 give (97.375 * 20 + 85 * 20) / 40 =
 * 91.1875.
 */
fun interpolate(current: Double, goal: Double): Double {
    // Average of a piecewise-linear rate over the range from current to goal
    val goalRound = goal.roundToInt()
    return when {
        goalRound < 0 || goalRound > 59 -> when {
            goalRound < 60 || goalRound > 100 -> 0.0
            current >= 60 -> 100 + (goal + current - 120) * -60 / 40.0 / 2
            else -> {
                val projectedGoal15 = 85 + (59 + current) * 15 / 60.0 / 2
                val projectedGoal100 = 100 + (goal - 60) * -60 / 40.0 / 2
                ((projectedGoal100 * (goal - 60) + projectedGoal15 * (60 - current)) / (goal - current))
            }
        }
        else -> 85 + (goal + current) * 15 / 60.0 / 2
    }
}

/**
 * Gives the averaged rate as a percent of the rate at currentTotal, and 0.0 outside 0..100. For
 * example, current 20 and goal 40 give 92.5 / 90 * 100 ≈ 102.8.
 */
fun interpolatePercent(currentTotal: Double, goal: Double): Double {
    val currentRound = currentTotal.roundToInt()
    return when {
        currentRound < 0 || currentRound > 59 -> when {
            currentRound < 60 || currentRound > 100 -> 0.0
            else -> interpolate(currentTotal, goal) / (100 + (currentTotal - 60) * -60 / 40) * 100
        }
        else -> interpolate(currentTotal, goal) / (85 + currentTotal * 15 / 60) * 100
    }
}

fun calculateRatePerMinute(capacity: Double, startLevel: Double, endLevel: Double, fromTime: Date, toTime: Date): Double {
    // Capacity 40 and a level going from 10 to 12 over 120000 ms give 2.5. Equal times divide by
    // zero and give infinity or NaN instead of throwing.
    return (endLevel - startLevel) * 60000 / (toTime.time - fromTime.time) * 100.0 / capacity
}

/**
 * Returns null once value exceeds goal. Otherwise, 30 left at 2 per minute gives the current time
 * plus 900000 ms.
 */
fun dateAfterMinutes(goal: Double, value: Double, ratePerMinute: Double) =
    if (value > goal) null else Date().also {
        val minutesLeft = (goal - value) / ratePerMinute
        val millisecondsLeft = (minutesLeft * 60000).roundToLong()
        it.time = it.time + millisecondsLeft
    }

/**
 * Rates below 0.5 are used without the interpolatePercent scaling.
 */
fun estimateDate(goal: Double, value: Double, ratePerMinute: Double) =
    dateAfterMinutes(goal, value,
        if (ratePerMinute >= 0.5) ratePerMinute * interpolatePercent(value, goal) / 100
        else ratePerMinute
    )

/**
 * Keys 5, 10, 20 and 30 with min 8 give 20 for max 25 and give 10 for max 9. If no key is at or
 * above min, the result is null.
 */
inline fun <T> Iterable<T>.lastBetweenOrFirstAbove(min: Int, max: Int, predicate: (T) -> Int): T? {
    val above = filter { predicate(it) >= min }
    return above.ifEmpty { null }?.lastOrNull { predicate(it) <= max } ?: above.firstOrNull()
}

fun TextDrawable.toBitmap(): Bitmap? {
    // Bitmap.createBitmap rejects zero sizes, so a drawable without an icon becomes a 1x1 bitmap.
    // The drawable keeps the bitmap's bounds after this call.
    val width: Int = if (intrinsicWidth > 0) intrinsicWidth else 1
    val height: Int = if (intrinsicHeight > 0) intrinsicHeight else 1
    val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

inline fun <R, A, B> applyIfNotNull(a: A?, b: B?, function: (A, B) -> R) = if (a != null && b != null) function(a, b) else null
