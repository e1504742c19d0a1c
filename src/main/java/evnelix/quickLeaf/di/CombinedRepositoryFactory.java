/*
 * Builds the app-wide Repository by handing two Repository implementations and SecurePreferences
 * to AppModule.provideRepository. Unlike the provider-taking static methods of the other
 * factories, provideCombinedRepository takes values that are already resolved, so get() resolves
 * the providers itself before delegating. Callers that already hold the three values, as
 * DaggerAppComponent does, can call the static method without creating a factory.
 */
package evnelix.quickLeaf.di;

import app.auth.SecurePreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import evnelix.quickLeaf.data.repository.Repository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CombinedRepositoryFactory implements Provider<Repository> {
  // Held so that every get() calls provideRepository on the same AppModule.
  private final AppModule module;

  // Its value goes into the NCS slot of provideRepository; it has the same type as the Leaf field,
  // so only the name tells them apart.
  private final Provider<Repository> ncsRepositoryProvider;

  private final Provider<Repository> leafRepositoryProvider;

  private final Provider<SecurePreferences> preferencesProvider;

  public CombinedRepositoryFactory(AppModule module, Provider<Repository> ncsRepositoryProvider,
      Provider<Repository> leafRepositoryProvider,
      Provider<SecurePreferences> preferencesProvider) {
    this.module = module;
    this.ncsRepositoryProvider = ncsRepositoryProvider;
    this.leafRepositoryProvider = leafRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public Repository get() {
    // Resolves all three dependencies on every get() call; argument order is ncsRepository, then
    // leafRepository, then preferences.
    return provideCombinedRepository(module, ncsRepositoryProvider.get(), leafRepositoryProvider.get(), preferencesProvider.get());
  }

  public static CombinedRepositoryFactory create(AppModule module,
      Provider<Repository> ncsRepositoryProvider, Provider<Repository> leafRepositoryProvider,
      Provider<SecurePreferences> preferencesProvider) {
    return new CombinedRepositoryFactory(module, ncsRepositoryProvider, leafRepositoryProvider, preferencesProvider);
  }

  // Swapping the two repository arguments still compiles, because both are typed Repository,
  // but it changes behaviour.
  public static Repository provideCombinedRepository(AppModule instance,
      Repository ncsRepository, Repository leafRepository, SecurePreferences preferences) {
    // Any null from AppModule.provideRepository is turned into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideRepository(ncsRepository, leafRepository, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
