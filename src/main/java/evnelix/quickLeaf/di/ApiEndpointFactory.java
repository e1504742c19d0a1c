/*
 * Produces the RemoteNCSCarAdapterService from NetworkModule.provideRemoteNcsAdapterService, fed
 * with a Retrofit taken from the stored provider. get() goes through provideApiEndpoint, which
 * resolves the Retrofit, and then proxyProvideApiEndpoint, which calls the module. Callers that
 * already hold a Retrofit can skip the provider by calling the second static step directly.
 */
package evnelix.quickLeaf.di;

import app.remote.api.RemoteNCSCarAdapterService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiEndpointFactory implements Provider<RemoteNCSCarAdapterService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiEndpointFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RemoteNCSCarAdapterService get() {
    return provideApiEndpoint(module, retrofitProvider);
  }

  public static ApiEndpointFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiEndpointFactory(module, retrofitProvider);
  }

  public static RemoteNCSCarAdapterService provideApiEndpoint(NetworkModule instance,
      Provider<Retrofit> retrofit) {
    return proxyProvideApiEndpoint(instance, retrofit.get());
  }

  public static RemoteNCSCarAdapterService proxyProvideApiEndpoint(NetworkModule instance,
      Retrofit retrofit) {
    // A null from the module becomes a NullPointerException carrying this message instead of a
    // null service.
    return Preconditions.checkNotNull(instance.provideRemoteNcsAdapterService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
