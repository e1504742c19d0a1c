/*
 * Builds the networking stack: one lenient Gson and one OkHttpClient feed a shared Retrofit
 * builder, and five Retrofit instances differ only in base URL, each under its own @Named
 * qualifier. Each remote service interface is created from the Retrofit with the matching
 * qualifier, so every API shares one set of cookies, interceptors and timeouts. All bindings are
 * singletons and live as long as the component.
 */
package evnelix.quickLeaf.di

import android.content.Context
import androidx.preference.PreferenceManager
import app.auth.AuthInterceptor
import app.auth.InMemoryCookieJar
import app.auth.SecurePreferences
import app.remote.api.RemoteLeafService
import app.remote.api.RemoteNCSAuthService
import app.remote.api.RemoteNCSCarAdapterService
import app.remote.api.RemoteNCSUserAdapterService
import app.remote.api.RemoteNCSUserService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {
    /**
     * Lenient mode lets Gson accept loosely formed JSON, such as unquoted names or single-quoted
     * strings, instead of failing the parse.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder()
        .setLenient()
        .create()

    @Provides
    @Singleton
    fun provideOkHttpClient(
        context: Context,
        keyStorage: SecurePreferences
    ): OkHttpClient {
        PreferenceManager.getDefaultSharedPreferences(context)

        // OkHttp runs application interceptors in the order they are added, so the auth
        // interceptor sees the request first, the server-address interceptor sees its result, and
        // the logging interceptor, set to NONE, records nothing.
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .cookieJar(InMemoryCookieJar())
            .addInterceptor(AuthInterceptor(keyStorage))
            .addInterceptor(ServerAddressInterceptor())
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
            .build()
    }

    /**
     * Common setup: responses are decoded with the injected Gson, calls may return RxJava 2 types,
     * and callers add only the base URL.
     */
    private fun createRetrofitBuilder(gson: Gson, okHttpClient: OkHttpClient): Retrofit.Builder {
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
    }

    /**
     * Retrofit rejects a base URL without a trailing slash, so each base URL in this module keeps
     * its final slash.
     */
    @Provides
    @Singleton
    @Named("leafRetrofit")
    fun provideLeafRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        return createRetrofitBuilder(gson, okHttpClient)
            .baseUrl("https://gdcportalgw.its-mo.com/api_v200413_NE/gdc/")
            .build()
    }

    @Provides
    @Singleton
    @Named("kamereonAuthRetrofit")
    fun provideAuthRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        return createRetrofitBuilder(gson, okHttpClient)
            .baseUrl("https://prod.eu.auth.kamereon.org/kauth/")
            .build()
    }

    @Provides
    @Singleton
    @Named("carAdapterRetrofit")
    fun provideCarAdapterRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        return createRetrofitBuilder(gson, okHttpClient)
            .baseUrl("https://alliance-platform-caradapter-prod.apps.eu.kamereon.io/car-adapter/")
            .build()
    }

    @Provides
    @Singleton
    @Named("bffRetrofit")
    fun provideBffRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        return createRetrofitBuilder(gson, okHttpClient)
            .baseUrl("https://nci-bff-web-prod.apps.eu.kamereon.io/bff-web/")
            .build()
    }

    @Provides
    @Singleton
    @Named("userAdapterRetrofit")
    fun provideUserAdapterRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        return createRetrofitBuilder(gson, okHttpClient)
            .baseUrl("https://alliance-platform-usersadapter-prod.apps.eu.kamereon.io/user-adapter/")
            .build()
    }

    /**
     * The qualifier string must match the one on the Retrofit provider exactly, or Dagger reports
     * a missing binding at compile time.
     */
    @Provides
    @Singleton
    fun provideRemoteLeafService(@Named("leafRetrofit") retrofit: Retrofit): RemoteLeafService {
        return retrofit.create(RemoteLeafService::class.java)
    }

    @Provides
    @Singleton
    fun provideRemoteNcsAuthService(@Named("kamereonAuthRetrofit") retrofit: Retrofit): RemoteNCSAuthService {
        return retrofit.create(RemoteNCSAuthService::class.java)
    }

    @Provides
    @Singleton
    fun provideRemoteNcsAdapterService(@Named("carAdapterRetrofit") retrofit: Retrofit): RemoteNCSCarAdapterService {
        return retrofit.create(RemoteNCSCarAdapterService::class.java)
    }

    @Provides
    @Singleton
    fun provideRemoteNcsAlternateAdapterService(@Named("userAdapterRetrofit") retrofit: Retrofit): RemoteNCSUserAdapterService {
        return retrofit.create(RemoteNCSUserAdapterService::class.java)
    }

    @Provides
    @Singleton
    fun provideRemoteNcsUserService(@Named("bffRetrofit") retrofit: Retrofit): RemoteNCSUserService {
        return retrofit.create(RemoteNCSUserService::class.java)
    }
}
