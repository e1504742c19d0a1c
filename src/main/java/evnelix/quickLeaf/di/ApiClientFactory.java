/*
 * Produces the RemoteLeafService by asking NetworkModule to build it from a Retrofit instance. The
 * call chain runs from get() to provideApiClient, which resolves the Retrofit provider, and then
 * to proxyProvideApiClient, which calls the module and rejects a null result.
 */
package evnelix.quickLeaf.di;

import app.remote.api.RemoteLeafService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiClientFactory implements Provider<RemoteLeafService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiClientFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RemoteLeafService get() {
    return provideApiClient(module, retrofitProvider);
  }

  public static ApiClientFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiClientFactory(module, retrofitProvider);
  }

  public static RemoteLeafService provideApiClient(NetworkModule instance,
      Provider<Retrofit> retrofit) {
    return proxyProvideApiClient(instance, retrofit.get());
  }

  public static RemoteLeafService proxyProvideApiClient(NetworkModule instance,
      Retrofit retrofit) {
    // Preconditions.checkNotNull throws NullPointerException with this message if the module
    // returns null, so a null service never reaches injection.
    return Preconditions.checkNotNull(instance.provideRemoteLeafService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
