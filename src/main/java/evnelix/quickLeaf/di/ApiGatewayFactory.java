/*
 * Produces the RemoteNCSUserAdapterService from
 * NetworkModule.provideRemoteNcsAlternateAdapterService, using a Retrofit read from the stored
 * provider only when get() is called. provideApiGateway resolves that provider and
 * proxyProvideApiGateway calls the module, so code holding a ready Retrofit can call the second
 * step directly.
 */
package evnelix.quickLeaf.di;

import app.remote.api.RemoteNCSUserAdapterService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiGatewayFactory implements Provider<RemoteNCSUserAdapterService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiGatewayFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RemoteNCSUserAdapterService get() {
    return provideApiGateway(module, retrofitProvider);
  }

  public static ApiGatewayFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiGatewayFactory(module, retrofitProvider);
  }

  public static RemoteNCSUserAdapterService provideApiGateway(NetworkModule instance,
      Provider<Retrofit> retrofit) {
    return proxyProvideApiGateway(instance, retrofit.get());
  }

  public static RemoteNCSUserAdapterService proxyProvideApiGateway(NetworkModule instance,
      Retrofit retrofit) {
    // Throws NullPointerException with this message if the module yields null, so callers never
    // see a null user-adapter service.
    return Preconditions.checkNotNull(instance.provideRemoteNcsAlternateAdapterService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
