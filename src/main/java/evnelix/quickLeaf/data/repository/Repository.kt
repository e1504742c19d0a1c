/*
 * Declares the vehicle operations the app calls. Login comes first, then single requests for
 * status and commands, then wait methods that take an earlier StatusResult and emit once a final
 * result arrives. All of them return RxJava streams except loginAndNotify, which reports through
 * LiveData.
 */
package evnelix.quickLeaf.data.repository

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import evnelix.quickLeaf.domain.LoginResult
import evnelix.quickLeaf.domain.StatusResult

interface Repository {
    fun login(userId: String, password: String, areaCode: String): Observable<LoginResult>
    /**
     * The result and any error share liveData, so its observers may receive either a LoginResult
     * or a Throwable.
     */
    fun loginAndNotify(
        userId: String,
        password: String,
        areaCode: String,
        liveData: MutableLiveData<Any>?
    )

    fun requestCabinTemperature(
        sessionId: String,
        vin: String,
        areaCode: String
    ): Observable<StatusResult>

    fun waitForLocation(
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): Observable<StatusResult>

    fun requestBatteryStatus(
        sessionId: String,
        vin: String,
        areaCode: String
    ): Observable<StatusResult>

    fun startCharging(
        sessionId: String,
        vin: String,
        areaCode: String
    ): Observable<StatusResult>

    fun waitForBatteryStatus(
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): Observable<StatusResult>

    fun requestLocation(
        sessionId: String,
        vin: String,
        areaCode: String
    ): Observable<StatusResult>

    fun waitForCabinTemperature(
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): Observable<StatusResult>

    /**
     * action selects the expected AC state, and statusResult is the last known state that newer
     * records are compared against.
     */
    fun waitForActionResult(
        action: String,
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): Observable<StatusResult>

    fun startAc(
        sessionId: String,
        vin: String,
        areaCode: String,
        extraParams: HashMap<String, String>?
    ): Observable<StatusResult>

    fun stopAc(
        sessionId: String,
        vin: String,
        areaCode: String
    ): Observable<StatusResult>

    /**
     * Declared as a read-only List, though LeafRepositoryImpl returns its own MutableList.
     */
    fun getDisposables(): List<Disposable>

    /**
     * LeafRepositoryImpl throws this when a polled AC record is newer than the given one but its
     * HvacStatus is not the expected one.
     */
    class UnexpectedResultException() : Exception()
}
