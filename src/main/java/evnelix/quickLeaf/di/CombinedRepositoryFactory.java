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
  private final AppModule module;

  private final Provider<Repository> repositoryProvider1;

  private final Provider<Repository> repositoryProvider2;

  private final Provider<SecurePreferences> preferencesProvider;

  public CombinedRepositoryFactory(AppModule module, Provider<Repository> repositoryProvider1,
      Provider<Repository> repositoryProvider2,
      Provider<SecurePreferences> preferencesProvider) {
    this.module = module;
    this.repositoryProvider1 = repositoryProvider1;
    this.repositoryProvider2 = repositoryProvider2;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public Repository get() {
    // Resolves all three dependencies on every get() call; argument order is settings, then
    // device, then preferences.
    return provideCombinedRepository(module, repositoryProvider1.get(), repositoryProvider2.get(), preferencesProvider.get());
  }

  public static CombinedRepositoryFactory create(AppModule module,
      Provider<Repository> repositoryProvider1, Provider<Repository> repositoryProvider2,
      Provider<SecurePreferences> preferencesProvider) {
    return new CombinedRepositoryFactory(module, repositoryProvider1, repositoryProvider2, preferencesProvider);
  }

  // Swapping the settings and device arguments still compiles, because both are typed Repository,
  // but it changes behaviour.
  public static Repository provideCombinedRepository(AppModule instance,
      Repository settings, Repository device, SecurePreferences preferences) {
    // Throws a NullPointerException with this message if the module returns null for the combined
    // repository.
    return Preconditions.checkNotNull(instance.provideRepository(settings, device, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
