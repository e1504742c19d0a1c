/*
 * Builds the Retrofit behind the NCS car adapter service through
 * NetworkModule.provideCarAdapterRetrofit. get() forwards the stored Gson and OkHttpClient
 * providers to provideRetrofitTertiary, which resolves Gson and then the client, and
 * proxyProvideRetrofitTertiary calls the module. Only the module method separates it from the
 * other Retrofit factories, so the differences between the Retrofit instances live in
 * NetworkModule rather than here.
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
public final class RetrofitTertiaryFactory implements Provider<Retrofit> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  public RetrofitTertiaryFactory(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofitTertiary(module, gsonProvider, clientProvider);
  }

  public static RetrofitTertiaryFactory create(NetworkModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    return new RetrofitTertiaryFactory(module, gsonProvider, clientProvider);
  }

  public static Retrofit provideRetrofitTertiary(NetworkModule instance,
      Provider<Gson> gson, Provider<OkHttpClient> client) {
    return proxyProvideRetrofitTertiary(instance, gson.get(), client.get());
  }

  public static Retrofit proxyProvideRetrofitTertiary(NetworkModule instance,
      Gson gson, OkHttpClient client) {
    // A null from provideCarAdapterRetrofit becomes a NullPointerException with this message,
    // never a null Retrofit.
    return Preconditions.checkNotNull(instance.provideCarAdapterRetrofit(gson, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
