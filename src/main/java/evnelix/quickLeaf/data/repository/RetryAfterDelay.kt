/*
 * Maps each polling error to a 15-second timer whose tick triggers a retry. Errors other than
 * NewerStatusFilter's "Invalid response" are printed first.
 */
package evnelix.quickLeaf.data.repository

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

internal object RetryAfterDelay : Function<Throwable, ObservableSource<out Long>> {
    override fun apply(error: Throwable): ObservableSource<out Long> {
        if (error.message != "Invalid response") {
            error.printStackTrace()
        }
        return Observable.timer(15, TimeUnit.SECONDS)
    }
}
