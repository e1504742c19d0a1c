package evnelix.quickLeaf.data.repository

import androidx.lifecycle.q
import io.reactivex.functions.Consumer
import evnelix.quickLeaf.domain.LoginResult

internal class LoginSuccessCallback(private val callback: q<Any>?) : Consumer<LoginResult> {
    override fun accept(result: LoginResult) {
        callback?.h(result)
    }
}
