/*
 * Declares a single GET with no parameters whose reply decodes into NCSLoginResult.
 */
package app.remote.api

import io.reactivex.Observable
import evnelix.quickLeaf.domain.NCSLoginResult

import retrofit2.http.GET
import retrofit2.http.Headers

interface RemoteNCSUserAdapterService {
    @GET("v1/users/current")
    @Headers("Content-Type: application/json")
    fun fetchCurrentUser(): Observable<NCSLoginResult>
}
