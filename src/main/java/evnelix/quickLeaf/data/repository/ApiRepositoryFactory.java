/*
 * Supplies LeafRepositoryImpl instances built around a LeafRemoteClient taken from an injected
 * provider; get() and the static provideApiRepository share one construction path.
 */
package evnelix.quickLeaf.data.repository;

import app.remote.api.LeafRemoteClient;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiRepositoryFactory implements Provider<LeafRepositoryImpl> {
  private final Provider<LeafRemoteClient> apiProvider;

  public ApiRepositoryFactory(Provider<LeafRemoteClient> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public LeafRepositoryImpl get() {
    return provideApiRepository(apiProvider);
  }

  public static ApiRepositoryFactory create(Provider<LeafRemoteClient> apiProvider) {
    return new ApiRepositoryFactory(apiProvider);
  }

  public static LeafRepositoryImpl provideApiRepository(Provider<LeafRemoteClient> api) {
    // Pulls one client per call and builds a new repository each time, so any reuse depends on an
    // outer cache such as DoubleCheck.
    return new LeafRepositoryImpl(api.get());
  }
}
