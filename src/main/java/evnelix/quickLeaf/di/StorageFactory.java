/*
 * Supplies the SecurePreferences held by AppModule through get(), provideInstance and
 * provideStorage, and only the last step calls the module and checks for null. It takes no other
 * providers, so it can be built first and fed into the client and repository factories.
 */
package evnelix.quickLeaf.di;

import app.auth.SecurePreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageFactory implements Provider<SecurePreferences> {
  private final AppModule module;

  public StorageFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SecurePreferences get() {
    return provideInstance(module);
  }

  public static StorageFactory create(AppModule module) {
    return new StorageFactory(module);
  }

  public static SecurePreferences provideInstance(AppModule module) {
    return provideStorage(module);
  }

  public static SecurePreferences provideStorage(AppModule instance) {
    return Preconditions.checkNotNull(instance.providePreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
