/*
 * Declares the per-car endpoints, each with the vin in its path. Two GETs read battery and hvac
 * status, and POSTs with JSON:API bodies trigger actions. Every reply decodes into
 * NCSStatusResult.
 */
package app.remote.api

import io.reactivex.Observable
import evnelix.quickLeaf.domain.NCSStatusResult

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface RemoteNCSCarAdapterService {
    @POST("v1/cars/{vin}/actions/refresh-battery-status")
    @Headers("Content-Type: application/vnd.api+json")
    fun refreshBatteryStatus(@Path("vin") vin: String, @Body status: HashMap<String, Any>): Observable<NCSStatusResult>

    /**
     * The GETs send no body and so declare no Content-Type.
     */
    @GET("v1/cars/{vin}/battery-status")
    fun fetchBatteryStatus(@Path("vin") vin: String): Observable<NCSStatusResult>

    @GET("v1/cars/{vin}/hvac-status")
    fun fetchHvacStatus(@Path("vin") vin: String): Observable<NCSStatusResult>

    /**
     * startHvac and stopHvac post to the same path; the body's action says which one is meant.
     */
    @POST("v1/cars/{vin}/actions/hvac-start")
    @Headers("Content-Type: application/vnd.api+json")
    fun startHvac(@Path("vin") vin: String, @Body status: HashMap<String, Any>): Observable<NCSStatusResult>

    @POST("v1/cars/{vin}/actions/hvac-start")
    @Headers("Content-Type: application/vnd.api+json")
    fun stopHvac(@Path("vin") vin: String, @Body status: HashMap<String, Any>): Observable<NCSStatusResult>
}
