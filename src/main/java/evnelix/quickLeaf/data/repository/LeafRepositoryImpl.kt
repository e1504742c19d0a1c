/*
 * Logs in and reads or changes a vehicle's battery, cabin temperature, location and
 * air-conditioning state through the remote client, returning RxJava streams. Each request method
 * builds a parameter map with buildParams, calls one or two remote endpoints, and sends the stream
 * through one of three pipelines. applyStatusSchedulers handles single calls.
 * applyPollingSchedulers waits on a result named by the resultKey of a given StatusResult.
 * applyConditionalRetry waits until the AC records change. Both waiting pipelines retry every 15
 * seconds and fail after five minutes, and the only held state is the subscription list filled by
 * loginAndNotify.
 */
package evnelix.quickLeaf.data.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.remote.api.LeafRemoteClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import evnelix.quickLeaf.domain.HvacStatus
import evnelix.quickLeaf.domain.LeafLoginResult
import evnelix.quickLeaf.domain.LeafStatusResult
import evnelix.quickLeaf.domain.LoginResult
import evnelix.quickLeaf.domain.StatusResult
import evnelix.quickLeaf.services.ACService
import java.util.concurrent.TimeUnit
import javax.security.auth.login.LoginException

/**
 * Repository backed by LeafRemoteClient. Every stream it returns subscribes on Schedulers.io() and
 * delivers on AndroidSchedulers.mainThread().
 */
class LeafRepositoryImpl(private val remoteLeafDataSource: LeafRemoteClient) : Repository {

    /**
     * Log tag, used only when applyConditionalRetry finds the last known status already
     * acceptable.
     */
    private val tag = "LeafRepository"

    /**
     * Within this class only loginAndNotify adds to this list and nothing disposes or clears it;
     * that is left to whoever reads it through getDisposables.
     */
    private val disposables = mutableListOf<Disposable>()

    /**
     * Builds the base map with custom_sessionid, VIN and RegionCode. resultKey is added only when
     * non-null, and extraParams are put last, so an extraParams entry with a base key replaces
     * that key's value.
     */
    private fun buildParams(
        customSessionId: String,
        vinCode: String,
        regionCode: String,
        resultKey: String? = null,
        extraParams: HashMap<String, String>? = null
    ) = hashMapOf("custom_sessionid" to customSessionId,
        "VIN" to vinCode,
        "RegionCode" to regionCode
    ).apply {
        resultKey?.let { put("resultKey", it) }
        extraParams?.let { putAll(it) }
    }

    private fun buildLoginParams(userId: String, password: String, regionCode: String) =
        hashMapOf("UserId" to userId,
            "Password" to password,
            "initial_app_str" to "INITIAL_APP_STR_PLACEHOLDER",
            "RegionCode" to regionCode)

    /**
     * retry resubscribes up to five times, so there are at most six attempts. With -2010 every
     * time, that adds about 3 seconds each, roughly 18 seconds, before the last LoginException
     * reaches the subscriber.
     */
    override fun login(userId: String, password: String, areaCode: String): Observable<LoginResult> {
        // retry(5L) sits after the mapper, so a -2010 result that becomes an error is retried as well.
        return remoteLeafDataSource.loginUser(buildLoginParams(userId, password, areaCode))
            .flatMap(LoginResultMapper.instance)
            .retry(5L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Subscribes at once and posts either the LoginResult or the Throwable to the same LiveData.
     * With a null liveData the login still runs but its outcome is dropped.
     */
    override fun loginAndNotify(
        userId: String,
        password: String,
        areaCode: String,
        liveData: MutableLiveData<Any>?
    ) {
        val disposable = login(userId, password, areaCode)
            .subscribe(
                { result -> liveData?.postValue(result) },
                { error -> liveData?.postValue(error) }
            )

        disposables.add(disposable)
    }

    /**
     * Single request with no retry. waitForCabinTemperature later polls with the resultKey of the
     * StatusResult it is given.
     */
    override fun requestCabinTemperature(
        sessionId: String,
        vin: String,
        areaCode: String
    ): Observable<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)
        val statusObservable = remoteLeafDataSource.fetchInteriorTemperatureRequest(requestParams)

        return applyStatusSchedulers(statusObservable)
    }

    /**
     * Polls with statusResult.resultKey. Any error, including a pending reply, triggers a new
     * request about 15 seconds later (at 15 s, 30 s and so on) until a non-pending reply arrives
     * or a TimeoutException ends it after 5 minutes.
     */
    override fun waitForLocation(
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): Observable<StatusResult> {
        val requestParams = buildParams(
            customSessionId = sessionId,
            vinCode = vin,
            regionCode = areaCode,
            resultKey = statusResult.resultKey
        )

        val statusObservable = remoteLeafDataSource.fetchCarFinderResult(requestParams)

        return applyPollingSchedulers(statusObservable)
    }

    override fun requestBatteryStatus(
        sessionId: String,
        vin: String,
        areaCode: String
    ): Observable<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)
        val statusResult = remoteLeafDataSource.fetchBatteryStatus(requestParams)

        return applyStatusSchedulers(statusResult)
    }

    /**
     * The charge reply is discarded and fetchBatteryStatus is sent with the same params, so
     * subscribers see only the status. If the charge request fails, no status request is sent.
     */
    override fun startCharging(
        sessionId: String,
        vin: String,
        areaCode: String
    ): Observable<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)

        val statusObservable = remoteLeafDataSource.startBatteryCharging(requestParams)
            .flatMap { remoteLeafDataSource.fetchBatteryStatus(requestParams) }

        return applyStatusSchedulers(statusObservable)
    }

    /**
     * Same polling as waitForLocation, against fetchBatteryStatusResult.
     */
    override fun waitForBatteryStatus(
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): Observable<StatusResult> {
        val requestParams = buildParams(
            customSessionId = sessionId,
            vinCode = vin,
            regionCode = areaCode,
            resultKey = statusResult.resultKey
        )

        val statusObservable = remoteLeafDataSource.fetchBatteryStatusResult(requestParams)

        return applyPollingSchedulers(statusObservable)
    }

    override fun requestLocation(
        sessionId: String,
        vin: String,
        areaCode: String
    ): Observable<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)
        val statusResult = remoteLeafDataSource.requestCarFinder(requestParams)

        return applyStatusSchedulers(statusResult)
    }

    override fun waitForCabinTemperature(
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): Observable<StatusResult> {
        val requestParams = buildParams(
            customSessionId = sessionId,
            vinCode = vin,
            regionCode = areaCode,
            resultKey = statusResult.resultKey
        )

        val statusObservable = remoteLeafDataSource.fetchInteriorTemperatureResult(requestParams)

        return applyPollingSchedulers(statusObservable)
    }

    /**
     * Sends no resultKey and re-reads the AC records instead. It expects HvacStatus.ON when action
     * equals ACService.startItem.action and OFF for any other string. For the start action with
     * statusResult already ON, it returns statusResult at once with no request.
     */
    override fun waitForActionResult(
        action: String,
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): Observable<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)
        val statusObservable = remoteLeafDataSource.fetchAcRecords(requestParams)

        return applyConditionalRetry(
            statusObservable, statusResult
        ) { it.hvacStatus == if (action == ACService.startItem.action) HvacStatus.ON else HvacStatus.OFF }

    }

    override fun startAc(
        sessionId: String,
        vin: String,
        areaCode: String,
        extraParams: HashMap<String, String>?
    ): Observable<StatusResult> {
        // If fetchAcRecords fails, the start request is never sent. extraParams go only into the
        // start request.
        val requestParams = buildParams(sessionId, vin, areaCode)

        // Emits the first fetched result once the start request has completed
        val statusObservable = remoteLeafDataSource.fetchAcRecords(requestParams)
            .flatMap { checkResult ->
                val startRequestParams = buildParams(sessionId, vin, areaCode, extraParams = extraParams)

                val startObservable = remoteLeafDataSource.startAirConditioning(startRequestParams)
                    .flatMap {
                        // Because the value emitted is the pre-start record, its updatedAt can act
                        // as the baseline that applyConditionalRetry requires newer records to
                        // exceed.
                        Observable.just(checkResult)
                    }

                startObservable
            }

        return applyStatusSchedulers(statusObservable)
    }

    override fun stopAc(
        sessionId: String,
        vin: String,
        areaCode: String
    ): Observable<StatusResult> {
        // Unlike startAc, the stop request takes no extra parameters.
        val requestParams = buildParams(sessionId, vin, areaCode)
        val statusObservable = remoteLeafDataSource.fetchAcRecords(requestParams)

        // Emits the first fetched result once the stop request has completed
        val stopAcObservable = statusObservable
            .flatMap { checkResult ->
                val stopRequestParams = buildParams(sessionId, vin, areaCode)
                // As in startAc, the value emitted is the state fetched before the stop
                // request.
                val stopObservable = remoteLeafDataSource.stopAirConditioning(stopRequestParams).flatMap {
                    Observable.just(checkResult)
                }

                stopObservable
            }

        return applyStatusSchedulers(stopAcObservable)
    }

    /**
     * No retry or timeout here, so any remote error reaches the subscriber unchanged. The map only
     * changes the element type to StatusResult.
     */
    private fun applyStatusSchedulers(observable: Observable<LeafStatusResult>) =
        observable.map(LeafStatusConverter.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    // Retries every 15 seconds until the remote reports a valid result
    private fun applyPollingSchedulers(observable: Observable<LeafStatusResult>) =
        observable.flatMap(ValidStatusMapper.instance)
            .retryWhen(RetryOnErrorHandler.instance)
            .timeout(5L, TimeUnit.MINUTES)
            .map(StatusResultMapper.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    // Skips polling when the validator already accepts the last known status
    private fun applyConditionalRetry(
        observable: Observable<LeafStatusResult>,
        statusResult: StatusResult,
        resultValidator: ((StatusResult) -> Boolean)?
    ): Observable<StatusResult> {
        // A null validator never short-circuits, since null == true is false.
        if (resultValidator?.invoke(statusResult) == true) {
            Log.d(tag, "Result is already successful")
            return Observable.just(statusResult)
        }

        // A record counts as new only if its updatedAt is strictly later. An equal or older one
        // throws the pending message, which PollRetryOnErrorHandler turns into another request 15
        // seconds later, within the 5-minute timeout.
        return observable.flatMap { newResult ->
            if (newResult.updatedAt.after(statusResult.updatedAt)) {
                return@flatMap Observable.just(newResult)
            }

            throw Exception("Invalid response")
        }
            .retryWhen(PollRetryOnErrorHandler.instance)
            .timeout(5L, TimeUnit.MINUTES)
            .map<StatusResult> {
                // This runs after retryWhen, so a new record in the wrong state fails at once with
                // UnexpectedResultException instead of being polled again. A null validator
                // accepts every record, since null != false.
                if (resultValidator?.invoke(it) != false) {
                    it
                } else {
                    throw Repository.UnexpectedResultException()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns its input unchanged, only widening the stream type from LeafStatusResult to
     * StatusResult.
     */
    private class StatusResultMapper : Function<LeafStatusResult, StatusResult> {
        override fun apply(leafStatusResult: LeafStatusResult): StatusResult {
            return leafStatusResult
        }

        companion object {
            val instance = StatusResultMapper()
        }
    }

    /**
     * Returns the list itself, so changes made through it affect this repository's list.
     */
    override fun getDisposables(): MutableList<Disposable> {
        return disposables
    }

    /**
     * Same identity mapping as StatusResultMapper, used by applyStatusSchedulers.
     */
    private class LeafStatusConverter : Function<LeafStatusResult, StatusResult> {
        override fun apply(leafStatusResult: LeafStatusResult): StatusResult {
            return leafStatusResult
        }

        companion object {
            val instance = LeafStatusConverter()
        }
    }

    private class ValidStatusMapper : Function<LeafStatusResult, Observable<LeafStatusResult>> {
        override fun apply(leafStatusResult: LeafStatusResult): Observable<LeafStatusResult> {
            // Only a 200 response without responseFlag "1" is still pending and gets retried. Any
            // other status passes, even a failure.
            if (leafStatusResult.responseFlag != "1" && leafStatusResult.status == "200") {
                // The retry mappers skip printing the stack trace for this exact message.
                throw Exception("Invalid response")
            }

            return Observable.just(leafStatusResult)
        }

        companion object {
            val instance = ValidStatusMapper()
        }
    }

    private class LoginResultMapper : Function<LeafLoginResult, Observable<LoginResult>> {
        override fun apply(leafLoginResult: LeafLoginResult): Observable<LoginResult> {
            // The LoginException is emitted after a 3-second delay and then thrown, so each failed
            // attempt pauses before the retry in login resubscribes.
            if (leafLoginResult.status == "-2010") {
                return Observable.just(LoginException())
                    .delay(3L, TimeUnit.SECONDS)
                    .flatMap(LoginExceptionThrower.instance)
            }

            return Observable.just(leafLoginResult)
        }

        class LoginExceptionThrower : Function<LoginException, Observable<LoginResult>> {
            override fun apply(loginException: LoginException): Observable<LoginResult> {
                // Throwing inside flatMap's function makes RxJava end the stream with this
                // exception as onError.
                throw loginException
            }

            companion object {
                val instance = LoginExceptionThrower()
            }
        }

        companion object {
            val instance = LoginResultMapper()
        }
    }

    /**
     * Every error maps to a 15-second timer whose one emission resubscribes upstream. No error
     * type stops the loop; only the outer timeout does.
     */
    private class RetryOnErrorHandler : Function<Observable<Throwable>, Observable<*>> {
        override fun apply(errors: Observable<Throwable>): Observable<*> {
            return errors.flatMap(RetryAfterDelayMapper.instance)
        }

        class RetryAfterDelayMapper : Function<Throwable, Observable<Long>> {
            override fun apply(error: Throwable): Observable<Long> {
                // Errors other than the pending marker are printed but still retried.
                if (error.message != "Invalid response") {
                    error.printStackTrace()
                }

                return Observable.timer(15L, TimeUnit.SECONDS)
            }

            companion object {
                val instance = RetryAfterDelayMapper()
            }
        }

        companion object {
            val instance = RetryOnErrorHandler()
        }
    }

    /**
     * Same 15-second delay and logging as RetryOnErrorHandler, used by applyConditionalRetry.
     */
    private class PollRetryOnErrorHandler : Function<Observable<Throwable>, Observable<*>> {
        override fun apply(errors: Observable<Throwable>): Observable<*> {
            return errors.flatMap(PollRetryAfterDelayMapper.instance)
        }

        class PollRetryAfterDelayMapper : Function<Throwable, Observable<Long>> {
            override fun apply(error: Throwable): Observable<Long> {
                if (error.message != "Invalid response") {
                    error.printStackTrace()
                }

                return Observable.timer(15L, TimeUnit.SECONDS)
            }

            companion object {
                val instance = PollRetryAfterDelayMapper()
            }
        }

        companion object {
            val instance = PollRetryOnErrorHandler()
        }
    }

}
