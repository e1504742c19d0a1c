/*
 * Posts a login error to the LiveData with postValue, so any thread can call it; a null LiveData
 * drops it.
 */
package evnelix.quickLeaf.data.repository

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer

internal class LoginErrorCallback(private val callback: MutableLiveData<Any>?) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        callback?.postValue(error)
    }
}
