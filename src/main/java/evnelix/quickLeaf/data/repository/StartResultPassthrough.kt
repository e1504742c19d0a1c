/*
 * Discards the start command's reply and emits the HVAC status read before the command, the
 * baseline for waitForActionResult.
 */
package evnelix.quickLeaf.data.repository

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import evnelix.quickLeaf.domain.NCSStatusResult

internal class StartResultPassthrough(private val result: NCSStatusResult) : Function<NCSStatusResult, ObservableSource<out NCSStatusResult>> {
    override fun apply(it: NCSStatusResult): ObservableSource<out NCSStatusResult> = Observable.just(result)
}
