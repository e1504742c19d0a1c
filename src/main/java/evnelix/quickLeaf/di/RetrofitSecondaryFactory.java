/*
 * Builds the Retrofit for the NCS auth service by passing Gson and an OkHttpClient to
 * NetworkModule.provideAuthRetrofit. Both inputs are read from their providers only inside
 * provideRetrofitSecondary, Gson first, and then handed to proxyProvideRetrofitSecondary for the
 * module call. In DaggerAppComponent it shares its Gson and client providers with the other four
 * Retrofit factories, so all five instances use one client.
 */
package evnelix.quickLeaf.di;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RetrofitSecondaryFactory implements Provider<Retrofit> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  public RetrofitSecondaryFactory(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofitSecondary(module, gsonProvider, clientProvider);
  }

  public static RetrofitSecondaryFactory create(NetworkModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    return new RetrofitSecondaryFactory(module, gsonProvider, clientProvider);
  }

  public static Retrofit provideRetrofitSecondary(NetworkModule instance,
      Provider<Gson> gson, Provider<OkHttpClient> client) {
    return proxyProvideRetrofitSecondary(instance, gson.get(), client.get());
  }

  public static Retrofit proxyProvideRetrofitSecondary(NetworkModule instance,
      Gson gson, OkHttpClient client) {
    // Rejects a null result from provideAuthRetrofit with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideAuthRetrofit(gson, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
