/*
 * Declares one GET for a user's cars, with userId placed in the v2 path and the reply parsed as
 * NCSLoginResult.
 */
package app.remote.api

import io.reactivex.Observable
import evnelix.quickLeaf.domain.NCSLoginResult

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface RemoteNCSUserService {
    @GET("v2/users/{userId}/cars")
    @Headers("Content-Type: application/json")
    fun fetchUserCars(@Path("userId") userId: String): Observable<NCSLoginResult>
}
