/*
 * Adapts the LeafRepositoryImpl to the Repository type by passing it to
 * AppModule.provideLeafRepository. get() calls provideDeviceRepository, which resolves the stored
 * provider, and then proxyProvideDeviceRepository, which calls the module. The provider is only
 * read on get(), so whether one LeafRepositoryImpl is reused depends on how that provider is
 * wrapped.
 */
package evnelix.quickLeaf.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import evnelix.quickLeaf.data.repository.LeafRepositoryImpl;
import evnelix.quickLeaf.data.repository.Repository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DeviceRepositoryFactory implements Provider<Repository> {
  private final AppModule module;

  private final Provider<LeafRepositoryImpl> repositoryProvider;

  public DeviceRepositoryFactory(AppModule module,
      Provider<LeafRepositoryImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public Repository get() {
    return provideDeviceRepository(module, repositoryProvider);
  }

  public static DeviceRepositoryFactory create(AppModule module,
      Provider<LeafRepositoryImpl> repositoryProvider) {
    return new DeviceRepositoryFactory(module, repositoryProvider);
  }

  public static Repository provideDeviceRepository(AppModule instance,
      Provider<LeafRepositoryImpl> repository) {
    return proxyProvideDeviceRepository(instance, repository.get());
  }

  public static Repository proxyProvideDeviceRepository(AppModule instance,
      LeafRepositoryImpl repository) {
    // Throws NullPointerException with this message if provideLeafRepository returns null.
    return Preconditions.checkNotNull(instance.provideLeafRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
