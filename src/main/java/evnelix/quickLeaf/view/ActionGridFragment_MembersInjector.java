/*
 * Its single static method stores the given SecurePreferences in the fragment's keyStorage field,
 * overwriting any earlier value.
 */
package evnelix.quickLeaf.view;

import app.auth.SecurePreferences;

/**
 * Sets the @Inject fields of ActionGridFragment.
 */
public final class ActionGridFragment_MembersInjector {
  private ActionGridFragment_MembersInjector() {
  }

  public static void injectPreference(ActionGridFragment instance, SecurePreferences keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
