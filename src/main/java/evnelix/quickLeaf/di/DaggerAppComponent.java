/*
 * Implements AppComponent by building a graph of providers once and using it to fill the members
 * of activities, fragments, services and the login view model. The Builder takes a required
 * AppModule and an optional NetworkModule, and initialize creates every provider in dependency
 * order. Most providers are wrapped in DoubleCheck, so each such value is made on first use and
 * reused for the life of the component. Context and SecurePreferences feed one OkHttpClient; that
 * client and one Gson feed five Retrofit instances, one per remote service; those services feed
 * the NCS and Leaf repositories behind the combined Repository.
 */
package evnelix.quickLeaf.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import app.auth.SecurePreferences;

import app.core.remote.api.LeafRemoteClientFactory;
import app.core.remote.api.NCSRemoteClientFactory;
import app.remote.api.RemoteLeafService;
import app.remote.api.RemoteNCSAuthService;
import app.remote.api.RemoteNCSCarAdapterService;
import app.remote.api.RemoteNCSUserAdapterService;
import app.remote.api.RemoteNCSUserService;

import javax.inject.Provider;

import evnelix.quickLeaf.data.repository.ApiRepositoryFactory;
import evnelix.quickLeaf.data.repository.LeafRepositoryImpl;
import evnelix.quickLeaf.data.repository.NcsRepository;
import evnelix.quickLeaf.data.repository.Repository;
import evnelix.quickLeaf.data.repository.RepositoryFactory;
import evnelix.quickLeaf.services.ACService;
import evnelix.quickLeaf.services.AlarmService;
import evnelix.quickLeaf.services.BaseService_MembersInjector;
import evnelix.quickLeaf.services.BatteryService;
import evnelix.quickLeaf.services.CabinTempService;
import evnelix.quickLeaf.services.ChargeService;
import evnelix.quickLeaf.services.LocationService;
import evnelix.quickLeaf.view.AboutFragment;
import evnelix.quickLeaf.view.AboutFragment_MembersInjector;
import evnelix.quickLeaf.view.ActionGridFragment;
import evnelix.quickLeaf.view.ActionGridFragment_MembersInjector;
import evnelix.quickLeaf.view.AlarmActivity;
import evnelix.quickLeaf.view.BeggingActivity;
import evnelix.quickLeaf.view.BeggingActivity_MembersInjector;
import evnelix.quickLeaf.view.InfoActivity;
import evnelix.quickLeaf.view.InfoActivity_MembersInjector;
import evnelix.quickLeaf.view.LoginActivity;
import evnelix.quickLeaf.view.LoginActivity_MembersInjector;
import evnelix.quickLeaf.view.LoginViewModel;
import evnelix.quickLeaf.view.LoginViewModel_MembersInjector;
import evnelix.quickLeaf.view.NavigationActivity;
import evnelix.quickLeaf.view.NavigationActivity_MembersInjector;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Memoized Gson shared by all five Retrofit providers.
   */
  private Provider<Gson> gsonProvider;

  /**
   * Kept after initialize because provideMainRepository calls AppModule on every repository
   * injection; NetworkModule is only captured inside the factories, so no field holds it.
   */
  private AppModule appModule;

  private Provider<Context> contextProvider;

  private Provider<SecurePreferences> preferencesProvider;

  /**
   * A single OkHttpClient for every Retrofit below, so all five APIs use the same client instance,
   * built from Context and SecurePreferences.
   */
  private Provider<OkHttpClient> httpClientProvider;

  /**
   * Retrofit from NetworkModule.provideLeafRetrofit; only remoteLeafServiceProvider reads it.
   */
  private Provider<Retrofit> leafRetrofitProvider;

  private Provider<RemoteLeafService> remoteLeafServiceProvider;

  /**
   * Held as the concrete factory and not wrapped in DoubleCheck; it feeds both the NCS repository
   * and the Leaf repository.
   */
  private LeafRemoteClientFactory leafRemoteClientProvider;

  /**
   * Retrofit from provideAuthRetrofit, read only by the auth service provider.
   */
  private Provider<Retrofit> authRetrofitProvider;

  private Provider<RemoteNCSAuthService> remoteNcsAuthServiceProvider;

  /**
   * Retrofit from provideCarAdapterRetrofit, read only by the car adapter service provider.
   */
  private Provider<Retrofit> carAdapterRetrofitProvider;

  private Provider<RemoteNCSCarAdapterService> remoteNcsCarAdapterServiceProvider;

  /**
   * Retrofit from RetrofitQuaternaryFactory, read only by the user adapter service provider.
   */
  private Provider<Retrofit> userAdapterRetrofitProvider;

  private Provider<RemoteNCSUserAdapterService> remoteNcsUserAdapterServiceProvider;

  /**
   * Retrofit from RetrofitQuinaryFactory, read only by the user service provider.
   */
  private Provider<Retrofit> bffRetrofitProvider;

  private Provider<RemoteNCSUserService> remoteNcsUserServiceProvider;

  /**
   * Combines the four NCS service providers; like the Leaf client factory, it is stored without
   * DoubleCheck.
   */
  private NCSRemoteClientFactory ncsRemoteClientProvider;

  private Provider<NcsRepository> ncsRepositoryProvider;

  /**
   * NcsRepository exposed as Repository through AppModule.provideNcsRepository; it becomes the
   * first repository argument of every combined repository.
   */
  private Provider<Repository> namedNcsRepositoryProvider;

  private Provider<LeafRepositoryImpl> leafRepositoryProvider;

  /**
   * LeafRepositoryImpl exposed as Repository through AppModule.provideLeafRepository; it becomes
   * the second repository argument.
   */
  private Provider<Repository> namedLeafRepositoryProvider;

  private Provider<com.google.firebase.crashlytics.FirebaseCrashlytics> crashlyticsProvider;

  /**
   * Private, so a component can only come from Builder.build(), which has already made sure an
   * AppModule is set.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Each builder yields its own component, and each component holds its own set of memoized
   * values.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates a new combined repository on every call; only its NCS, Leaf and preferences
   * parts are shared singletons.
   */
  private Repository provideMainRepository() {
    // Reading the two named providers and the preferences forces their whole chains, down to
    // OkHttpClient and the Retrofit instances, to be built on the first injection that needs a
    // repository.
    return CombinedRepositoryFactory.provideCombinedRepository(appModule, namedNcsRepositoryProvider.get(), namedLeafRepositoryProvider.get(), preferencesProvider.get());
  }

  /**
   * Order matters here: each create() stores the provider fields it is given, so a provider must
   * be assigned before any line that passes it on. Moving a line above its inputs would hand null
   * to a factory, and the failure would only show later in get().
   */
  private void initialize(final Builder builder) {
    this.appModule = builder.appModule;
    // NetworkModule comes from the builder, and build() fills in a default instance when none was
    // set.
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(builder.networkModule));
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
    this.preferencesProvider = DoubleCheck.provider(StorageFactory.create(builder.appModule));
    // Receives the memoized context and preferences providers, so the client uses the same
    // SecurePreferences instance that activities and services later receive.
    this.httpClientProvider = DoubleCheck.provider(HttpClientFactory.create(builder.networkModule, contextProvider, preferencesProvider));
    this.leafRetrofitProvider = DoubleCheck.provider(RetrofitFactory.create(builder.networkModule, gsonProvider, httpClientProvider));
    this.remoteLeafServiceProvider = DoubleCheck.provider(ApiClientFactory.create(builder.networkModule, leafRetrofitProvider));
    this.leafRemoteClientProvider = LeafRemoteClientFactory.create(remoteLeafServiceProvider);
    this.authRetrofitProvider = DoubleCheck.provider(RetrofitSecondaryFactory.create(builder.networkModule, gsonProvider, httpClientProvider));
    this.remoteNcsAuthServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(builder.networkModule, authRetrofitProvider));
    this.carAdapterRetrofitProvider = DoubleCheck.provider(RetrofitTertiaryFactory.create(builder.networkModule, gsonProvider, httpClientProvider));
    this.remoteNcsCarAdapterServiceProvider = DoubleCheck.provider(ApiEndpointFactory.create(builder.networkModule, carAdapterRetrofitProvider));
    this.userAdapterRetrofitProvider = DoubleCheck.provider(RetrofitQuaternaryFactory.create(builder.networkModule, gsonProvider, httpClientProvider));
    this.remoteNcsUserAdapterServiceProvider = DoubleCheck.provider(ApiGatewayFactory.create(builder.networkModule, userAdapterRetrofitProvider));
    this.bffRetrofitProvider = DoubleCheck.provider(RetrofitQuinaryFactory.create(builder.networkModule, gsonProvider, httpClientProvider));
    this.remoteNcsUserServiceProvider = DoubleCheck.provider(ApiRemoteFactory.create(builder.networkModule, bffRetrofitProvider));
    // Takes the four NCS service providers in the order auth, car adapter, user adapter, user. All
    // four are memoized, so each service is built once however often the client is requested.
    this.ncsRemoteClientProvider = NCSRemoteClientFactory.create(remoteNcsAuthServiceProvider, remoteNcsCarAdapterServiceProvider, remoteNcsUserAdapterServiceProvider, remoteNcsUserServiceProvider);
    // Receives both client factories as providers; the repository is a singleton even though
    // those clients are not.
    this.ncsRepositoryProvider = DoubleCheck.provider(RepositoryFactory.create(leafRemoteClientProvider, ncsRemoteClientProvider, preferencesProvider));
    // DoubleCheck makes AppModule.provideNcsRepository run once, so every combined repository
    // receives the same NCS-side Repository.
    this.namedNcsRepositoryProvider = DoubleCheck.provider(SettingsRepositoryFactory.create(builder.appModule, ncsRepositoryProvider));
    // Creates a separate LeafRepositoryImpl for the Leaf side, using the same leafRemoteClientProvider factory.
    this.leafRepositoryProvider = DoubleCheck.provider(ApiRepositoryFactory.create(leafRemoteClientProvider));
    // Same memoization for the Leaf side: one Repository wrapping one LeafRepositoryImpl for the
    // life of the component.
    this.namedLeafRepositoryProvider = DoubleCheck.provider(DeviceRepositoryFactory.create(builder.appModule, leafRepositoryProvider));
    // Needs only AppModule and is created on its first injection.
    this.crashlyticsProvider = DoubleCheck.provider(CrashlyticsFactory.create(builder.appModule));
  }

  /**
   * Injects nothing: AlarmActivity receives no members from this component.
   */
  @Override
  public void inject(AlarmActivity activity) {
  }

  @Override
  public void inject(LocationService locationService) {
    // The helper returns the instance for chaining; this public method discards it.
    injectLocationService(locationService);
  }

  /**
   * Sets the three BaseService members. Injecting the same service again replaces its repository
   * with a newly built one, while crashlytics and storage stay the same objects.
   */
  private LocationService injectLocationService(LocationService instance) {
    BaseService_MembersInjector.injectCrashlytics(instance, crashlyticsProvider.get());
    BaseService_MembersInjector.injectRepository(instance, provideMainRepository());
    BaseService_MembersInjector.injectStorage(instance, preferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(ActionGridFragment arg0) {
    injectActionGridFragment(arg0);
  }

  /**
   * Only preferences are set; the fragment gets no repository or crashlytics.
   */
  private ActionGridFragment injectActionGridFragment(ActionGridFragment instance) {
    ActionGridFragment_MembersInjector.injectPreference(instance, preferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    injectLoginActivity(loginActivity);
  }

  /**
   * Gets preferences and crashlytics but no repository.
   */
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectPreference(instance, preferencesProvider.get());
    LoginActivity_MembersInjector.injectCrashlytics(instance, crashlyticsProvider.get());
    return instance;
  }

  @Override
  public void inject(LoginViewModel loginViewModel) {
    injectLoginViewModel(loginViewModel);
  }

  /**
   * The view model receives its own combined repository from provideMainRepository, and nothing
   * else is injected.
   */
  private LoginViewModel injectLoginViewModel(LoginViewModel instance) {
    LoginViewModel_MembersInjector.injectRepository(instance, provideMainRepository());
    return instance;
  }

  @Override
  public void inject(NavigationActivity navigationActivity) {
    injectNavigationActivity(navigationActivity);
  }

  /**
   * Crashlytics and preferences only, set in that order.
   */
  private NavigationActivity injectNavigationActivity(NavigationActivity instance) {
    NavigationActivity_MembersInjector.injectCrashlytics(instance, crashlyticsProvider.get());
    NavigationActivity_MembersInjector.injectPreference(instance, preferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(AboutFragment aboutFragment) {
    injectAboutFragment(aboutFragment);
  }

  /**
   * Only preferences are injected.
   */
  private AboutFragment injectAboutFragment(AboutFragment instance) {
    AboutFragment_MembersInjector.injectPreference(instance, preferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(ACService acService) {
    injectACService(acService);
  }

  /**
   * Same three BaseService members as injectLocationService, so the same reuse rules apply.
   */
  private ACService injectACService(ACService instance) {
    BaseService_MembersInjector.injectCrashlytics(instance, crashlyticsProvider.get());
    BaseService_MembersInjector.injectRepository(instance, provideMainRepository());
    BaseService_MembersInjector.injectStorage(instance, preferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(CabinTempService cabinTempService) {
    injectCabinTempService(cabinTempService);
  }

  /**
   * Same BaseService members and order as the other services.
   */
  private CabinTempService injectCabinTempService(CabinTempService instance) {
    BaseService_MembersInjector.injectCrashlytics(instance, crashlyticsProvider.get());
    BaseService_MembersInjector.injectRepository(instance, provideMainRepository());
    BaseService_MembersInjector.injectStorage(instance, preferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(ChargeService chargeService) {
    injectChargeService(chargeService);
  }

  /**
   * Same BaseService members and order as the other services.
   */
  private ChargeService injectChargeService(ChargeService instance) {
    BaseService_MembersInjector.injectCrashlytics(instance, crashlyticsProvider.get());
    BaseService_MembersInjector.injectRepository(instance, provideMainRepository());
    BaseService_MembersInjector.injectStorage(instance, preferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(AlarmService alarmService) {
    injectAlarmService(alarmService);
  }

  /**
   * Same BaseService members and order as the other services.
   */
  private AlarmService injectAlarmService(AlarmService instance) {
    BaseService_MembersInjector.injectCrashlytics(instance, crashlyticsProvider.get());
    BaseService_MembersInjector.injectRepository(instance, provideMainRepository());
    BaseService_MembersInjector.injectStorage(instance, preferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(BatteryService batteryService) {
    injectBatteryService(batteryService);
  }

  /**
   * Same BaseService members and order as the other services.
   */
  private BatteryService injectBatteryService(BatteryService instance) {
    BaseService_MembersInjector.injectCrashlytics(instance, crashlyticsProvider.get());
    BaseService_MembersInjector.injectRepository(instance, provideMainRepository());
    BaseService_MembersInjector.injectStorage(instance, preferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(BeggingActivity beggingActivity) {
    injectBeggingActivity(beggingActivity);
  }

  /**
   * Only crashlytics is injected.
   */
  private BeggingActivity injectBeggingActivity(BeggingActivity instance) {
    BeggingActivity_MembersInjector.injectCrashlytics(instance, crashlyticsProvider.get());
    return instance;
  }

  @Override
  public void inject(InfoActivity activity) {
    injectInfoActivity(activity);
  }

  /**
   * Only preferences are injected.
   */
  private InfoActivity injectInfoActivity(InfoActivity instance) {
    InfoActivity_MembersInjector.injectPreference(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Collects the two modules. Each setter rejects null with a NullPointerException, and calling a
   * setter twice keeps the last value.
   */
  public static final class Builder {
    private NetworkModule networkModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * A missing NetworkModule is created here and stored in the builder, so a second build()
     * reuses that same module. A missing AppModule throws IllegalStateException naming the class.
     */
    public AppComponent build() {
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder setNetworkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
