/*
 * A single static method puts the given SecurePreferences into InfoActivity's keyStorage field by
 * plain assignment.
 */
package evnelix.quickLeaf.view;

import app.auth.SecurePreferences;

/**
 * Sets the @Inject fields of InfoActivity.
 */
public final class InfoActivity_MembersInjector {
  private InfoActivity_MembersInjector() {
  }

  public static void injectPreference(InfoActivity instance, SecurePreferences keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
