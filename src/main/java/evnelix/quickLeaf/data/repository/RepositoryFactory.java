/*
 * Supplies NcsRepository objects assembled from a Leaf client, an NCS client and
 * SecurePreferences, each read from its own provider. The providers are stored at construction and
 * resolved only when get() runs, so a provider can be wired in before its value can be produced.
 * The static provideCompositeRepository holds the construction so it can also be called without a
 * factory instance.
 */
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
  private final Provider<LeafRemoteClient> leafClientProvider;

  private final Provider<NCSRemoteClient> ncsClientProvider;

  private final Provider<SecurePreferences> preferencesProvider;

  public RepositoryFactory(Provider<LeafRemoteClient> leafClientProvider,
      Provider<NCSRemoteClient> ncsClientProvider, Provider<SecurePreferences> preferencesProvider) {
    this.leafClientProvider = leafClientProvider;
    this.ncsClientProvider = ncsClientProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public NcsRepository get() {
    return provideCompositeRepository(leafClientProvider, ncsClientProvider, preferencesProvider);
  }

  public static RepositoryFactory create(Provider<LeafRemoteClient> leafClientProvider,
      Provider<NCSRemoteClient> ncsClientProvider, Provider<SecurePreferences> preferencesProvider) {
    return new RepositoryFactory(leafClientProvider, ncsClientProvider, preferencesProvider);
  }

  public static NcsRepository provideCompositeRepository(Provider<LeafRemoteClient> leafClient,
      Provider<NCSRemoteClient> ncsClient, Provider<SecurePreferences> preferences) {
    // Resolves the providers in argument order (leaf, NCS, preferences), and a new NcsRepository
    // results on every call.
    return new NcsRepository(leafClient.get(), ncsClient.get(), preferences.get());
  }
}
