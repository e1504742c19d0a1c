/*
 * Implements Repository against a remote vehicle service, turning its request Observables into
 * LoginResult and StatusResult streams. Login chains four steps: authenticate; an authorize call
 * whose 302 redirect carries a code; a token exchange that stores the access token in keyStorage;
 * and then the user and car lookups. Climate and battery commands first fetch the current status,
 * then send the command and emit that earlier status. The matching wait method takes that status
 * as the baseline, and every polled status must be newer than it. Public streams subscribe on the
 * io scheduler and deliver on the Android main thread.
 */
package evnelix.quickLeaf.data.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.auth.SecurePreferences
import app.remote.api.LeafRemoteClient
import app.remote.api.NCSRemoteClient
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.security.auth.login.LoginException
import evnelix.quickLeaf.domain.HvacStatus
import evnelix.quickLeaf.domain.LoginResult
import evnelix.quickLeaf.domain.NCSLoginResult
import evnelix.quickLeaf.domain.NCSStatusResult
import evnelix.quickLeaf.domain.StatusResult
import evnelix.quickLeaf.services.ACService
import no.evnelix.quickleaf.R

class NcsRepository(
    private val remoteLeafDataSource: LeafRemoteClient,
    private val remoteNcsDataSource: NCSRemoteClient,
    private val keyStorage: SecurePreferences
) : Repository {

    private val tag = "NCSRepository"

    /**
     * Query parameters for the authorize request of the authorization-code flow; login expects
     * this request to answer with a 302 redirect.
     */
    private fun getAuthorizeParams() =
        hashMapOf(
            "client_id" to "your-client-id",
            "redirect_uri" to "",
            "response_type" to "code",
            "scope" to "openid profile vehicles",
            "nonce" to ""
        )

    /**
     * Form for exchanging the code taken from the authorize redirect; login reads access_token
     * from the reply.
     */
    private fun getTokenParams(code: String) = hashMapOf(
        "client_id" to "your-client-id",
        "client_secret" to "",
        "redirect_uri" to "",
        "response_type" to "code",
        "grant_type" to "authorization_code",
        "code" to code
    )

    /**
     * Holds the subscriptions started by loginAndNotify. getDisposables returns this same list,
     * not a copy.
     */
    private val disposables = mutableListOf<Disposable>()

    override fun getDisposables(): MutableList<Disposable> = disposables

    /**
     * Wraps a command in a data envelope. For example, ("RefreshBatteryStatus", null) gives
     * {data={type=RefreshBatteryStatus}}, and non-null attributes add a nested attributes map
     * beside type.
     */
    private fun buildRequestPayload(type: String, attributes: HashMap<String, String>?): HashMap<String, Any> {
        val data = hashMapOf<String, Any>("type" to type)
        attributes?.let {
            data["attributes"] = it
        }
        return hashMapOf("data" to data)
    }

    /**
     * Login body with two callbacks: a NameCallback carrying the user id as IDToken1, and a
     * PasswordCallback carrying the password as IDToken2.
     */
    private fun buildLoginBody(userId: String, password: String): HashMap<String, Any> {
        return hashMapOf(
            "callbacks" to listOf(
                hashMapOf(
                    "type" to "NameCallback",
                    "input" to listOf(
                        hashMapOf(
                            "name" to "IDToken1",
                            "value" to userId
                        )
                    )
                ),
                hashMapOf(
                    "type" to "PasswordCallback",
                    "input" to listOf(
                        hashMapOf(
                            "name" to "IDToken2",
                            "value" to password
                        )
                    )
                )
            )
        )
    }

    /**
     * Runs the request on the io scheduler and delivers results on the Android main thread, the
     * same threading that login and pollStatusUntil use.
     */
    private fun observeOnMain(observable: Observable<StatusResult>): Observable<StatusResult> {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Shared polling loop used by waitForBatteryStatus and waitForActionResult.
     * Re-polls [observable] every 15s until a status newer than [previousStatus] arrives
     * (giving up after 5 minutes), and errors if the result doesn't match [expectedPredicate].
     *
     * For [waitForBatteryStatus] (no command), pass [expectedPredicate]=null — any status is accepted.
     */
    private fun pollStatusUntil(
        observable: Observable<NCSStatusResult>,
        previousStatus: StatusResult,
        expectedPredicate: ((StatusResult) -> Boolean)?
    ): Observable<StatusResult> {
        // A baseline that already matches needs no polling, so it is returned at once; with a null
        // predicate this check is skipped and polling always runs.
        if (expectedPredicate != null && expectedPredicate(previousStatus)) {
            Log.d(tag, "Result is already successful")
            return Observable.just(previousStatus)
        }

        // Any failure, whether a not-newer status from NewerStatusFilter or a request error,
        // resubscribes after 15 seconds through RetryHandler. With no item in five minutes
        // (roughly 20 attempts), timeout emits a TimeoutException. ExpectedStatusGuard sits after
        // retryWhen, so a newer status in the wrong state fails at once instead of being polled
        // again.
        return observable
            .flatMap(NewerStatusFilter(previousStatus))
            .retryWhen(RetryHandler)
            .timeout(5, TimeUnit.MINUTES)
            .map(ExpectedStatusGuard(expectedPredicate))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Success and failure are both posted to the same resultLiveData, so an observer must tell
     * them apart by type. With a null LiveData the login still runs but its outcome is dropped.
     */
    override fun loginAndNotify(userId: String, password: String, areaCode: String, resultLiveData: MutableLiveData<Any>?) {
        val loginObservable =
            login(userId, password, areaCode)
                .subscribe(
                    LoginSuccessCallback(resultLiveData),
                    LoginErrorCallback(resultLiveData)
                )
        // Kept so the login subscription can be disposed through getDisposables.
        getDisposables().add(loginObservable)
    }

    override fun login(userId: String, password: String, areaCode: String): Observable<LoginResult> {
        return remoteNcsDataSource.authenticate(buildLoginBody(userId, password))
            .flatMap<LoginResult> { ncsLoginResult ->
                if (ncsLoginResult.tokenId == null) {
                    // A reply without tokenId becomes a LoginException delivered after 3 seconds;
                    // LoginErrorRethrower throws it inside flatMap, which turns the item into an
                    // error.
                    return@flatMap Observable
                        .just(LoginException("Missing token from authenticate"))
                        .delay(3, TimeUnit.SECONDS)
                        .flatMap(LoginErrorRethrower)
                }
                // The authorize step is expected to fail with HTTP 302, and onErrorResumeNext
                // turns that redirect into the token exchange. Any other error, a missing Location
                // header or a Location without a code passes the original throwable on.
                remoteNcsDataSource.authorize(getAuthorizeParams())
                    .onErrorResumeNext(Function<Throwable, ObservableSource<out NCSLoginResult>?> { throwable ->
                        if (throwable is retrofit2.HttpException && throwable.code() == 302) {
                            val location = throwable.response().headers().get("Location") ?: return@Function Observable.error(throwable)
                            // Takes the text between code= and the next &; for example, a Location
                            // ending in ?code=abc&state=x yields abc.
                            val code = location.split("code=")
                                .getOrNull(1)?.split("&")?.getOrNull(0)
                                ?: return@Function Observable.error(throwable)
                            remoteNcsDataSource.requestAccessToken(getTokenParams(code))
                                .flatMap<NCSLoginResult> { tokenResult ->
                                    val accessToken = tokenResult.access_token
                                    if (accessToken != null) {
                                        // The token is stored before the user and car requests are
                                        // made. The cars reply then becomes the login result
                                        // through LoginResultMapper.
                                        keyStorage.setToken(accessToken)
                                        remoteNcsDataSource.fetchCurrentUser().flatMap<NCSLoginResult> { details ->
                                            remoteNcsDataSource.fetchUserCars(details.userId ?: "")
                                        }
                                    } else {
                                        Observable.error(LoginException("Missing access token"))
                                    }
                                }
                        } else Observable.error(throwable)
                    })
                    .map(LoginResultMapper)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches the current HVAC status, then sends a start command. Its target temperature comes
     * from the saved option (20 when unset), and its start time is 10 seconds ahead in UTC.
     * StartResultPassthrough makes the stream emit the status from before the command.
     */
    override fun startAc(sessionId: String, vin: String, areaCode: String, extraParams: HashMap<String, String>?): Observable<StatusResult> {
        val observable = remoteNcsDataSource.fetchHvacStatus(vin)
            .flatMap<StatusResult> { ncsStatus ->
                val temperature = keyStorage.getOptionInt(R.string.action_setting_ac_temperature, 20).toString()
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                // Example: with the clock at 12:00:00 UTC, the time part comes out as T12:00:10Z.
                val startDateTime = sdf.format(Date(Date().time + 10000))
                val result = remoteNcsDataSource.startHvac(
                    vin,
                    buildRequestPayload("HvacStart", hashMapOf(
                        "action" to "start",
                        "targetTemperature" to temperature,
                        "startDateTime" to startDateTime
                    ))
                )
                    .flatMap(StartResultPassthrough(ncsStatus))
                result
            }
        return observeOnMain(observable)
    }

    /**
     * Same flow as startAc, but sends action stop with no temperature and emits the status from
     * before the command through StopResultPassthrough.
     */
    override fun stopAc(sessionId: String, vin: String, areaCode: String): Observable<StatusResult> {
        val observable = remoteNcsDataSource.fetchHvacStatus(vin)
            .flatMap<StatusResult> { ncsStatus ->
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                val startDateTime = sdf.format(Date(Date().time + 10000))
                val result = remoteNcsDataSource.stopHvac(
                    vin,
                    buildRequestPayload("HvacStart", hashMapOf(
                        "action" to "stop",
                        "startDateTime" to startDateTime
                    ))
                )
                    .flatMap(StopResultPassthrough(ncsStatus))
                result
            }
        return observeOnMain(observable)
    }

    override fun waitForLocation(sessionId: String, vin: String, areaCode: String, statusResult: StatusResult): Observable<StatusResult> {
        TODO()
    }

    /**
     * Reads the current battery status, asks for a refresh, and emits the status read before the
     * refresh. waitForBatteryStatus can then wait for a status newer than that one.
     */
    override fun requestBatteryStatus(sessionId: String, vin: String, areaCode: String): Observable<StatusResult> {
        val observable = remoteNcsDataSource.fetchBatteryStatus(vin)
            .flatMap<StatusResult> { ncsStatus ->
                remoteNcsDataSource.refreshBatteryStatus(vin, buildRequestPayload("RefreshBatteryStatus", null))
                    .flatMap(RefreshResultPassthrough(ncsStatus))
            }
        return observeOnMain(observable)
    }

    override fun requestLocation(sessionId: String, vin: String, areaCode: String): Observable<StatusResult> {
        TODO()
    }

    override fun startCharging(sessionId: String, vin: String, areaCode: String): Observable<StatusResult> {
        TODO()
    }

    /**
     * With a null predicate, the first status newer than statusResult is accepted whatever it
     * holds.
     */
    override fun waitForBatteryStatus(sessionId: String, vin: String, areaCode: String, statusResult: StatusResult): Observable<StatusResult> {
        return pollStatusUntil(remoteNcsDataSource.fetchBatteryStatus(vin), statusResult, null)
    }

    /**
     * ACService.startItem.action expects ON and any other action expects OFF. For example, after a
     * start, a newer status that is still OFF fails with UnexpectedResultException.
     */
    override fun waitForActionResult(action: String, sessionId: String, vin: String, areaCode: String, statusResult: StatusResult): Observable<StatusResult> {
        val predicate: (StatusResult) -> Boolean = { checkResult ->
            checkResult.hvacStatus == (if (action == ACService.startItem.action) HvacStatus.ON else HvacStatus.OFF)
        }
        return pollStatusUntil(remoteNcsDataSource.fetchHvacStatus(vin), statusResult, predicate)
    }

    override fun waitForCabinTemperature(sessionId: String, vin: String, areaCode: String, statusResult: StatusResult): Observable<StatusResult> {
        TODO()
    }

    override fun requestCabinTemperature(sessionId: String, vin: String, areaCode: String): Observable<StatusResult> {
        TODO()
    }

    /**
     * Unified status result guard used as the last block in the polling pipeline.
     * When [expectedPredicate] is null (e.g. start command), no filtering is applied;
     * the newer-status check upstream is sufficient.
     */
    private class ExpectedStatusGuard(private val expectedPredicate: ((StatusResult) -> Boolean)?) : Function<NCSStatusResult, StatusResult> {
        override fun apply(ncsStatusResult: NCSStatusResult): StatusResult {
            // When a predicate is set, a status that fails it ends the stream; otherwise the
            // status is passed on unchanged, since NCSStatusResult is itself a StatusResult.
            expectedPredicate?.let { predicate ->
                if (!predicate(ncsStatusResult)) {
                    throw Repository.UnexpectedResultException()
                }
            }
            return ncsStatusResult
        }
    }
}
