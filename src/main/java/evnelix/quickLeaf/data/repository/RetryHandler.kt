/*
 * retryWhen handler: every error waits in RetryAfterDelay and then resubscribes the source, with
 * no limit here; only pollStatusUntil's timeout ends it.
 */
package evnelix.quickLeaf.data.repository

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object RetryHandler : Function<Observable<Throwable>, ObservableSource<*>> {
    override fun apply(errors: Observable<Throwable>): ObservableSource<*> = errors.flatMap(RetryAfterDelay)
}
