/*
 * Supplies the Retrofit instance that NetworkModule.provideBffRetrofit builds from a Gson and an
 * OkHttpClient. Control goes from get to the static provideRetrofitQuinary, which pulls one value
 * from each provider. It then goes to proxyProvideRetrofitQuinary, which calls the module and
 * rejects a null result through Dagger's Preconditions.checkNotNull. The module is held rather
 * than created here, so any factories given the same module call into one instance.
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
public final class RetrofitQuinaryFactory implements Provider<Retrofit> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  public RetrofitQuinaryFactory(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofitQuinary(module, gsonProvider, clientProvider);
  }

  public static RetrofitQuinaryFactory create(NetworkModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    return new RetrofitQuinaryFactory(module, gsonProvider, clientProvider);
  }

  public static Retrofit provideRetrofitQuinary(NetworkModule instance,
      Provider<Gson> gson, Provider<OkHttpClient> client) {
    // Both providers are queried on each call, and this class keeps no cached Retrofit of its own.
    return proxyProvideRetrofitQuinary(instance, gson.get(), client.get());
  }

  public static Retrofit proxyProvideRetrofitQuinary(NetworkModule instance,
      Gson gson, OkHttpClient client) {
    // Throws a NullPointerException with this message if provideBffRetrofit returns null.
    return Preconditions.checkNotNull(instance.provideBffRetrofit(gson, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
