/*
 * Declares the Retrofit endpoints of the form-based service. Each method posts a URL-encoded form
 * built from its map to a relative .php path, which is resolved against the Retrofit base URL.
 * Several actions come in pairs, with a request endpoint and a matching result endpoint.
 */
package app.remote.api

import io.reactivex.Observable
import evnelix.quickLeaf.domain.LeafLoginResult
import evnelix.quickLeaf.domain.LeafStatusResult

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RemoteLeafService {
    @POST("BatteryStatusCheckRequest.php")
    @FormUrlEncoded
    fun fetchBatteryStatus(@FieldMap fields: Map<String, String>): Observable<LeafStatusResult>
    @POST("BatteryStatusCheckResultRequest.php")
    @FormUrlEncoded
    fun fetchBatteryStatusResult(@FieldMap fields: Map<String, String>): Observable<LeafStatusResult>
    @POST("GetInteriorTemperatureRequestForNsp.php")
    @FormUrlEncoded
    fun fetchInteriorTemperatureRequest(@FieldMap fields: Map<String, String>): Observable<LeafStatusResult>
    @POST("GetInteriorTemperatureResultForNsp.php")
    @FormUrlEncoded
    fun fetchInteriorTemperatureResult(@FieldMap fields: Map<String, String>): Observable<LeafStatusResult>
    @POST("MyCarFinderRequest.php")
    @FormUrlEncoded
    fun requestCarFinder(@FieldMap fields: Map<String, String>): Observable<LeafStatusResult>
    @POST("MyCarFinderResultRequest.php")
    @FormUrlEncoded
    fun fetchCarFinderResult(@FieldMap fields: Map<String, String>): Observable<LeafStatusResult>
    /**
     * Login is the only endpoint that decodes into LeafLoginResult. The other ten all share
     * LeafStatusResult, so that single type is parsed from battery, temperature, finder and AC
     * replies alike.
     */
    @POST("UserLoginRequest.php")
    @FormUrlEncoded
    fun loginUser(@FieldMap fields: Map<String, String>): Observable<LeafLoginResult>
    @POST("ACRemoteRequest.php")
    @FormUrlEncoded
    fun startAirConditioning(@FieldMap fields: Map<String, String>): Observable<LeafStatusResult>
    @POST("RemoteACRecordsRequest.php")
    @FormUrlEncoded
    fun fetchAcRecords(@FieldMap fields: Map<String, String>): Observable<LeafStatusResult>
    @POST("BatteryRemoteChargingRequest.php")
    @FormUrlEncoded
    fun startBatteryCharging(@FieldMap fields: Map<String, String>): Observable<LeafStatusResult>
    @POST("ACRemoteOffRequest.php")
    @FormUrlEncoded
    fun stopAirConditioning(@FieldMap fields: Map<String, String>): Observable<LeafStatusResult>
}
