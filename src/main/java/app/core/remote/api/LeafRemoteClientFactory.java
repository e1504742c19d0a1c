/*
 * Builds a LeafRemoteClient on demand around a RemoteLeafService taken from the stored provider.
 * Each get call asks that provider for a service and wraps it in a new client. The static create
 * only forwards to the constructor, so both ways of building the factory behave the same.
 */
package app.core.remote.api;

import app.remote.api.LeafRemoteClient;
import app.remote.api.RemoteLeafService;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LeafRemoteClientFactory implements Provider<LeafRemoteClient> {
  private final Provider<RemoteLeafService> leafServiceProvider;

  public LeafRemoteClientFactory(Provider<RemoteLeafService> leafServiceProvider) {
    this.leafServiceProvider = leafServiceProvider;
  }

  @Override
  public LeafRemoteClient get() {
    return new LeafRemoteClient(leafServiceProvider.get());
  }

  public static LeafRemoteClientFactory create(Provider<RemoteLeafService> leafServiceProvider) {
    return new LeafRemoteClientFactory(leafServiceProvider);
  }
}
