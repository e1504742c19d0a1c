/*
 * Builds the OkHttpClient from NetworkModule.provideOkHttpClient using an Android Context and
 * SecurePreferences. Both inputs stay as providers until get() runs. provideHttpClient then
 * resolves the Context first and the preferences second and passes them to proxyProvideHttpClient,
 * which calls the module. A null client from the module ends in a NullPointerException carrying
 * the message below.
 */
package evnelix.quickLeaf.di;

import android.content.Context;

import app.auth.SecurePreferences;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HttpClientFactory implements Provider<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SecurePreferences> preferencesProvider;

  public HttpClientFactory(NetworkModule module, Provider<Context> contextProvider,
      Provider<SecurePreferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideHttpClient(module, contextProvider, preferencesProvider);
  }

  public static HttpClientFactory create(NetworkModule module,
      Provider<Context> contextProvider, Provider<SecurePreferences> preferencesProvider) {
    return new HttpClientFactory(module, contextProvider, preferencesProvider);
  }

  public static OkHttpClient provideHttpClient(NetworkModule instance, Provider<Context> context,
      Provider<SecurePreferences> preferences) {
    // Each get() resolves both providers again; when they are memoized, as in DaggerAppComponent,
    // the same Context and preferences are reused.
    return proxyProvideHttpClient(instance, context.get(), preferences.get());
  }

  public static OkHttpClient proxyProvideHttpClient(NetworkModule instance, Context context,
      SecurePreferences preferences) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(context, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
