/*
 * Dagger component that builds the application's object graph from ApplicationModule and
 * ApiModule. Each inject method fills the @Inject members of an instance created elsewhere, such
 * as an activity, view, dialog, service or task, so those classes must call it on the built
 * component before using injected fields. The two getters expose bindings from the same graph
 * directly.
 */
package com.miretor.wings.injector.component;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.miretor.wings.MyGcmListenerService;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountAuthenticator;
import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApplicationModule;
import com.miretor.wings.injector.scope.PerActivity;
import com.miretor.wings.ui.BaseActivity;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.TimeSlotNewDialog;
import com.miretor.wings.ui.TimeslotDialog;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.order.CalculatePriceTask;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.AddressView;
import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.PackageMenuView;
import com.miretor.wings.utility.PackageView;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PaymentTypeView;
import com.miretor.wings.utility.PaymentTypeViewNew;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class, ApiModule.class})
@PerActivity
public interface ApplicationComponent {

    // Dagger injects by the declared parameter type, so a subclass passed to inject(BaseActivity)
    // receives only members declared in BaseActivity and its supertypes, not its own.
    void inject(BaseActivity baseActivity);

    void inject(PackageView packageView);

    void inject(PackageViewNew packageViewNew);

    void inject(ContactsView contactsView);

    void inject(ContactsViewNew contactsViewNew);

    void inject(PaymentTypeView paymentTypeView);

    void inject(PaymentTypeViewNew paymentTypeViewNew);

    void inject(AddressView addressView);

    void inject(AddressTitleView addressView);

    void inject(CouriersView couriersView);

    void inject(PackageMenuView packageMenuView);

    void inject(DialogFragment dialogFragment);

    void inject(WingApplication wingApplication);

    void inject(MyGcmListenerService myGcmListenerService);

    void inject(AccountAuthenticator accountAuthenticator);

    void inject(UpdateTimeSlotDialog updateTimeSlotDialog);

    void inject(TimeSlotNewDialog timeSlotNewDialog);

    void inject(TimeslotDialog timeslotDialog);

    void inject(CalculatePriceTask calculatePriceTask);


    // Provision methods: the build fails if neither module supplies a binding for Context or
    // PackageInfo.
    Context getContext();

    PackageInfo getPackageInfo();

}
