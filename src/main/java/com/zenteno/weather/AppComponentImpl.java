package com.zenteno.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import pl.zenteno.android.main.MainActivity;
import pl.zenteno.android.mobeacon.ActivityMobeacon;
import pl.zenteno.android.mobeacon.ApplicationMobeacon;
import pl.zenteno.android.mobeacon.BeaconNotificationActivity;
import pl.zenteno.android.mobeacon.network.MobeaconApiService;
import pl.zenteno.android.smartpush.SmartJobService;
import pl.zenteno.android.smartpush.SmartNotificationActionActivity;
import pl.zenteno.android.smartpush.SmartPush;
import pl.zenteno.android.smartpush.network.SmartpushApiService;

import retrofit2.Retrofit;

/**
 * Dagger-style component that wires the shared singletons once and injects them into activities,
 * services and the application class.
 */
public final class AppComponentImpl implements AppComponent {
  public Provider<Context> contextProvider;

  public Provider<Gson> gsonProvider;

  public Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public Provider<File> cacheFileProvider;

  public Provider<Cache> cacheProvider;

  public Provider<OkHttpClient> okHttpClientProvider;

  public Provider<Retrofit.Builder> retrofitBuilderProvider;

  public Provider<SharedPreferences> sharedPreferencesProvider;

  public Provider<MobeaconApiService> mobeaconApiServiceProvider;

  public Provider<SmartpushApiService> smartpushApiServiceProvider;

  public AppComponentImpl(AppModule appModuleParam, GsonModule gsonModuleParam,
      PrefsModule prefsModuleParam, NetworkModule networkModuleParam) {
    this.initialize(appModuleParam, gsonModuleParam, prefsModuleParam, networkModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is built from providers created on the lines above it, so moving
   * a line below its dependency passes null into the factory.
   */
  public final void initialize(final AppModule appModuleParam, final GsonModule gsonModuleParam,
      final PrefsModule prefsModuleParam, final NetworkModule networkModuleParam) {
    // DoubleCheck makes each provider lazy and memoised, so every get() on one component returns
    // the same instance.
    this.contextProvider = DoubleCheck.provider(AppModule_ContextFactory.create(appModuleParam));
    this.gsonProvider = DoubleCheck.provider(GsonModule_GsonFactory.create(gsonModuleParam));
    this.loggingInterceptorProvider = DoubleCheck.provider(NetworkModule_HttpLoggingInterceptorFactory.create(networkModuleParam));
    // The cache file is derived from the Context, so contextProvider must exist before this line.
    this.cacheFileProvider = DoubleCheck.provider(NetworkModule_CacheFileFactory.create(networkModuleParam, contextProvider));
    this.cacheProvider = DoubleCheck.provider(NetworkModule_CacheFactory.create(networkModuleParam, cacheFileProvider));
    // The OkHttp client combines the logging interceptor and the disk cache; both providers must
    // be created first.
    this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_OkHttpClientFactory.create(networkModuleParam, loggingInterceptorProvider, cacheProvider));
    this.retrofitBuilderProvider = DoubleCheck.provider(NetworkModule_RetrofitBuilderFactory.create(networkModuleParam, okHttpClientProvider, gsonProvider));
    this.sharedPreferencesProvider = DoubleCheck.provider(PrefsModule_SharedPreferencesFactory.create(prefsModuleParam, contextProvider));
    // Both API services share one memoised Retrofit.Builder, and through it one OkHttp client and
    // cache.
    this.mobeaconApiServiceProvider = DoubleCheck.provider(NetworkModule_MobeaconApiServiceFactory.create(networkModuleParam, retrofitBuilderProvider, contextProvider));
    this.smartpushApiServiceProvider = DoubleCheck.provider(NetworkModule_SmartpushApiServiceFactory.create(networkModuleParam, retrofitBuilderProvider, contextProvider));
  }

  /**
   * Three injectMembers overloads each set a different member type; the manager is a fresh
   * SavedClicksSender per call.
   */
  public final ApplicationMobeacon injectApplicationMobeacon(ApplicationMobeacon instance) {
    ApplicationMobeacon_MembersInjector.injectMembers(instance, createMobeaconManager());
    ApplicationMobeacon_MembersInjector.injectMembers(instance, sharedPreferencesProvider.get());
    ApplicationMobeacon_MembersInjector.injectMembers(instance, gsonProvider.get());
    return instance;
  }

  public final BeaconNotificationActivity injectBeaconNotificationActivity(
      BeaconNotificationActivity instance) {
    BeaconNotificationActivity_MembersInjector.injectMembers(instance, createMobeaconManager());
    return instance;
  }

  /**
   * Not memoised: each call builds a new SavedClicksSender over the shared singletons.
   */
  public final SavedClicksSender createMobeaconManager() {
    return new SavedClicksSender(mobeaconApiServiceProvider.get(), sharedPreferencesProvider.get(), gsonProvider.get(), contextProvider.get());
  }

  public final ActivityMobeacon injectActivityMobeacon(ActivityMobeacon instance) {
    ActivityMobeacon_MembersInjector.injectMembers(instance, createMobeaconManager());
    ActivityMobeacon_MembersInjector.injectMembers(instance, sharedPreferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(ApplicationMobeacon activity) {
    injectApplicationMobeacon(activity);
  }

  @Override
  public void inject(ActivityMobeacon activity) {
    injectActivityMobeacon(activity);
  }

  @Override
  public void inject(BeaconNotificationActivity activity) {
    injectBeaconNotificationActivity(activity);
  }

  public final MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectMembers(instance, gsonProvider.get());
    MainActivity_MembersInjector.injectMembers(instance, sharedPreferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  /**
   * Not memoised: every injection target gets its own SmartPushHelper instance.
   */
  public final SmartPushHelper createSmartPushHelper() {
    return new SmartPushHelper(smartpushApiServiceProvider.get(), sharedPreferencesProvider.get(), gsonProvider.get());
  }

  public final SmartJobService injectSmartJobService(SmartJobService instance) {
    SmartJobService_MembersInjector.injectMembers(instance, createSmartPushHelper());
    SmartJobService_MembersInjector.injectMembers(instance, gsonProvider.get());
    SmartJobService_MembersInjector.injectMembers(instance, sharedPreferencesProvider.get());
    return instance;
  }

  public final SmartNotificationActionActivity injectSmartNotificationActionActivity(
      SmartNotificationActionActivity instance) {
    SmartNotificationActionActivity_MembersInjector.injectMembers(instance, createSmartPushHelper());
    return instance;
  }

  public final SmartPush injectSmartPush(SmartPush instance) {
    SmartPush_MembersInjector.injectMembers(instance, createSmartPushHelper());
    SmartPush_MembersInjector.injectMembers(instance, sharedPreferencesProvider.get());
    return instance;
  }

  @Override
  public void inject(SmartJobService activity) {
    injectSmartJobService(activity);
  }

  @Override
  public void inject(SmartNotificationActionActivity activity) {
    injectSmartNotificationActionActivity(activity);
  }

  @Override
  public void inject(SmartPush activity) {
    injectSmartPush(activity);
  }

  /**
   * Only appModule is required; the gson, prefs and network modules fall back to default instances
   * in build().
   */
  public static final class Builder {
    public AppModule appModule;

    public GsonModule gsonModule;

    /**
     * There is no setter for this field, so build() always uses a new PrefsModule unless the field
     * is assigned directly.
     */
    public PrefsModule prefsModule;

    public NetworkModule networkModule;

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder gsonModule(GsonModule gsonModule) {
      this.gsonModule = Preconditions.checkNotNull(gsonModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public AppComponent build() {
      // Fails fast when appModule was never set, since the Context provider depends on it.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (gsonModule == null) {
        this.gsonModule = new GsonModule();
      }
      if (prefsModule == null) {
        this.prefsModule = new PrefsModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new AppComponentImpl(appModule, gsonModule, prefsModule, networkModule);
    }
  }
}
