/*
 * Two independent static setters fill LoginActivity's keyStorage and crashlytics fields. The class
 * keeps no state, so the calls may come in either order.
 */
package evnelix.quickLeaf.view;

import app.auth.SecurePreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sets the @Inject fields of LoginActivity.
 */
public final class LoginActivity_MembersInjector {
  private LoginActivity_MembersInjector() {
  }

  public static void injectPreference(LoginActivity instance, SecurePreferences keyStorage) {
    instance.keyStorage = keyStorage;
  }

  public static void injectCrashlytics(LoginActivity instance, FirebaseCrashlytics crashlytics) {
    instance.crashlytics = crashlytics;
  }
}
