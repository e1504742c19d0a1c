/*
 * Builds the Retrofit used for the Leaf API by passing a Gson and an OkHttpClient to
 * NetworkModule.provideLeafRetrofit. get() hands the stored providers to provideRetrofit, which
 * resolves Gson before the client, and proxyProvideRetrofit makes the module call. The other
 * Retrofit factories follow the same shape and differ only in the module method they call.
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
public final class RetrofitFactory implements Provider<Retrofit> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  public RetrofitFactory(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, gsonProvider, clientProvider);
  }

  public static RetrofitFactory create(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider) {
    return new RetrofitFactory(module, gsonProvider, clientProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule instance, Provider<Gson> gson,
      Provider<OkHttpClient> client) {
    return proxyProvideRetrofit(instance, gson.get(), client.get());
  }

  public static Retrofit proxyProvideRetrofit(NetworkModule instance, Gson gson, OkHttpClient client) {
    // A null Retrofit from provideLeafRetrofit throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideLeafRetrofit(gson, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
