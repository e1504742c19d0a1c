/*
 * Supplies application-wide bindings: the context, the crash reporter, the encrypted key store and
 * the active Repository. The key store is a singleton, but the Repository binding is unscoped, so
 * the model-code check runs again on every injection, and two injection points can get different
 * repositories if the stored model code changes between them.
 */
package evnelix.quickLeaf.di

import android.content.Context
import androidx.preference.PreferenceManager
import app.auth.SecurePreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import evnelix.quickLeaf.data.repository.LeafRepositoryImpl
import evnelix.quickLeaf.data.repository.NcsRepository
import evnelix.quickLeaf.data.repository.Repository

@Module
class AppModule(private val application: AndroidApplication) {

    @Provides
    @Singleton
    fun provideContext(): Context = application

    @Provides
    @Singleton
    fun provideCrashlytics(): FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    @Provides
    @Singleton
    fun providePreferences(): SecurePreferences {
        val preferences = PreferenceManager.getDefaultSharedPreferences(application)
        val resources = application.resources
        return SecurePreferences(preferences, resources)
    }

    @Provides
    fun provideRepository(@Named("ncsRepository") ncsRepository: Repository, @Named("leafRepository") leafRepository: Repository, keyStorage: SecurePreferences): Repository {
        // Model code 2 uses the NCS repository, every other model the Leaf one
        return if (keyStorage.getModelCode() == 2) ncsRepository else leafRepository
    }

    @Provides
    @Named("leafRepository")
    fun provideLeafRepository(leafRepository: LeafRepositoryImpl): Repository {
        return leafRepository
    }

    @Provides
    @Named("ncsRepository")
    fun provideNcsRepository(ncsRepository: NcsRepository): Repository {
        return ncsRepository
    }
}
