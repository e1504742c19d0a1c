/*
 * Assembles an NCSRemoteClient from four remote services, one per provider: auth, car adapter,
 * user adapter and user. The constructor, or the static create that only forwards to it, just
 * stores the providers. Each get call then pulls one instance from every provider and passes them
 * by position to a new client.
 */
package app.core.remote.api;

import app.remote.api.NCSRemoteClient;
import app.remote.api.RemoteNCSAuthService;
import app.remote.api.RemoteNCSCarAdapterService;
import app.remote.api.RemoteNCSUserAdapterService;
import app.remote.api.RemoteNCSUserService;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NCSRemoteClientFactory implements Provider<NCSRemoteClient> {
  // The providers are read only in get, so building the factory requests no service until a client
  // is needed.
  private final Provider<RemoteNCSAuthService> authServiceProvider;

  private final Provider<RemoteNCSCarAdapterService> carAdapterServiceProvider;

  private final Provider<RemoteNCSUserAdapterService> userAdapterServiceProvider;

  private final Provider<RemoteNCSUserService> userServiceProvider;

  public NCSRemoteClientFactory(Provider<RemoteNCSAuthService> authServiceProvider,
      Provider<RemoteNCSCarAdapterService> carAdapterServiceProvider,
      Provider<RemoteNCSUserAdapterService> userAdapterServiceProvider,
      Provider<RemoteNCSUserService> userServiceProvider) {
    this.authServiceProvider = authServiceProvider;
    this.carAdapterServiceProvider = carAdapterServiceProvider;
    this.userAdapterServiceProvider = userAdapterServiceProvider;
    this.userServiceProvider = userServiceProvider;
  }

  // Argument order follows the NCSRemoteClient constructor: auth, car adapter, user adapter, user.
  @Override
  public NCSRemoteClient get() {
    return new NCSRemoteClient(authServiceProvider.get(), carAdapterServiceProvider.get(),
        userAdapterServiceProvider.get(), userServiceProvider.get());
  }

  // The four parameter types all differ, so passing the providers in the wrong order fails to
  // compile rather than miswiring the client.
  public static NCSRemoteClientFactory create(Provider<RemoteNCSAuthService> authServiceProvider,
      Provider<RemoteNCSCarAdapterService> carAdapterServiceProvider,
      Provider<RemoteNCSUserAdapterService> userAdapterServiceProvider,
      Provider<RemoteNCSUserService> userServiceProvider) {
    return new NCSRemoteClientFactory(authServiceProvider, carAdapterServiceProvider,
        userAdapterServiceProvider, userServiceProvider);
  }
}
