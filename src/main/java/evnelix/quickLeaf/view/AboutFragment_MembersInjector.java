/*
 * Its one static method copies a SecurePreferences into the fragment's keyStorage field. Nothing
 * else is set here.
 */
package evnelix.quickLeaf.view;

import app.auth.SecurePreferences;

/**
 * Sets the @Inject fields of AboutFragment.
 */
public final class AboutFragment_MembersInjector {
  private AboutFragment_MembersInjector() {
  }

  public static void injectPreference(AboutFragment instance, SecurePreferences keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
