/*
 * Two static setters write straight into NavigationActivity's fields, one for crashlytics and one
 * for keyStorage. Neither reads the other, so call order does not matter here.
 */
package evnelix.quickLeaf.view;

import app.auth.SecurePreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sets the @Inject fields of NavigationActivity.
 */
public final class NavigationActivity_MembersInjector {
  private NavigationActivity_MembersInjector() {
  }

  public static void injectCrashlytics(NavigationActivity instance, FirebaseCrashlytics crashlytics) {
    instance.crashlytics = crashlytics;
  }

  public static void injectPreference(NavigationActivity instance, SecurePreferences keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
