/*
 * Holds one static method that assigns the given FirebaseCrashlytics to the activity's crashlytics
 * field. The class itself cannot be instantiated.
 */
package evnelix.quickLeaf.view;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sets the @Inject fields of BeggingActivity.
 */
public final class BeggingActivity_MembersInjector {
  private BeggingActivity_MembersInjector() {
  }

  public static void injectCrashlytics(BeggingActivity instance, FirebaseCrashlytics crashlytics) {
    instance.crashlytics = crashlytics;
  }
}
