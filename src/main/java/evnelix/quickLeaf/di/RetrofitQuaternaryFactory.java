/*
 * Supplies the Retrofit instance that NetworkModule.provideUserAdapterRetrofit builds from a Gson
 * and an OkHttpClient. The call path runs from get to the static provideRetrofitQuaternary, which
 * resolves both providers. That method passes the values to proxyProvideRetrofitQuaternary, where
 * the module method runs and Dagger's Preconditions.checkNotNull turns a null result into an
 * exception. Because the static methods take every dependency as an argument, callers can use the
 * same path with or without a factory instance.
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
public final class RetrofitQuaternaryFactory implements Provider<Retrofit> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  public RetrofitQuaternaryFactory(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofitQuaternary(module, gsonProvider, clientProvider);
  }

  public static RetrofitQuaternaryFactory create(NetworkModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    return new RetrofitQuaternaryFactory(module, gsonProvider, clientProvider);
  }

  public static Retrofit provideRetrofitQuaternary(NetworkModule instance,
      Provider<Gson> gson, Provider<OkHttpClient> client) {
    // Gson is resolved before the client because Java evaluates arguments left to right. Both
    // providers are asked again on every call.
    return proxyProvideRetrofitQuaternary(instance, gson.get(), client.get());
  }

  public static Retrofit proxyProvideRetrofitQuaternary(NetworkModule instance,
      Gson gson, OkHttpClient client) {
    // Throws a NullPointerException with this message if provideUserAdapterRetrofit returns null.
    return Preconditions.checkNotNull(instance.provideUserAdapterRetrofit(gson, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
