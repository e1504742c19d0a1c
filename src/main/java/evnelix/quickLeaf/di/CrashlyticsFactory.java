/*
 * Supplies the FirebaseCrashlytics instance that AppModule provides, as a Provider that can be
 * cached or called directly. get() passes through provideInstance to provideCrashlytics, and only
 * that last step calls the module and checks for null.
 */
package evnelix.quickLeaf.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CrashlyticsFactory implements Provider<com.google.firebase.crashlytics.FirebaseCrashlytics> {
  private final AppModule module;

  public CrashlyticsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public com.google.firebase.crashlytics.FirebaseCrashlytics get() {
    return provideInstance(module);
  }

  public static CrashlyticsFactory create(AppModule module) {
    return new CrashlyticsFactory(module);
  }

  public static com.google.firebase.crashlytics.FirebaseCrashlytics provideInstance(AppModule module) {
    return provideCrashlytics(module);
  }

  public static com.google.firebase.crashlytics.FirebaseCrashlytics provideCrashlytics(AppModule instance) {
    // A null Crashlytics from the module throws NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNull(instance.provideCrashlytics(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
