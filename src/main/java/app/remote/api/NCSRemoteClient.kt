/*
 * Collects four Retrofit service interfaces behind one object, so callers reach auth, car,
 * user-adapter and user calls without knowing which interface serves each. Every method forwards
 * its arguments unchanged and returns that service's Observable.
 */
package app.remote.api

class NCSRemoteClient(
        private val authService: RemoteNCSAuthService,
        private val carAdapterService: RemoteNCSCarAdapterService,
        private val userAdapterService: RemoteNCSUserAdapterService,
        private val userService: RemoteNCSUserService) {
    /**
     * authenticate takes values of any type because its map is sent as a JSON body, while
     * authorize and requestAccessToken take string maps that become query parameters.
     */
    fun authenticate(loginRequest: HashMap<String, Any>) = authService.authenticate(loginRequest)
    fun authorize(loginRequest: HashMap<String, String>) = authService.authorize(loginRequest)
    /**
     * The vin goes into the URL path of every car call.
     */
    fun refreshBatteryStatus(vin: String, batteryRequest: HashMap<String, Any>) = carAdapterService.refreshBatteryStatus(vin, batteryRequest)
    fun fetchBatteryStatus(vin: String) = carAdapterService.fetchBatteryStatus(vin)
    fun fetchHvacStatus(vin: String) = carAdapterService.fetchHvacStatus(vin)
    fun fetchUserCars(userId: String) = userService.fetchUserCars(userId)
    fun fetchCurrentUser() = userAdapterService.fetchCurrentUser()
    fun requestAccessToken(loginRequest: HashMap<String, String>) = authService.requestAccessToken(loginRequest)
    fun startHvac(vin: String, request: HashMap<String, Any>) = carAdapterService.startHvac(vin, request)
    fun stopHvac(vin: String, request: HashMap<String, Any>) = carAdapterService.stopHvac(vin, request)
}
