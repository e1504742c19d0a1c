/*
 * Static setters that write a FirebaseCrashlytics, a Repository and a SecurePreferences into an
 * ActionService, one field per call, in any order. The private constructor keeps the class from
 * being instantiated.
 */
package evnelix.quickLeaf.services;

import app.auth.SecurePreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import evnelix.quickLeaf.data.repository.Repository;

/**
 * Sets the @Inject-style fields that every ActionService reads.
 */
public final class BaseService_MembersInjector {
  private BaseService_MembersInjector() {
  }

  public static void injectCrashlytics(ActionService instance, FirebaseCrashlytics crashlytics) {
    instance.crashlytics = crashlytics;
  }

  public static void injectRepository(ActionService instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectStorage(ActionService instance, SecurePreferences keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
