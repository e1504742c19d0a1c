/*
 * Creates the Dagger component in onCreate and keeps it in a static field, so reading appComponent
 * before onCreate has run throws UninitializedPropertyAccessException.
 */
package evnelix.quickLeaf.di

import android.app.Application

open class AndroidApplication : Application() {
    companion object {
        lateinit var appComponent: AppComponent
    }

    private fun initAppComponent() {
        appComponent = DaggerAppComponent
                .builder()
                .setAppModule(AppModule(this))
                .setNetworkModule(NetworkModule())
                .build()
    }

    override fun onCreate() {
        super.onCreate()
        initAppComponent()
    }
}
