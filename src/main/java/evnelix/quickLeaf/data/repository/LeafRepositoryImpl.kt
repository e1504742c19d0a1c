package evnelix.quickLeaf.data.repository

import android.util.Log
import androidx.lifecycle.q
import app.remote.api.LeafRemoteClient
import e.b.e_2
import e.b.k.b_2
import evnelix.quickLeaf.domain.HvacStatus
import evnelix.quickLeaf.domain.LeafLoginResult
import evnelix.quickLeaf.domain.LeafStatusResult
import evnelix.quickLeaf.domain.LoginResult
import evnelix.quickLeaf.domain.StatusResult
import evnelix.quickLeaf.services.ACService
import java.util.concurrent.TimeUnit
import javax.security.auth.login.LoginException

/**
 * Repository backed by LeafRemoteClient. Every stream it returns subscribes on e.b.p.a.b() and
 * delivers on e.b.j.b.a.a().
 */
class LeafRepositoryImpl(private val remoteLeafDataSource: LeafRemoteClient) : Repository {

    private val tag = "LeafRepository"

    private val disposables = mutableListOf<b_2>()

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
        // Added only when non-null; status calls made without a result key leave it out.
        resultKey?.let { put("resultKey", it) }
        // Applied last, so extra keys replace the base keys on a clash.
        extraParams?.let { putAll(it) }
    }

    private fun buildLoginParams(userId: String, password: String, regionCode: String) =
        hashMapOf("UserId" to userId,
            "Password" to password,
            "initial_app_str" to "INITIAL_APP_STR_PLACEHOLDER",
            "RegionCode" to regionCode)

    override fun login(userId: String, password: String, areaCode: String): e_2<LoginResult> {
        // u(5L) sits after the mapper, so a -2010 result that becomes an error is retried as well.
        return remoteLeafDataSource.loginUser(buildLoginParams(userId, password, areaCode))
            .k(LoginResultMapper.instance)
            .u(5L)
            .C(e.b.p.a.b())
            .r(e.b.j.b.a.a())
    }

    override fun loginAndNotify(
        userId: String,
        password: String,
        areaCode: String,
        liveData: q<Any>?
    ) {
        // The result and the error both go to the same liveData, so the observer has to check the
        // type.
        val disposable = login(userId, password, areaCode)
            .z(
                { result -> liveData?.h(result) },
                { error -> liveData?.h(error) }
            )

        disposables.add(disposable)
    }

    override fun fetchStatusWithoutPolling(
        sessionId: String,
        vin: String,
        areaCode: String
    ): e_2<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)
        val statusObservable = remoteLeafDataSource.fetchInteriorTemperatureRequest(requestParams)

        return applyStatusSchedulers(statusObservable)
    }

    override fun scheduleActionWithStatus(
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): e_2<StatusResult> {
        val requestParams = buildParams(
            customSessionId = sessionId,
            vinCode = vin,
            regionCode = areaCode,
            resultKey = statusResult.note
        )

        val statusObservable = remoteLeafDataSource.fetchCarFinderResult(requestParams)

        return applyPollingSchedulers(statusObservable)
    }

    override fun fetchRawStatus(
        sessionId: String,
        vin: String,
        areaCode: String
    ): e_2<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)
        val statusResult = remoteLeafDataSource.fetchBatteryStatus(requestParams)

        return applyStatusSchedulers(statusResult)
    }

    override fun checkBatteryStatus(
        sessionId: String,
        vin: String,
        areaCode: String
    ): e_2<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)

        // The battery status is fetched only after the charging request emits; one shared param
        // map serves both calls.
        val statusObservable = remoteLeafDataSource.startBatteryCharging(requestParams)
            .k { remoteLeafDataSource.fetchBatteryStatus(requestParams) }

        return applyStatusSchedulers(statusObservable)
    }

    override fun startAction(
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): e_2<StatusResult> {
        val requestParams = buildParams(
            customSessionId = sessionId,
            vinCode = vin,
            regionCode = areaCode,
            resultKey = statusResult.note
        )

        val statusObservable = remoteLeafDataSource.fetchBatteryStatusResult(requestParams)

        return applyPollingSchedulers(statusObservable)
    }

    override fun fetchLatestStatus(
        sessionId: String,
        vin: String,
        areaCode: String
    ): e_2<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)
        val statusResult = remoteLeafDataSource.requestCarFinder(requestParams)

        return applyStatusSchedulers(statusResult)
    }

    override fun stopAction(
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): e_2<StatusResult> {
        val requestParams = buildParams(
            customSessionId = sessionId,
            vinCode = vin,
            regionCode = areaCode,
            resultKey = statusResult.note
        )

        val statusObservable = remoteLeafDataSource.fetchInteriorTemperatureResult(requestParams)

        return applyPollingSchedulers(statusObservable)
    }

    override fun waitForActionResult(
        action: String,
        sessionId: String,
        vin: String,
        areaCode: String,
        statusResult: StatusResult
    ): e_2<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)
        val statusObservable = remoteLeafDataSource.fetchAcRecords(requestParams)

        // Succeeds at once if the known status already matches the target HVAC state.
        return applyConditionalRetry(
            statusObservable, statusResult
        ) { it.hvacStatus == if (action == ACService.ACTION_START()) HvacStatus.ON else HvacStatus.OFF }

    }

    override fun refreshStatus(
        sessionId: String,
        vin: String,
        areaCode: String,
        extraParams: HashMap<String, String>?
    ): e_2<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)

        // Emits the first fetched result once the start request has completed
        val statusObservable = remoteLeafDataSource.fetchAcRecords(requestParams)
            .k { checkResult ->
                val startRequestParams = buildParams(sessionId, vin, areaCode, extraParams = extraParams)

                val startObservable = remoteLeafDataSource.startAirConditioning(startRequestParams)
                    .k {
                        e_2.p(checkResult)
                    }

                startObservable
            }

        return applyStatusSchedulers(statusObservable)
    }

    override fun refreshStatusWithRetry(
        sessionId: String,
        vin: String,
        areaCode: String
    ): e_2<StatusResult> {
        val requestParams = buildParams(sessionId, vin, areaCode)
        val statusObservable = remoteLeafDataSource.fetchAcRecords(requestParams)

        // Emits the first fetched result once the stop request has completed
        val retryObservable = statusObservable
            .k { checkResult ->
                val stopRequestParams = buildParams(sessionId, vin, areaCode)
                // As in refreshStatus, the value emitted is the state fetched before the stop
                // request.
                val stopObservable = remoteLeafDataSource.stopAirConditioning(stopRequestParams).k {
                    e_2.p(checkResult)
                }

                stopObservable
            }

        return applyStatusSchedulers(retryObservable)
    }

    /**
     * Single-shot mapping without retries; a failure reaches the subscriber directly.
     */
    private fun applyStatusSchedulers(observable: e_2<LeafStatusResult>) =
        observable.q(LeafStatusConverter.instance)
            .C(e.b.p.a.b())
            .r(e.b.j.b.a.a())

    // Retries every 15 seconds until the remote reports a valid result
    private fun applyPollingSchedulers(observable: e_2<LeafStatusResult>) =
        observable.k(ValidStatusMapper.instance)
            .w(RetryOnErrorHandler.instance)
            .D(5L, TimeUnit.MINUTES)
            .q(StatusResultMapper.instance)
            .C(e.b.p.a.b())
            .r(e.b.j.b.a.a())

    // Skips polling when the validator already accepts the last known status
    private fun applyConditionalRetry(
        observable: e_2<LeafStatusResult>,
        statusResult: StatusResult,
        resultValidator: ((StatusResult) -> Boolean)?
    ): e_2<StatusResult> {
        // A null validator never skips here, but later it accepts every result.
        if (resultValidator?.invoke(statusResult) == true) {
            Log.d(tag, "Result is already successful")
            return e_2.p(statusResult)
        }

        return observable.k { newResult ->
            if (newResult.updatedAt.after(statusResult.updatedAt)) {
                return@k e_2.p(newResult)
            }

            throw Exception("Invalid response")
        }
            .w(PollRetryOnErrorHandler.instance)
            .D(5L, TimeUnit.MINUTES)
            .q<StatusResult> {
                // Only an explicit false from the validator fails; null and true both pass the
                // result through.
                if (resultValidator?.invoke(it) != false) {
                    it
                } else {
                    throw UnexpectedResultException()
                }
            }
            .C(e.b.p.a.b())
            .r(e.b.j.b.a.a())
    }

    /**
     * The identity mapping works because LeafStatusResult is used directly as a StatusResult.
     */
    private class StatusResultMapper : e.b.l.e_2<LeafStatusResult, StatusResult> {
        override fun a(leafStatusResult: LeafStatusResult): StatusResult {
            return leafStatusResult
        }

        companion object {
            val instance = StatusResultMapper()
        }
    }

    override fun getDisposables(): MutableList<b_2> {
        return disposables
    }

    /**
     * Identical to StatusResultMapper; kept as a separate type for the non-polling path.
     */
    private class LeafStatusConverter : e.b.l.e_2<LeafStatusResult, StatusResult> {
        override fun a(leafStatusResult: LeafStatusResult): StatusResult {
            return leafStatusResult
        }

        companion object {
            val instance = LeafStatusConverter()
        }
    }

    private class ValidStatusMapper : e.b.l.e_2<LeafStatusResult, e_2<LeafStatusResult>> {
        override fun a(leafStatusResult: LeafStatusResult): e_2<LeafStatusResult> {
            // Only a 200 response without statusFlag "1" is still pending and gets retried. Any
            // other status passes, even a failure.
            if (leafStatusResult.statusFlag != "1" && leafStatusResult.status == "200") {
                throw Exception("Invalid response")
            }

            return e_2.p(leafStatusResult)
        }

        companion object {
            val instance = ValidStatusMapper()
        }
    }

    private class LoginResultMapper : e.b.l.e_2<LeafLoginResult, e_2<LoginResult>> {
        override fun a(leafLoginResult: LeafLoginResult): e_2<LoginResult> {
            // -2010 becomes a LoginException after a 3-second delay, and the retry count in login
            // then applies to it.
            if (leafLoginResult.status == "-2010") {
                return e_2.p(LoginException())
                    .h(3L, TimeUnit.SECONDS)
                    .k(LoginExceptionThrower.instance)
            }

            return e_2.p(leafLoginResult)
        }

        class LoginExceptionThrower : e.b.l.e_2<LoginException, e_2<LoginResult>> {
            override fun a(loginException: LoginException): e_2<LoginResult> {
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
     * Each error resubscribes after 15 s. The cap is the 5-minute timeout, not a retry count.
     */
    private class RetryOnErrorHandler : e.b.l.e_2<e_2<Throwable>, e_2<*>> {
        override fun a(errors: e_2<Throwable>): e_2<*> {
            return errors.k(RetryAfterDelayMapper.instance)
        }

        class RetryAfterDelayMapper : e.b.l.e_2<Throwable, e_2<Long>> {
            override fun a(error: Throwable): e_2<Long> {
                // The expected "still pending" message is kept out of the logs; every other error
                // prints its stack trace.
                if (error.message != "Invalid response") {
                    error.printStackTrace()
                }

                return e_2.F(15L, TimeUnit.SECONDS)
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
     * Same as RetryOnErrorHandler, but used for the conditional polling.
     */
    private class PollRetryOnErrorHandler : e.b.l.e_2<e_2<Throwable>, e_2<*>> {
        override fun a(errors: e_2<Throwable>): e_2<*> {
            return errors.k(PollRetryAfterDelayMapper.instance)
        }

        class PollRetryAfterDelayMapper : e.b.l.e_2<Throwable, e_2<Long>> {
            override fun a(error: Throwable): e_2<Long> {
                if (error.message != "Invalid response") {
                    error.printStackTrace()
                }

                return e_2.F(15L, TimeUnit.SECONDS)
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
