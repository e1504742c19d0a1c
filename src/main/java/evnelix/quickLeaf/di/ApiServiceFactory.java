/*
 * Produces the RemoteNCSAuthService through NetworkModule.provideRemoteNcsAuthService. The
 * Retrofit is taken from the stored provider on each get() and passed through provideApiService
 * and then proxyProvideApiService. Only proxyProvideApiService touches the module.
 */
package evnelix.quickLeaf.di;

import app.remote.api.RemoteNCSAuthService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiServiceFactory implements Provider<RemoteNCSAuthService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RemoteNCSAuthService get() {
    return provideApiService(module, retrofitProvider);
  }

  public static ApiServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiServiceFactory(module, retrofitProvider);
  }

  public static RemoteNCSAuthService provideApiService(NetworkModule instance,
      Provider<Retrofit> retrofit) {
    return proxyProvideApiService(instance, retrofit.get());
  }

  public static RemoteNCSAuthService proxyProvideApiService(NetworkModule instance,
      Retrofit retrofit) {
    // A null from provideRemoteNcsAuthService throws NullPointerException with this message rather
    // than returning a null auth service.
    return Preconditions.checkNotNull(instance.provideRemoteNcsAuthService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
