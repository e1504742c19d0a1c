package evnelix.quickLeaf.data.repository;

import app.auth.SecurePreferences;
import app.remote.api.LeafRemoteClient;
import app.remote.api.NCSRemoteClient;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoryFactory implements Provider<NcsRepository> {
  private final Provider<LeafRemoteClient> apiProvider;

  private final Provider<NCSRemoteClient> localProvider;

  private final Provider<SecurePreferences> remoteProvider;

  // Field names do not match their types: localProvider holds the NCS client and remoteProvider
  // holds preferences.
  public RepositoryFactory(Provider<LeafRemoteClient> apiProvider,
      Provider<NCSRemoteClient> localProvider, Provider<SecurePreferences> remoteProvider) {
    this.apiProvider = apiProvider;
    this.localProvider = localProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public NcsRepository get() {
    return provideCompositeRepository(apiProvider, localProvider, remoteProvider);
  }

  public static RepositoryFactory create(Provider<LeafRemoteClient> apiProvider,
      Provider<NCSRemoteClient> localProvider, Provider<SecurePreferences> remoteProvider) {
    return new RepositoryFactory(apiProvider, localProvider, remoteProvider);
  }

  // Argument order must match the NcsRepository constructor: Leaf client, NCS client, then
  // preferences.
  public static NcsRepository provideCompositeRepository(Provider<LeafRemoteClient> api,
      Provider<NCSRemoteClient> local, Provider<SecurePreferences> remote) {
    return new NcsRepository(api.get(), local.get(), remote.get());
  }
}
