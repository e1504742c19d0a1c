/*
 * Produces the RemoteNCSUserService through NetworkModule.provideRemoteNcsUserService, using a
 * Retrofit resolved from the stored provider at get() time. get() delegates to provideApiRemote,
 * which resolves the provider, and that delegates to proxyProvideApiRemote, which calls the
 * module.
 */
package evnelix.quickLeaf.di;

import app.remote.api.RemoteNCSUserService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiRemoteFactory implements Provider<RemoteNCSUserService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiRemoteFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RemoteNCSUserService get() {
    return provideApiRemote(module, retrofitProvider);
  }

  public static ApiRemoteFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiRemoteFactory(module, retrofitProvider);
  }

  public static RemoteNCSUserService provideApiRemote(NetworkModule instance,
      Provider<Retrofit> retrofit) {
    return proxyProvideApiRemote(instance, retrofit.get());
  }

  public static RemoteNCSUserService proxyProvideApiRemote(NetworkModule instance,
      Retrofit retrofit) {
    // checkNotNull turns a null module result into a NullPointerException with this message, so
    // the service handed out is never null.
    return Preconditions.checkNotNull(instance.provideRemoteNcsUserService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
