/*
 * The one static method assigns a Repository to the view model's repository field, replacing any
 * value already there.
 */
package evnelix.quickLeaf.view;

import evnelix.quickLeaf.data.repository.Repository;

/**
 * Sets the @Inject fields of LoginViewModel.
 */
public final class LoginViewModel_MembersInjector {
  private LoginViewModel_MembersInjector() {
  }

  public static void injectRepository(LoginViewModel instance, Repository repository) {
    instance.repository = repository;
  }
}
