/*
 * Bridges the login screen and the repository: login passes a lazily created MutableLiveData to
 * repository.loginAndNotify, which is expected to post the result or error to it. getLoginResult
 * must be called first, or login passes null. Dependencies are injected in init, and repository
 * disposables are disposed on ON_DESTROY or onCleared.
 */
package evnelix.quickLeaf.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import evnelix.quickLeaf.data.repository.Repository
import evnelix.quickLeaf.di.AndroidApplication

class LoginViewModel : ViewModel(), LifecycleObserver {
    private var loginResult: MutableLiveData<Any>? = null
    private val disposables: CompositeDisposable = CompositeDisposable()
    @Inject
    lateinit var repository: Repository

    init {
        injectDependencies()
    }

    private fun injectDependencies() {
        AndroidApplication.appComponent.inject(this)
    }

    override fun onCleared() {
        unSubscribeViewModel()
        super.onCleared()
    }

    fun getLoginResult(): LiveData<Any>? {
        if (loginResult == null) {
            loginResult = MutableLiveData()
        }
        return loginResult
    }

    fun login(userId: String, password: String, areaCode: String) {
        repository.loginAndNotify(
            userId,
            password,
            areaCode,
            loginResult
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unSubscribeViewModel() {
        // The repository's disposables are moved into this container and cleared, which disposes
        // them.
        repository.getDisposables().forEach { disposables.add(it) }
        disposables.clear()
    }
}
