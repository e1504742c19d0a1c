/*
 * Declares three auth endpoints under one fixed realm path; all three replies decode into
 * NCSLoginResult.
 */
package app.remote.api

import io.reactivex.Observable
import evnelix.quickLeaf.domain.NCSLoginResult

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface RemoteNCSAuthService {
    /**
     * This is a GET, so the map becomes query parameters and the Content-Type header goes out with
     * no body.
     */
    @GET("oauth2/a-ncb-prod/authorize")
    @Headers("Content-Type: application/json")
    fun authorize(@QueryMap fields: HashMap<String, String>): Observable<NCSLoginResult>

    @POST("json/realms/root/realms/a-ncb-prod/authenticate")
    @Headers("Content-Type: application/json")
    fun authenticate(@Body credentials: HashMap<String, Any>): Observable<NCSLoginResult>

    @POST("oauth2/a-ncb-prod/access_token")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun requestAccessToken(@QueryMap fields: HashMap<String, String>): Observable<NCSLoginResult>
}
