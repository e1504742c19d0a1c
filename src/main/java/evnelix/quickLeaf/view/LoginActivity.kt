/*
 * Login screen that collects username, password, car model and region, stores those choices
 * through keyStorage, then starts a login on a new LoginViewModel and observes its LiveData.
 * Results arrive as Any: a LoginResult goes to handleLoginResult, and a Throwable or anything else
 * goes to logLoginError. Failure paths end in showError, which records the error, clears stored
 * vehicle data and brings back the login button. On success, one car is saved at once, while
 * several cars show a picker and a save button. saveCarSelection stores the chosen session and
 * vehicles and then finishes the activity.
 */
package evnelix.quickLeaf.view

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.google.gson.Gson

import javax.inject.Inject
import javax.security.auth.login.LoginException

import app.auth.SecurePreferences
import evnelix.quickLeaf.di.AndroidApplication
import evnelix.quickLeaf.domain.Car
import evnelix.quickLeaf.domain.LoginResult

import kotlinx.android.synthetic.main.login_activity.*

import no.evnelix.quickleaf.R

import retrofit2.HttpException

class LoginActivity : AppCompatActivity() {

    /**
     * Filled by the inject call in onCreate, so it must not be touched before that call; it
     * supplies the stored username, model and area on start and receives them on each login.
     */
    @Inject
    lateinit var keyStorage: SecurePreferences

    @Inject
    lateinit var crashlytics: FirebaseCrashlytics

    /**
     * Logs the class and message of t, which both print as "null" when t is null, then picks the
     * user message by type: LoginException gives the invalid-login text, HTTP 401 or 404 give the
     * invalid-user text, and other codes give the unexpected text with the HTTP message.
     */
    private fun logLoginError(t: Throwable? = null) {
        crashlytics.log("E/$tag: Login error: ${t?.javaClass?.name}")
        crashlytics.log("E/$tag: Login error message: ${t?.message}")
        when (t) {
            is LoginException -> {
                showError(t, getString(R.string.error_login_invalid))
            }
            is HttpException -> {
                val error = when (t.code()) {
                    401, 404 -> getString(R.string.error_user_invalid)
                    else -> getString(
                        R.string.error_login_unexpected, t.message()
                    )
                }
                showError(t, error)
            }
            else -> {
                // With no message at all, the literal "unexpected error" is shown instead of a
                // formatted resource.
                val error = t?.message?.let { getString(R.string.error_login_unexpected, it) }
                    ?: "unexpected error"
                // A null t is replaced by a new Throwable so Crashlytics still gets an exception
                // to record.
                showError(t ?: Throwable("Unexpected login exception"), error)
            }
        }
    }

    /**
     * Every failure, including a successful login with no cars, passes through here, so vehicle
     * data is cleared and the login button comes back, since the click handler hid it.
     */
    private fun showError(e: Throwable?, message: String) {
        e?.let { crashlytics.recordException(it) }
        e?.printStackTrace()
        keyStorage.clearVehicleData()
        error.text = message
        login.visibility = View.VISIBLE
        error.visibility = View.VISIBLE
        login_progress.visibility = View.GONE
    }

    /**
     * The whole result is serialized to JSON with Gson and logged to Crashlytics before it is
     * inspected.
     */
    private fun handleLoginResult(result: LoginResult) {
        crashlytics.log("Login result: ${Gson().toJson(result)}")
        if (result.isSuccess) {
            crashlytics.log("D/$tag: Successfully logged in")
            login_progress.visibility = View.GONE
            when {
                // A null or empty car list counts as a failure even though isSuccess is true.
                result.cars.isNullOrEmpty() -> {
                    showError(
                        Throwable("No cars found on user"),
                        getString(R.string.error_login_car)
                    )
                }
                else -> {
                    // Credentials and region are greyed out at 0.3 alpha and disabled so they
                    // cannot change while a car is picked.
                    description.visibility = View.GONE
                    username.isEnabled = false
                    username.alpha = 0.3f
                    password.isEnabled = false
                    password.alpha = 0.3f
                    area_selection.isEnabled = false
                    area_selection.alpha = 0.3f
                    area_selection.background = null
                    val nicknameList = ArrayList<String>()
                    // With exactly one car it is saved at position 0 with one-element lists, and
                    // the activity finishes without showing the picker.
                    if (result.cars.size == 1) {
                        saveCarSelection(
                            result.cars[0],
                            mutableListOf(result.cars[0].nickname),
                            mutableListOf(result.cars[0].pictureUrl),
                            0
                        )
                    } else {
                        // Nicknames keep the order of result.cars, so a spinner position indexes
                        // the cars, the nicknames and the mapped picture URLs alike.
                        result.cars.forEach { nicknameList.add(it.nickname) }
                        val carArrayAdapter =
                            ArrayAdapter(
                                this,
                                R.layout.spinner_item_selected,
                                nicknameList
                            )
                        carArrayAdapter.setDropDownViewResource(R.layout.spinner_item)
                        car_selection.adapter = carArrayAdapter
                        car_selection.visibility = View.VISIBLE
                        save.visibility = View.VISIBLE
                        save.setOnClickListener {
                            // The position is read at click time, so it reflects the user's last
                            // spinner choice.
                            val selectedCar =
                                result.cars[car_selection.selectedItemPosition]
                            saveCarSelection(
                                selectedCar,
                                nicknameList,
                                result.cars.map { it.pictureUrl },
                                car_selection.selectedItemPosition
                            )
                        }
                    }
                }
            }
        } else {
            showError(
                Throwable("Unexpected login exception"),
                getString(
                    R.string.error_login_unexpected,
                    result.message
                )
            )
        }
    }

    /**
     * A new view model is created on every call and added as a lifecycle observer, so its
     * unSubscribeViewModel runs on ON_DESTROY.
     */
    private fun initViewModel() {
        loginViewModel = LoginViewModel().also { lifecycle.addObserver(it) }
    }

    /**
     * Saves the session id and VIN first, then the nickname and picture lists with the chosen
     * index, and closes the screen.
     */
    private fun saveCarSelection(
        selectedCar: Car,
        nicknameList: List<String>,
        pictureUrlList: List<String>,
        position: Int
    ) {
        keyStorage.saveSessionAndVin(selectedCar.sessionId, selectedCar.vin)
        keyStorage.saveVehicles(
            nicknameList,
            pictureUrlList,
            position
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidApplication.appComponent.inject(this)
        setContentView(R.layout.login_activity)
        // Region codes are looked up by the region spinner position, so region_codes and
        // region_names must have the same order and length.
        val areaCodes = resources.getStringArray(R.array.region_codes)

        ArrayAdapter.createFromResource(
            this,
            R.array.car_models,
            R.layout.spinner_item_selected
        ).also { carAdapter: ArrayAdapter<CharSequence> ->
            carAdapter.setDropDownViewResource(R.layout.spinner_item)
            model_selection.adapter = carAdapter
        }

        model_selection.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Model position 2 hides the region spinner, and the same position also sets the
                // flag passed to setPassword.
                area_selection.visibility = when (position) {
                    2 -> View.GONE
                    else -> View.VISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        ArrayAdapter.createFromResource(
            this,
            R.array.region_names,
            R.layout.spinner_item_selected
        ).also { areaAdapter: ArrayAdapter<CharSequence> ->
            areaAdapter.setDropDownViewResource(R.layout.spinner_item)
            area_selection.adapter = areaAdapter
        }

        keyStorage.getUserId()?.let { userName ->
            username.setText(userName)
        }
        val modelCode = keyStorage.getModelCode()
        // The stored model code is used directly as a spinner index.
        model_selection.setSelection(modelCode)
        keyStorage.getAreaCode()?.let { areaCode ->
            val areaSelectionIndex = areaCodes.indexOf(areaCode)
            // If the stored code is not in region_codes, indexOf gives -1 and the first region is kept.
            area_selection.setSelection(areaSelectionIndex.coerceAtLeast(0))
        }

        login.setOnClickListener {
            login.visibility = View.GONE
            error.visibility = View.GONE
            login_progress.visibility = View.VISIBLE
            // The keyboard is hidden only when some view holds focus.
            currentFocus?.let { view ->
                CommonUtils.hideKeyboard(this, view)
            }
            val usernameValue = username.text.toString().trim()
            val selectedModel = model_selection.selectedItemPosition
            // For example, if the second region name is selected, areaCodes[1] is stored and sent.
            val areaCode = areaCodes[area_selection.selectedItemPosition]

            keyStorage.setAreaCode(areaCode)
            keyStorage.setUserId(usernameValue)
            keyStorage.setModelCode(selectedModel)

            val passwordValue = password.text.toString()
                .trim()

            // The value returned by setPassword, not the typed text, is what login sends.
            val apiPassword = keyStorage.setPassword(passwordValue, selectedModel == 2)
            // getLoginResult must run before login, because it creates the LiveData that login
            // hands to the repository.
            initViewModel()
            loginViewModel.getLoginResult()?.observe(this,
                Observer<Any> { result ->
                    when (result) {
                        is LoginResult -> handleLoginResult(result)
                        is Throwable -> logLoginError(result)
                        else -> logLoginError()
                    }
                })
            loginViewModel.login(
                usernameValue,
                apiPassword,
                areaCode
            )
        }
    }

    private val tag = "LoginActivity"

    private lateinit var loginViewModel: LoginViewModel
}
