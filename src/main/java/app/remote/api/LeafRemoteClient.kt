/*
 * Callers depend on this class rather than on the Retrofit interface. Its parameters are typed
 * HashMap even though the service accepts any Map, so callers must build a HashMap.
 */
package app.remote.api

/**
 * Thin pass-through to RemoteLeafService; every call sends its map as form fields and returns the
 * service's call object unchanged.
 */
class LeafRemoteClient(private val leafService: RemoteLeafService) {
    /**
     * The returned Observables make no request until subscribed, and each new subscription sends
     * the request again.
     */
    fun fetchBatteryStatus(batteryRequest: HashMap<String, String>) = leafService.fetchBatteryStatus(batteryRequest)
    fun fetchBatteryStatusResult(batteryRequest: HashMap<String, String>) = leafService.fetchBatteryStatusResult(batteryRequest)
    fun fetchInteriorTemperatureRequest(temperatureRequest: HashMap<String, String>) = leafService.fetchInteriorTemperatureRequest(temperatureRequest)
    fun fetchInteriorTemperatureResult(temperatureRequest: HashMap<String, String>) = leafService.fetchInteriorTemperatureResult(temperatureRequest)
    fun requestCarFinder(locationRequest: HashMap<String, String>) = leafService.requestCarFinder(locationRequest)
    fun fetchCarFinderResult(locationRequest: HashMap<String, String>) = leafService.fetchCarFinderResult(locationRequest)
    /**
     * loginUser is the only call here whose result decodes into LeafLoginResult; every other call
     * yields LeafStatusResult.
     */
    fun loginUser(loginRequest: HashMap<String, String>) = leafService.loginUser(loginRequest)
    fun startAirConditioning(acRequest: HashMap<String, String>) = leafService.startAirConditioning(acRequest)
    fun fetchAcRecords(acRequest: HashMap<String, String>) = leafService.fetchAcRecords(acRequest)
    fun startBatteryCharging(batteryRequest: HashMap<String, String>) = leafService.startBatteryCharging(batteryRequest)
    fun stopAirConditioning(acRequest: HashMap<String, String>) = leafService.stopAirConditioning(acRequest)
}
