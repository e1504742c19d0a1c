/*
 * Lets a polled status through only when its updatedAt is strictly later than the baseline's. An
 * equal or older status throws "Invalid response", which the polling retry turns into another poll
 * 15 seconds later.
 */
package evnelix.quickLeaf.data.repository

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import evnelix.quickLeaf.domain.NCSStatusResult
import evnelix.quickLeaf.domain.StatusResult

internal class NewerStatusFilter(private val lastStatus: StatusResult) : Function<NCSStatusResult, ObservableSource<out NCSStatusResult>> {
    override fun apply(result: NCSStatusResult): ObservableSource<out NCSStatusResult> {
        if (result.updatedAt.after(lastStatus.updatedAt)) {
            return Observable.just(result)
        } else {
            throw Exception("Invalid response")
        }
    }
}
