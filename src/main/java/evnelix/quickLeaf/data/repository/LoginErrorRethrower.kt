/*
 * Turns an emitted LoginException into a stream error by throwing it inside flatMap, so it never
 * returns a source.
 */
package evnelix.quickLeaf.data.repository

import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import javax.security.auth.login.LoginException
import evnelix.quickLeaf.domain.LoginResult

internal object LoginErrorRethrower : Function<LoginException, ObservableSource<out LoginResult>> {
    override fun apply(t: LoginException) = throw t
}
