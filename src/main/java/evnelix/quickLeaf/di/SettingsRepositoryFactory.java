/*
 * Turns the NcsRepository into the Repository type by passing it to
 * AppModule.provideNcsRepository. The NcsRepository provider is held until get();
 * provideSettingsRepository then resolves it and proxyProvideSettingsRepository calls the module.
 * Whether one NcsRepository is reused therefore depends on how that provider is wrapped.
 */
package evnelix.quickLeaf.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import evnelix.quickLeaf.data.repository.NcsRepository;
import evnelix.quickLeaf.data.repository.Repository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsRepositoryFactory implements Provider<Repository> {
  private final AppModule module;

  private final Provider<NcsRepository> compositeProvider;

  public SettingsRepositoryFactory(AppModule module,
      Provider<NcsRepository> compositeProvider) {
    this.module = module;
    this.compositeProvider = compositeProvider;
  }

  @Override
  public Repository get() {
    return provideSettingsRepository(module, compositeProvider);
  }

  public static SettingsRepositoryFactory create(AppModule module,
      Provider<NcsRepository> compositeProvider) {
    return new SettingsRepositoryFactory(module, compositeProvider);
  }

  public static Repository provideSettingsRepository(AppModule instance,
      Provider<NcsRepository> composite) {
    return proxyProvideSettingsRepository(instance, composite.get());
  }

  public static Repository proxyProvideSettingsRepository(AppModule instance,
      NcsRepository composite) {
    // Throws NullPointerException with this message when provideNcsRepository returns null.
    return Preconditions.checkNotNull(instance.provideNcsRepository(composite), "Cannot return null from a non-@Nullable @Provides method");
  }
}
