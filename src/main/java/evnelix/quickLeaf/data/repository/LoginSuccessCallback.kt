/*
 * Posts a successful LoginResult to the LiveData with postValue, so it works from background
 * threads; a null LiveData drops it.
 */
package evnelix.quickLeaf.data.repository

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import evnelix.quickLeaf.domain.LoginResult

internal class LoginSuccessCallback(private val callback: MutableLiveData<Any>?) : Consumer<LoginResult> {
    override fun accept(result: LoginResult) {
        callback?.postValue(result)
    }
}
