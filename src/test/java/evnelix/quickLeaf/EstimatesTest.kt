/*
 * Checks the charge-curve helpers against fixed numbers: interpolatePercent's results, how many
 * minutes ahead of now estimateDate puts a target, and which list element lastBetweenOrFirstAbove
 * picks.
 */
package evnelix.quickLeaf

import app.auth.estimateDate
import app.auth.interpolatePercent
import app.auth.lastBetweenOrFirstAbove
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

/** The charge curve behind monitor battery's estimates: faster below 60 %, slower above. */
class EstimatesTest {
    /**
     * estimateDate reads the clock itself, so its distance from now in milliseconds is compared
     * with minutes * 60 000 within 2 seconds; a null date fails here through !!.
     */
    private fun assertMinutesAhead(minutes: Double, date: Date?) =
        assertEquals(minutes * 60_000, (date!!.time - System.currentTimeMillis()).toDouble(), 2_000.0)

    @Test
    fun interpolatePercentBelowAcrossAndAbove60() {
        assertEquals(101.3158, interpolatePercent(40.0, 50.0), 1e-4)
        assertEquals(95.9868, interpolatePercent(40.0, 80.0), 1e-4)
        assertEquals(82.3529, interpolatePercent(70.0, 90.0), 1e-4)
    }

    @Test
    fun estimateDateBendsOnlyFastRatesAndIsNullOnceReached() {
        // 20 % at 1 %/min, slowed to 82.35 % of that above 60 %
        assertMinutesAhead(20 / 0.823529, estimateDate(90.0, 70.0, 1.0))
        // Below 0.5 %/min the rate is taken as measured.
        assertMinutesAhead(50.0, estimateDate(90.0, 70.0, 0.4))
        // A target of 50 % below the current 70 % has no date.
        assertNull(estimateDate(50.0, 70.0, 1.0))
    }

    @Test
    fun lastBetweenOrFirstAbovePicksTheBaseForTheRate() {
        // 3 and 5 both lie between 2 and 10, and the last of them, 5, is picked over 12 above the
        // range.
        assertEquals(5, listOf(1, 3, 5, 12).lastBetweenOrFirstAbove(2, 10) { it })
        // Nothing lies between 2 and 10, so the first element above, 12, is picked.
        assertEquals(12, listOf(1, 12, 15).lastBetweenOrFirstAbove(2, 10) { it })
        assertNull(listOf(0, 1).lastBetweenOrFirstAbove(2, 10) { it })
    }
}
