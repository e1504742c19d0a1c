package evnelix.quickLeaf.data.repository

import androidx.lifecycle.q
import io.reactivex.functions.Consumer

internal class LoginErrorCallback(private val callback: q<Any>?) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        callback?.h(error)
    }
}
