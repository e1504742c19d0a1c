/*
 * Passes an NCSLoginResult through unchanged as its LoginResult supertype, so login's stream can
 * be typed as LoginResult.
 */
package evnelix.quickLeaf.data.repository

import io.reactivex.functions.Function
import evnelix.quickLeaf.domain.LoginResult
import evnelix.quickLeaf.domain.NCSLoginResult

internal object LoginResultMapper : Function<NCSLoginResult, LoginResult> {
    override fun apply(ncsLoginResult: NCSLoginResult): LoginResult = ncsLoginResult
}
