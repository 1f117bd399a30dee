/*
 * Builds and holds the application's object graph. Builder collects a required ApplicationModule
 * and an optional ApiModule. The constructor wires a chain of providers once, and the inject
 * methods then push services from those providers into activities, dialogs, views, a task and
 * services. The shared Context feeds the account manager, package, telephony and class-loader
 * providers, which in turn feed the user-agent provider. That provider and the account manager
 * feed the OkHttp client, which backs the three HTTP service providers. Providers wrapped in
 * DoubleCheck hand out one cached instance for the life of this component, while the rest produce
 * a new value on every get().
 */
package com.miretor.wings.injector.component;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.miretor.wings.MyGcmListenerService;
import com.miretor.wings.MyGcmListenerService_MembersInjector;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountAuthenticator;
import com.miretor.wings.accounts.AccountAuthenticator_MembersInjector;
import com.miretor.wings.accounts.LogoutService;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApiModule_OkHttpClientFactory;
import com.miretor.wings.injector.module.ApiModule_ProvideLogoutServiceFactory;
import com.miretor.wings.injector.module.ApiModule_ProvidesUserAgentProviderFactory;
import com.miretor.wings.injector.module.ApiModule_PublicServiceFactory;
import com.miretor.wings.injector.module.ApiModule_ShoppingServiceFactory;
import com.miretor.wings.injector.module.ApiModule_UserServiceFactory;
import com.miretor.wings.injector.module.ApplicationModule;
import com.miretor.wings.injector.module.ApplicationModule_GetPackageInfoFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideAccountManagerFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideApplicationInfoFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideClassLoaderFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideTelephonyManagerFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvidesApplicationContextFactory;
import com.miretor.wings.ui.BaseActivity;
import com.miretor.wings.ui.BaseActivity_MembersInjector;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragment_MembersInjector;
import com.miretor.wings.ui.TimeSlotNewDialog;
import com.miretor.wings.ui.TimeSlotNewDialog_MembersInjector;
import com.miretor.wings.ui.TimeslotDialog;
import com.miretor.wings.ui.TimeslotDialog_MembersInjector;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.UpdateTimeSlotDialog_MembersInjector;
import com.miretor.wings.ui.order.CalculatePriceTask;
import com.miretor.wings.ui.order.CalculatePriceTask_MembersInjector;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.AddressTitleView_MembersInjector;
import com.miretor.wings.utility.AddressView;
import com.miretor.wings.utility.AddressView_MembersInjector;
import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.ContactsViewNew_MembersInjector;
import com.miretor.wings.utility.ContactsView_MembersInjector;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.CouriersView_MembersInjector;
import com.miretor.wings.utility.PackageMenuView;
import com.miretor.wings.utility.PackageMenuView_MembersInjector;
import com.miretor.wings.utility.PackageView;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PackageViewNew_MembersInjector;
import com.miretor.wings.utility.PackageView_MembersInjector;
import com.miretor.wings.utility.PaymentTypeView;
import com.miretor.wings.utility.PaymentTypeViewNew;
import com.miretor.wings.utility.PaymentTypeViewNew_MembersInjector;
import com.miretor.wings.utility.PaymentTypeView_MembersInjector;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Instances can only come from Builder, since the constructor is private, and only initialize, run
 * from the constructor, assigns the provider fields.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Kept after construction because getPackageInfo and the package-info injections call the module
   * directly instead of going through getPackageInfoProvider.
   */
  private final ApplicationModule applicationModule;

  /**
   * Cached through DoubleCheck, so every consumer shares one Context; it is the root input of
   * nearly every other provider in initialize.
   */
  private Provider<Context> providesApplicationContextProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() goes back to the module factory with the shared
   * Context instead of reusing an earlier AccountManager.
   */
  private Provider<AccountManager> provideAccountManagerProvider;

  private Provider<LogoutService> provideLogoutServiceProvider;

  /**
   * This and the next three providers are unwrapped as well; their values feed the user-agent
   * provider, whose own result is cached, so repeated user-agent requests reuse the first
   * UserAgentProvider built from them.
   */
  private Provider<ApplicationInfo> provideApplicationInfoProvider;

  private Provider<PackageInfo> getPackageInfoProvider;

  private Provider<TelephonyManager> provideTelephonyManagerProvider;

  private Provider<ClassLoader> provideClassLoaderProvider;

  private Provider<UserAgentProvider> providesUserAgentProviderProvider;

  /**
   * One client shared for the life of the component; the user, public and shopping service
   * providers below are all built over this single instance.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<UserService> userServiceProvider;

  private Provider<PublicService> publicServiceProvider;

  private Provider<ShoppingService> shoppingServiceProvider;

  /**
   * Stores the module and builds the provider chain; the DoubleCheck-wrapped providers produce
   * nothing until their first get(), so construction itself creates no services.
   */
  private DaggerApplicationComponent(
      ApplicationModule applicationModuleParam, ApiModule apiModuleParam) {
    this.applicationModule = applicationModuleParam;
    initialize(applicationModuleParam, apiModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is built from fields assigned above it, and a field read before
   * its own assignment is still null, so the factory would be handed null instead of a provider.
   * For example, okHttpClientProvider needs the context, user-agent and account-manager providers,
   * so all three must be assigned before it.
   */
  private void initialize(
      final ApplicationModule applicationModuleParam, final ApiModule apiModuleParam) {
    // DoubleCheck.provider memoizes the first value with double-checked locking, so even
    // concurrent first calls yield a single Context.
    this.providesApplicationContextProvider =
        DoubleCheck.provider(ApplicationModule_ProvidesApplicationContextFactory.create(applicationModuleParam));
    this.provideAccountManagerProvider =
        ApplicationModule_ProvideAccountManagerFactory.create(
            applicationModuleParam, providesApplicationContextProvider);
    // Cached, so every BaseActivity receives the same LogoutService, built from the shared Context
    // and an AccountManager from the unwrapped provider.
    this.provideLogoutServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideLogoutServiceFactory.create(
                apiModuleParam, providesApplicationContextProvider, provideAccountManagerProvider));
    this.provideApplicationInfoProvider =
        ApplicationModule_ProvideApplicationInfoFactory.create(
            applicationModuleParam, providesApplicationContextProvider);
    this.getPackageInfoProvider =
        ApplicationModule_GetPackageInfoFactory.create(
            applicationModuleParam, providesApplicationContextProvider);
    this.provideTelephonyManagerProvider =
        ApplicationModule_ProvideTelephonyManagerFactory.create(
            applicationModuleParam, providesApplicationContextProvider);
    this.provideClassLoaderProvider =
        ApplicationModule_ProvideClassLoaderFactory.create(
            applicationModuleParam, providesApplicationContextProvider);
    // The four inputs are unwrapped, but the UserAgentProvider made from them is cached, so
    // activities and the OkHttp client all see the same instance.
    this.providesUserAgentProviderProvider =
        DoubleCheck.provider(
            ApiModule_ProvidesUserAgentProviderFactory.create(
                apiModuleParam,
                provideApplicationInfoProvider,
                getPackageInfoProvider,
                provideTelephonyManagerProvider,
                provideClassLoaderProvider));
    this.okHttpClientProvider =
        DoubleCheck.provider(
            ApiModule_OkHttpClientFactory.create(
                apiModuleParam,
                providesApplicationContextProvider,
                providesUserAgentProviderProvider,
                provideAccountManagerProvider));
    // Each of the three services is its own cached singleton over the same client; UserService is
    // the one most injection targets below receive.
    this.userServiceProvider =
        DoubleCheck.provider(
            ApiModule_UserServiceFactory.create(apiModuleParam, okHttpClientProvider));
    this.publicServiceProvider =
        DoubleCheck.provider(
            ApiModule_PublicServiceFactory.create(apiModuleParam, okHttpClientProvider));
    this.shoppingServiceProvider =
        DoubleCheck.provider(
            ApiModule_ShoppingServiceFactory.create(apiModuleParam, okHttpClientProvider));
  }

  @Override
  public void inject(WingApplication wingApplication) {
  }

  /**
   * Returns the cached application Context, the same instance handed to every factory in
   * initialize.
   */
  @Override
  public Context getContext() {
    return providesApplicationContextProvider.get();
  }

  /**
   * Calls the module directly rather than through getPackageInfoProvider, so each call computes a
   * fresh PackageInfo from the cached Context; callers should not expect one shared object across
   * calls.
   */
  @Override
  public PackageInfo getPackageInfo() {
    return ApplicationModule_GetPackageInfoFactory.proxyGetPackageInfo(
        applicationModule, providesApplicationContextProvider.get());
  }

  /**
   * Each inject overload below forwards to a private helper that sets only the members listed
   * there. Calling it again on the same target just reassigns them, and the cached services hand
   * back the same instances as before.
   */
  @Override
  public void inject(CalculatePriceTask calculatePriceTask) {
    injectCalculatePriceTask(calculatePriceTask);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(AddressTitleView addressTitleView) {
    injectAddressTitleView(addressTitleView);
  }

  @Override
  public void inject(PackageView packageView) {
    injectPackageView(packageView);
  }

  @Override
  public void inject(AccountAuthenticator authenticator) {
    injectAccountAuthenticator(authenticator);
  }

  @Override
  public void inject(MyGcmListenerService service) {
    injectMyGcmListenerService(service);
  }

  @Override
  public void inject(PackageViewNew packageViewNew) {
    injectPackageViewNew(packageViewNew);
  }

  @Override
  public void inject(TimeSlotNewDialog timeSlotNewDialog) {
    injectTimeSlotNewDialog(timeSlotNewDialog);
  }

  @Override
  public void inject(PaymentTypeView paymentTypeView) {
    injectPaymentTypeView(paymentTypeView);
  }

  @Override
  public void inject(ContactsView contactsView) {
    injectContactsView(contactsView);
  }

  @Override
  public void inject(TimeslotDialog timeslotDialog) {
    injectTimeslotDialog(timeslotDialog);
  }

  @Override
  public void inject(PackageMenuView packageMenuView) {
    injectPackageMenuView(packageMenuView);
  }

  @Override
  public void inject(PaymentTypeViewNew paymentTypeViewNew) {
    injectPaymentTypeViewNew(paymentTypeViewNew);
  }

  @Override
  public void inject(CouriersView couriersView) {
    injectCouriersView(couriersView);
  }

  @Override
  public void inject(ContactsViewNew contactsViewNew) {
    injectContactsViewNew(contactsViewNew);
  }

  @Override
  public void inject(AddressView addressView) {
    injectAddressView(addressView);
  }

  @Override
  public void inject(DialogFragment dialogFragment) {
    injectDialogFragment(dialogFragment);
  }

  @Override
  public void inject(UpdateTimeSlotDialog updateTimeSlotDialog) {
    injectUpdateTimeSlotDialog(updateTimeSlotDialog);
  }

  /**
   * The helpers return their argument so calls can be chained; CanIgnoreReturnValue lets the
   * public inject methods discard that result without a warning.
   */
  @CanIgnoreReturnValue
  private CalculatePriceTask injectCalculatePriceTask(CalculatePriceTask instance) {
    // The task receives only the public API service, fetched from its cached provider.
    CalculatePriceTask_MembersInjector.injectPublicService(instance, publicServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    // BaseActivity gets the widest set: a PackageInfo computed at injection time plus five cached
    // singletons, so all activities share one logout, user, public and shopping service and one
    // user-agent provider.
    BaseActivity_MembersInjector.injectPackageInfo(
        instance, ApplicationModule_GetPackageInfoFactory.proxyGetPackageInfo(
            applicationModule, providesApplicationContextProvider.get()));
    BaseActivity_MembersInjector.injectLogoutService(instance, provideLogoutServiceProvider.get());
    BaseActivity_MembersInjector.injectUserService(instance, userServiceProvider.get());
    BaseActivity_MembersInjector.injectPublicService(instance, publicServiceProvider.get());
    BaseActivity_MembersInjector.injectUserAgentProvider(
        instance, providesUserAgentProviderProvider.get());
    BaseActivity_MembersInjector.injectShoppingService(instance, shoppingServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private AddressTitleView injectAddressTitleView(AddressTitleView instance) {
    AddressTitleView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PackageView injectPackageView(PackageView instance) {
    PackageView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private AccountAuthenticator injectAccountAuthenticator(AccountAuthenticator instance) {
    AccountAuthenticator_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private MyGcmListenerService injectMyGcmListenerService(MyGcmListenerService instance) {
    MyGcmListenerService_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PackageViewNew injectPackageViewNew(PackageViewNew instance) {
    PackageViewNew_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private TimeSlotNewDialog injectTimeSlotNewDialog(TimeSlotNewDialog instance) {
    TimeSlotNewDialog_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PaymentTypeView injectPaymentTypeView(PaymentTypeView instance) {
    PaymentTypeView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ContactsView injectContactsView(ContactsView instance) {
    ContactsView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private TimeslotDialog injectTimeslotDialog(TimeslotDialog instance) {
    TimeslotDialog_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PackageMenuView injectPackageMenuView(PackageMenuView instance) {
    // Unlike the other utility views, which take the user service, this view receives only the
    // public service.
    PackageMenuView_MembersInjector.injectPublicService(instance, publicServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PaymentTypeViewNew injectPaymentTypeViewNew(PaymentTypeViewNew instance) {
    PaymentTypeViewNew_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private CouriersView injectCouriersView(CouriersView instance) {
    CouriersView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ContactsViewNew injectContactsViewNew(ContactsViewNew instance) {
    ContactsViewNew_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private AddressView injectAddressView(AddressView instance) {
    AddressView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private DialogFragment injectDialogFragment(DialogFragment instance) {
    // Takes the three HTTP services plus a PackageInfo computed on each injection, the same set as
    // BaseActivity minus the logout service and user-agent provider.
    DialogFragment_MembersInjector.injectPublicService(instance, publicServiceProvider.get());
    DialogFragment_MembersInjector.injectUserService(instance, userServiceProvider.get());
    DialogFragment_MembersInjector.injectShoppingService(instance, shoppingServiceProvider.get());
    DialogFragment_MembersInjector.injectMPackageInfo(
        instance, ApplicationModule_GetPackageInfoFactory.proxyGetPackageInfo(
            applicationModule, providesApplicationContextProvider.get()));
    return instance;
  }

  @CanIgnoreReturnValue
  private UpdateTimeSlotDialog injectUpdateTimeSlotDialog(UpdateTimeSlotDialog instance) {
    // Like most targets here, this dialog receives only the shared UserService.
    UpdateTimeSlotDialog_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  /**
   * Collects the modules before any component exists; both setters return the builder so calls can
   * be chained, and either may be called again to replace an earlier module.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private ApiModule apiModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull throws NullPointerException right away on a null module, so a null is caught
      // at the setter and never reaches build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    /**
     * ApplicationModule is mandatory: checkBuilderRequirement throws IllegalStateException if it
     * was never set. ApiModule is optional and falls back to its no-argument constructor. Example:
     * builder().applicationModule(m).build() wires the graph with m and a new ApiModule.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if (apiModule == null) {
        // Stored in the field, so a second build() on this builder reuses this ApiModule, though
        // each build() yields a new component with its own cached instances.
        this.apiModule = new ApiModule();
      }
      return new DaggerApplicationComponent(applicationModule, apiModule);
    }
  }
}
