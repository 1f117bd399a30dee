/*
 * Base activity for screens built around a navigation drawer. onCreate inflates the subclass
 * layout and finds the drawer fragment and toolbar, then wires them together. Drawer selections
 * arrive in onNavigationDrawerItemSelected, keyed by the menu bean id. That method swaps fragments
 * into the default container through showFragment, starts outside intents, runs server tasks
 * (pending order, transaction counts, promotions) or opens dialogs. The options menu shows the add
 * and search actions only at drawer position 1; the search dialog feeds onFilter. State is shared
 * through PreferenceUtils (pending order id with 1L as "none", comma-joined promo codes, locale)
 * and the promotions-loaded flag on WingApplication.
 */
package com.miretor.wings.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.ui.AboutFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.GetTransactionOrdersCountTask;
import com.miretor.wings.ui.HomeFragment;
import com.miretor.wings.ui.HomeFragmentNew;
import com.miretor.wings.ui.LegalListFragment;
import com.miretor.wings.ui.NewsListFragment;
import com.miretor.wings.ui.PromotionsFragment;
import com.miretor.wings.ui.SettingsFragment;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.WelcomeActivity;
import com.miretor.wings.ui.menu.NavigationDrawerCallbacks;
import com.miretor.wings.ui.menu.NavigationDrawerFragmentNew;
import com.miretor.wings.ui.order.MySendReceiveOrderListFragmentNew;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.ui.order.SendReceiveOrderListFragmentNew;
import com.miretor.wings.ui.order.SendReceiveOrderListFragmentNew_Receiving;
import com.miretor.wings.ui.order.TransactionsFragment;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.order.iFilterCallback;
import com.miretor.wings.ui.user.GetUserPromotionsTask;
import com.miretor.wings.ui.user.UserProfileFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class BaseNavigationActivity extends DialogFragmentActivity implements
        NavigationDrawerCallbacks, Constants, iFilterCallback {
    /**
     * Set by onFilter to the receiving-list fragment it creates; holds the last instance that
     * received a filter string.
     */
    public iFilterCallback receivingFilter;
    /**
     * Set by onFilter to the send/receive list fragment it creates, alongside receivingFilter.
     */
    public iFilterCallback sendReceiveFilter;
    /**
     * Assigned in findViews and handed to setSupportActionBar in setupToolbar, so findViews must
     * run first.
     */
    protected Toolbar toolbar;
    /**
     * Found by id in findViews; the select methods, initDrawer and onPrepareOptionsMenu all
     * dereference it, so it must be set before any of them run.
     */
    protected NavigationDrawerFragmentNew drawerFragment;

    /**
     * Selects drawer position 0, which is a list position and not a bean id. The add action in
     * onOptionsItemSelected uses this.
     */
    public void selectFirstItem() {
        drawerFragment.setSelectItem(0);
    }

    /**
     * Selects drawer position 1, the only position at which onPrepareOptionsMenu shows the add and
     * search actions.
     */
    public void selectOrdersItem() {
        drawerFragment.setSelectItem(1);
    }

    /**
     * The preference flag is written before restartApp because restartApp calls updateLocale.
     * updateLocale uses the stored code only when PreferenceUtils.isLanguageChanged is false;
     * otherwise it stores the system language instead.
     */
    private void applyLanguage(String lang){
        PreferenceUtils.setNotChangedLanguage(false);
        PreferenceUtils.setLocale(lang);
        restartApp();
    }

    /**
     * Merges server promo codes into the stored comma-joined list and returns whether anything was
     * appended. For example, with stored "A,B" and new codes [B, C], B is found and skipped and C
     * is appended. The result is "A,B,C", which is saved, and the method returns true. "FIRSTFREE"
     * is appended only while PreferenceUtils.isFirstFree is true. When nothing is new, the
     * preference is not rewritten.
     */
    private Boolean saveNewPromoCodes(List<PromoCod> newCodes){
        boolean hasNewCodes = false;
        String newPromotions = PreferenceUtils.getPromoCodeList();
        // Copied into an ArrayList so the split result is a plain searchable list; it is read-only
        // here, and codes appended below are not added to it.
        List<String> promotionsList = new ArrayList(Arrays.asList(newPromotions.split(",")));
        Iterator codeIterator = newCodes.iterator();

        while(codeIterator.hasNext()) {
            PromoCod cod = (PromoCod)codeIterator.next();
            boolean found = false;
            Iterator oldCodeIterator = promotionsList.iterator();

            while(oldCodeIterator.hasNext()) {
                String oldCod = (String)oldCodeIterator.next();
                // Exact, case-sensitive string match against each stored code; the first match
                // stops the inner scan.
                if(cod.getCode().equals(oldCod)) {
                    found = true;
                    break;
                }
            }

            if(!found && (!"FIRSTFREE".equals(cod.getCode())||PreferenceUtils.isFirstFree())) {
                newPromotions = newPromotions + "," + cod.getCode();
                hasNewCodes = true;
            }
        }

        // Only a real change is persisted, so a fetch with no new codes leaves the stored string
        // untouched.
        if(hasNewCodes) {
            PreferenceUtils.setPromoCodeList(newPromotions);
        }

        return Boolean.valueOf(hasNewCodes);
    }

    /**
     * Opens a dialog with a text field for filtering orders. autoDismiss(false) keeps the dialog
     * open when OK is pressed on empty input, so both button handlers must dismiss it themselves.
     */
    private void showSearchDialog() {
        View v = this.getLayoutInflater().inflate(R.layout.search_dialog_view, null);
        MaterialEditText filterEditText = (MaterialEditText)v.findViewById(R.id.etFilter);
        (new MaterialDialog.Builder(this))
                .customView(v, false)
                .title(R.string.search_text)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .autoDismiss(false)
                .onPositive((dialog, which) -> validateSearch(filterEditText, v, dialog, which))
                .onNegative(BaseNavigationActivity::dismissSearchDialog)
                .positiveColor(Color.parseColor("#2e3359"))
                .negativeColor(Color.parseColor("#2e3359"))
                .build().show();
    }


    /**
     * Builds one fresh send/receive list fragment and one fresh receiving-list fragment with
     * newInstance(1). Each is stored in its public field and given the filter string. Neither
     * fragment is placed in a transaction here.
     */
    @Override
    public void onFilter(String filterStr) {
        SendReceiveOrderListFragmentNew filterable = SendReceiveOrderListFragmentNew.newInstance(1);
        this.sendReceiveFilter = filterable;
        filterable.onFilter(filterStr);
        SendReceiveOrderListFragmentNew_Receiving receivingFragment = SendReceiveOrderListFragmentNew_Receiving.newInstance(1);
        this.receivingFilter = receivingFragment;
        receivingFragment.onFilter(filterStr);
    }

    private void logAppOpenEvent(){
        Bundle bundle = new Bundle();
        bundle.putString("wing_app_open", "App open");
        bundle.putString("event", "App Open");
        bundle.putString("screen_name", "App runned");
    }

    /**
     * A null fragment is ignored. Home screens get a transparent bar and an empty title. All other
     * screens get the normal bar background. Other screens keep
     * the container below the toolbar, while home screens remove the rule so the content extends
     * under the transparent toolbar. The tag argument is not used.
     */
    private void showFragment(Fragment fragment, String tag) {
        // Each call with a non-null fragment also adds a back-stack entry, so Back steps through
        // the screens opened from the drawer.
        if(fragment != null) {
            if(!(fragment instanceof HomeFragmentNew) && !(fragment instanceof HomeFragment)) {
                this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_bg));
                View rlDefault = this.findViewById(R.id.screen_default_container);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rlDefault.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.screen_default_toolbar);
                rlDefault.setLayoutParams(params);
            } else {
                this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.md_transparent));
                this.getSupportActionBar().setTitle("");
                View rlDefault = this.findViewById(R.id.screen_default_container);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rlDefault.getLayoutParams();
                params.removeRule(RelativeLayout.BELOW);
                rlDefault.setLayoutParams(params);
            }

            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment currently sits in the container before adding the
            // new one.
            transaction.replace(R.id.screen_default_container, fragment);
            transaction.addToBackStack(null);
            // commitAllowingStateLoss does not throw if the activity state is already saved. That
            // matters because this method is also reached from async task callbacks such as
            // getTransactionCounts, which can finish after onSaveInstanceState, where commit()
            // would throw IllegalStateException.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Negative-button callback for the search dialog; needed because that dialog is built with
     * autoDismiss(false).
     */
    private static void dismissSearchDialog(MaterialDialog dialog, DialogAction which){
        dialog.dismiss();
    }

    /**
     * Empty input leaves the dialog open and recolours the hint as the only cue. Non-empty input
     * is passed to onFilter, the keyboard is hidden using the dialog's view, and then the dialog
     * closes.
     */
    private void validateSearch(MaterialEditText filterEditText, View v, MaterialDialog dialog, DialogAction which) {
        if(TextUtils.isEmpty(filterEditText.getText())) {
            filterEditText.setHintTextColor(this.getResources().getColor(R.color.primary_dark));
        } else {
            this.onFilter(filterEditText.getText().toString());
            ApiUtils.hideKeyboard(v);
            dialog.dismiss();
        }

    }


    /**
     * Runs as the completion callback given to logoutService at drawer id 14. Clearing the
     * Facebook login session comes first. finish() after starting WelcomeActivity removes this
     * screen, so Back from the welcome screen does not return here.
     */
    private void logout() {
        Bundle bundle=new Bundle();
        bundle.putString("event","Click");
        bundle.putString("screen_name","Logout intent");
        LoginManager.getInstance().logOut();
        this.startActivity(new Intent(this, WelcomeActivity.class));
        this.finish();
    }


    /**
     * Tests the buttons in a fixed order and applies the first checked one. The check listeners
     * keep at most one checked, so the order only matters if that rule is broken. With nothing
     * checked, the dialog just closes. When a language applies, applyLanguage has already called
     * restartApp, which finishes this activity, before the dismiss line runs.
     */
    private void onLanguageSelected(RadioButton rEnglish,RadioButton rArabic,RadioButton rFrench,RadioButton rRu,RadioButton rTr,RadioButton rSr,RadioButton rMn,RadioButton rEs,RadioButton rIt,RadioButton rUz,RadioButton rLa,MaterialDialog dialog, DialogAction which) {
        if (rEnglish.isChecked()) {
            applyLanguage("en");
        } else if (rFrench.isChecked()) {
            applyLanguage("fr");
        } else if (rRu.isChecked()) {
            applyLanguage("ru");
        } else if (rTr.isChecked()) {
            applyLanguage("tr");
        } else if (rSr.isChecked()) {
            applyLanguage("sr");
        } else if (rMn.isChecked()) {
            applyLanguage("mn");
        } else if (rArabic.isChecked()) {
            applyLanguage("ar");
        } else if (rEs.isChecked()) {
            applyLanguage("es");
        } else if (rIt.isChecked()) {
            applyLanguage("it");
        } else if (rUz.isChecked()) {
            applyLanguage("uz");
        } else if (rLa.isChecked()) {
            applyLanguage("la");
        }

        dialog.dismiss();
    }



    /**
     * Marks promotions as loaded so loadUserPromotions skips the server for the rest of the
     * process. It then opens the promotions screen with the same fragment and title as drawer id
     * 18.
     */
    private void onPromotionsAccepted(MaterialDialog dialog, DialogAction which) {
        ((WingApplication)this.getApplication()).setPromotionsLoaded(true);
        BaseNavigationActivity.this.showFragment(new PromotionsFragment(), null);
        BaseNavigationActivity.this.getSupportActionBar().setTitle(R.string.promotions);
        dialog.dismiss();
    }

    /**
     * Also sets the loaded flag, so declining stops the popup from coming back on later drawer
     * selections within the process.
     */
    private void onPromotionsDeclined(MaterialDialog dialog, DialogAction which) {
        ((WingApplication)this.getApplication()).setPromotionsLoaded(true);
        dialog.dismiss();
    }

    /**
     * Fetches the pending order whose id is stored in PreferenceUtils; 1L marks "no pending
     * order", as the check at drawer id 2 shows. Both outcomes reset the id to 1L so the same
     * order is not fetched on the next Orders selection. A non-null result opens
     * OrderDetailsActivityNew.
     */
    private void getNewModelOrder() {
        OrderGetNewTask task = new OrderGetNewTask(userService, this, PreferenceUtils.getOrderId()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                PreferenceUtils.setOrderId(1L);
            }

            @Override
            protected void onSuccess(OrderNew order) {
                super.onSuccess(order);
                if (order != null) {
                    PreferenceUtils.setOrderId(1L);
                    BaseNavigationActivity.this.openOrderDetailsNew(order);
                }
                PreferenceUtils.setOrderId(1L);
            }
        };
        // The task is made non-cancelable before get() starts it.
        task.setCancelable(false);
        task.get();
    }

    /**
     * Same flow as getNewModelOrder, but uses OrderGetTask and the older Order type, and opens
     * OrderDetailsActivity.
     */
    private void getOldModelOrder() {
        OrderGetTask task = new OrderGetTask(userService, this, PreferenceUtils.getOrderId()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                PreferenceUtils.setOrderId(1L);
            }

            @Override
            protected void onSuccess(Order order) {
                super.onSuccess(order);
                if (order != null) {
                    PreferenceUtils.setOrderId(1L);
                    BaseNavigationActivity.this.openOrderDetails(order);
                }
                PreferenceUtils.setOrderId(1L);
            }
        };
        task.setCancelable(false);
        task.get();
    }

    /**
     * Loads transaction counts and then always shows TransactionsFragment, with or without
     * arguments. Nothing is shown if the task fails, since onException only defers to super.
     */
    private void getTransactionCounts() {
        GetTransactionOrdersCountTask task = new GetTransactionOrdersCountTask(this, userService) {
            @Override
            protected void onSuccess(List<SelectItem> list) {
                super.onSuccess(list);
                TransactionsFragment transactionsFragment = new TransactionsFragment();
                // Each recognised item becomes a bundle entry keyed by a TransactionListPages
                // constant name, with getId() as the long value. For example, [("COD_COLLECTED",
                // 5), ("OTHER", 2)] gives {COD_COLLECTED: 5}. Unknown names are dropped, and a
                // null or empty list leaves the fragment without arguments.
                if (list != null && !list.isEmpty()) {
                    Bundle bundle = new Bundle();
                    for (SelectItem item : list) {
                        if(item.getName().equals(TransactionListPages.COD_TO_BE_COLLECTED.name())){
                            bundle.putLong(item.getName(), item.getId());
                        }else if (item.getName().equals(TransactionListPages.COD_COLLECTED.name())){
                            bundle.putLong(item.getName(), item.getId());
                        }else if (item.getName().equals(TransactionListPages.WITHDRAWABLE.name())){
                            bundle.putLong(item.getName(), item.getId());
                        }else if (item.getName().equals(TransactionListPages.WITHDRAWN.name())){
                            bundle.putLong(item.getName(), item.getId());
                        }
                    }
                    transactionsFragment.setArguments(bundle);
                }
                // The title is set after showFragment; that method only changes the title for home
                // fragments.
                BaseNavigationActivity.this.showFragment(transactionsFragment, null);
                BaseNavigationActivity.this.getSupportActionBar().setTitle(R.string.transactions);
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }
        };
        task.loadCount();
    }

    /**
     * Requires toolbar from findViews. The title starts empty, and the home/up button is enabled
     * in the action bar.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Dispatches on bean.getId(), not on the position argument. invalidateOptionsMenu makes
     * onPrepareOptionsMenu run again, so the add and search actions follow the new selection.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position, DrawerMenuBean bean) {
        invalidateOptionsMenu();
        // 14 is the logout item
        if (bean.getId() != 14 && AccountUtils.hasAccount()) {
            // For a signed-in user, every drawer selection except logout tries to load promotions;
            // loadUserPromotions returns at once once the application flag is set.
            loadUserPromotions();
        }
        switch (bean.getId()) {
            case 3:
                showFragment(new UserProfileFragment(), null);
                getSupportActionBar().setTitle(R.string.my_profile);
                break;

            case 18:
                showFragment(new PromotionsFragment(), null);
                getSupportActionBar().setTitle(R.string.promotions);
                break;

            case 2:
                showFragment(new MySendReceiveOrderListFragmentNew(), null);
                getSupportActionBar().setTitle(R.string.orders);
                // A stored id other than the 1L sentinel means an order is waiting to be opened,
                // so its details are fetched after the list is shown.
                if(!PreferenceUtils.getOrderId().equals(1L)){
                    getOrderItem();
                }
                break;

            case 13:
                showFragment(new SettingsFragment(), null);
                getSupportActionBar().setTitle(R.string.settings);
                break;

            case 11:
                showFragment(new AboutFragment(), null);
                getSupportActionBar().setTitle(R.string.about_anymove);
                break;
            case 7:
                showFragment(new LegalListFragment(), null);
                getSupportActionBar().setTitle(R.string.legals);
                break;
            case 14:
                // Logout goes through logoutService, with this activity's logout as the completion
                // callback.
                logoutService.logout(BaseNavigationActivity.this::logout);
                break;
            case 8:
                showFragment(new NewsListFragment(), null);
                getSupportActionBar().setTitle(R.string.news);
                break;
            case 1: {
                PreferenceUtils.getUser();
                Bundle bundle = new Bundle();
                bundle.putString("show_page", "New booking page");
                bundle.putString("event", "Click");
                bundle.putString("screen_name", String.valueOf(HomeFragmentNew.class));
                // The home screen is shown without arguments; showFragment gives it a transparent
                // bar and an empty title.
                showHomeFragment(null);
                break;
            }
            case 21:
                // The target address comes from a string resource and is opened with ACTION_VIEW
                // by whichever app handles the URI.
                String url = getString(R.string.open_source_support);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case 9:
                // Ids 9 and 16 both lead to the same feedback email.
                sendFeedbackEmail();
                break;
            case 12:
                shareApp();
                break;
            case 16:
                sendFeedbackEmail();
                break;
            case 4:
                // The language dialog applies its choice only when OK is pressed.
                showLanguageDialog();
                break;
            case 17: {
                getTransactionCounts();
            }
            default:
        }
    }

    /**
     * Runs at most one successful fetch per process, guarded by the WingApplication flag. The flag
     * is set only in onSuccess or by the popup buttons, so a failed fetch is tried again on the
     * next drawer selection. New codes trigger the promotions popup.
     */
    private void loadUserPromotions() {
        WingApplication wingApplication=(WingApplication)getApplication();
        if(wingApplication.isPromotionsLoaded()){
            return;
        }
        GetUserPromotionsTask getUserPromotionsTask=new GetUserPromotionsTask(userService,this,false){
            @Override
            protected void onSuccess(List<PromoCod> promoCods){
                super.onSuccess(promoCods);
                if (saveNewPromoCodes(promoCods)) {
                    showPromotionsPopup();
                }
                WingApplication wingApplication=(WingApplication)getApplication();
                wingApplication.setPromotionsLoaded(true);
            }
        };
        getUserPromotionsTask.get();
    }

    /**
     * Builds the language picker from eleven separate RadioButtons. Each button is preselected
     * from the stored locale code; a code matching none leaves all unchecked. The check listeners
     * make the buttons exclusive, and OK hands them to LanguageSelectListener.
     */
    private void showLanguageDialog() {
        View v = getLayoutInflater().inflate(R.layout.language_radio_view, null);
        RadioButton rEnglish = (RadioButton) v.findViewById(R.id.rb_eng);
        RadioButton rRu = (RadioButton) v.findViewById(R.id.rb_ru);
        RadioButton rTr = (RadioButton) v.findViewById(R.id.rb_tr);
        RadioButton rFr = (RadioButton) v.findViewById(R.id.rb_fr);
        RadioButton rIt = (RadioButton) v.findViewById(R.id.rb_it);
        RadioButton rSr = (RadioButton) v.findViewById(R.id.rb_sr);
        RadioButton rMn = (RadioButton) v.findViewById(R.id.rb_mn);
        RadioButton rArabic = (RadioButton) v.findViewById(R.id.rb_ar);
        RadioButton rEs = (RadioButton) v.findViewById(R.id.rb_es);
        RadioButton rUz = (RadioButton) v.findViewById(R.id.rb_uz);
        RadioButton rLa = (RadioButton) v.findViewById(R.id.rb_la);

        RelativeLayout rEn = (RelativeLayout) v.findViewById(R.id.rl_en);
        RelativeLayout rAr = (RelativeLayout) v.findViewById(R.id.rl_ar);
        RelativeLayout rFrl = (RelativeLayout) v.findViewById(R.id.rl_fr);
        RelativeLayout rRul = (RelativeLayout) v.findViewById(R.id.rl_ru);
        RelativeLayout rTrk = (RelativeLayout) v.findViewById(R.id.rl_tr);
        RelativeLayout rItl = (RelativeLayout) v.findViewById(R.id.rl_it);
        RelativeLayout rSrb = (RelativeLayout) v.findViewById(R.id.rl_ser);
        RelativeLayout rEsp = (RelativeLayout) v.findViewById(R.id.rl_es);
        RelativeLayout rUzb = (RelativeLayout) v.findViewById(R.id.rl_uz);
        RelativeLayout rMnl = (RelativeLayout) v.findViewById(R.id.rl_mn);
        RelativeLayout rLaa = (RelativeLayout) v.findViewById(R.id.rl_la);

        ImageView ivEngImg = (ImageView) v.findViewById(R.id.img_eng);
        ImageView ivArImg = (ImageView) v.findViewById(R.id.img_ar);
        ImageView ivFrImg = (ImageView) v.findViewById(R.id.img_fr);
        ImageView ivItImg = (ImageView) v.findViewById(R.id.img_it);
        ImageView ivMnImg = (ImageView) v.findViewById(R.id.img_mn);
        ImageView ivRuImg = (ImageView) v.findViewById(R.id.img_ru);
        ImageView ivSrImg = (ImageView) v.findViewById(R.id.img_sr);
        ImageView ivTrImg = (ImageView) v.findViewById(R.id.img_tr);
        ImageView ivUzImg = (ImageView) v.findViewById(R.id.img_uz);
        ImageView ivLaImg = (ImageView) v.findViewById(R.id.img_la);
        ImageView ivEsImg = (ImageView) v.findViewById(R.id.img_es);

        // All flag images start hidden; nothing in this method makes them visible again.
        ViewUtils.setVisible(ivEngImg, false);
        ViewUtils.setVisible(ivArImg, false);
        ViewUtils.setVisible(ivFrImg, false);
        ViewUtils.setVisible(ivItImg, false);
        ViewUtils.setVisible(ivMnImg, false);
        ViewUtils.setVisible(ivRuImg, false);
        ViewUtils.setVisible(ivSrImg, false);
        ViewUtils.setVisible(ivTrImg, false);
        ViewUtils.setVisible(ivUzImg, false);
        ViewUtils.setVisible(ivLaImg, false);
        ViewUtils.setVisible(ivEsImg, false);

        // Each block below fully sets all eleven buttons, so only the block matching
        // PreferenceUtils.getLocale has any effect.
        if ("en".equals(PreferenceUtils.getLocale())) {
            rEnglish.setChecked(true);
            rRu.setChecked(false);
            rTr.setChecked(false);
            rFr.setChecked(false);
            rSr.setChecked(false);
            rMn.setChecked(false);
            rArabic.setChecked(false);
            rEs.setChecked(false);
            rIt.setChecked(false);
            rUz.setChecked(false);
            rLa.setChecked(false);
        }

        if ("ar".equals(PreferenceUtils.getLocale())) {
            rEnglish.setChecked(false);
            rRu.setChecked(false);
            rTr.setChecked(false);
            rFr.setChecked(false);
            rSr.setChecked(false);
            rMn.setChecked(false);
            rArabic.setChecked(true);
            rEs.setChecked(false);
            rIt.setChecked(false);
            rUz.setChecked(false);
            rLa.setChecked(false);
        }

        if ("fr".equals(PreferenceUtils.getLocale())) {
            rEnglish.setChecked(false);
            rRu.setChecked(false);
            rTr.setChecked(false);
            rFr.setChecked(true);
            rSr.setChecked(false);
            rMn.setChecked(false);
            rArabic.setChecked(false);
            rEs.setChecked(false);
            rIt.setChecked(false);
            rUz.setChecked(false);
            rLa.setChecked(false);
        }

        if ("tr".equals(PreferenceUtils.getLocale())) {
            rEnglish.setChecked(false);
            rRu.setChecked(false);
            rTr.setChecked(true);
            rFr.setChecked(false);
            rSr.setChecked(false);
            rMn.setChecked(false);
            rArabic.setChecked(false);
            rEs.setChecked(false);
            rIt.setChecked(false);
            rUz.setChecked(false);
            rLa.setChecked(false);
        }

        if ("sr".equals(PreferenceUtils.getLocale())) {
            rEnglish.setChecked(false);
            rRu.setChecked(false);
            rTr.setChecked(false);
            rFr.setChecked(false);
            rSr.setChecked(true);
            rMn.setChecked(false);
            rArabic.setChecked(false);
            rEs.setChecked(false);
            rIt.setChecked(false);
            rUz.setChecked(false);
            rLa.setChecked(false);
        }

        if ("mn".equals(PreferenceUtils.getLocale())) {
            rEnglish.setChecked(false);
            rRu.setChecked(false);
            rTr.setChecked(false);
            rFr.setChecked(false);
            rSr.setChecked(false);
            rMn.setChecked(true);
            rArabic.setChecked(false);
            rEs.setChecked(false);
            rIt.setChecked(false);
            rUz.setChecked(false);
            rLa.setChecked(false);
        }

        if ("es".equals(PreferenceUtils.getLocale())) {
            rEnglish.setChecked(false);
            rRu.setChecked(false);
            rTr.setChecked(false);
            rFr.setChecked(false);
            rSr.setChecked(false);
            rMn.setChecked(false);
            rArabic.setChecked(false);
            rEs.setChecked(true);
            rIt.setChecked(false);
            rUz.setChecked(false);
            rLa.setChecked(false);
        }

        if ("it".equals(PreferenceUtils.getLocale())) {
            rEnglish.setChecked(false);
            rRu.setChecked(false);
            rTr.setChecked(false);
            rFr.setChecked(false);
            rSr.setChecked(false);
            rMn.setChecked(false);
            rArabic.setChecked(false);
            rEs.setChecked(false);
            rIt.setChecked(true);
            rUz.setChecked(false);
            rLa.setChecked(false);
        }

        if ("uz".equals(PreferenceUtils.getLocale())) {
            rEnglish.setChecked(false);
            rRu.setChecked(false);
            rTr.setChecked(false);
            rFr.setChecked(false);
            rSr.setChecked(false);
            rMn.setChecked(false);
            rArabic.setChecked(false);
            rEs.setChecked(false);
            rIt.setChecked(false);
            rUz.setChecked(true);
            rLa.setChecked(false);
        }

        if ("ru".equals(PreferenceUtils.getLocale())) {
            rEnglish.setChecked(false);
            rRu.setChecked(true);
            rTr.setChecked(false);
            rFr.setChecked(false);
            rSr.setChecked(false);
            rMn.setChecked(false);
            rArabic.setChecked(false);
            rEs.setChecked(false);
            rIt.setChecked(false);
            rUz.setChecked(false);
            rLa.setChecked(false);
        }

        if ("la".equals(PreferenceUtils.getLocale())) {
            rEnglish.setChecked(false);
            rRu.setChecked(false);
            rTr.setChecked(false);
            rFr.setChecked(false);
            rSr.setChecked(false);
            rMn.setChecked(false);
            rArabic.setChecked(false);
            rEs.setChecked(false);
            rIt.setChecked(false);
            rUz.setChecked(false);
            rLa.setChecked(true);
        }


        // The listeners are attached after the preselection, so the initial setChecked calls do
        // not run them. In each listener, the setChecked(false) calls on the other buttons fire
        // their listeners with isChecked false, which do nothing, so there is no cascade. Calling
        // setChecked(true) on an already checked button fires no change.
        rEnglish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rEnglish.setChecked(true);
                    rRu.setChecked(false);
                    rTr.setChecked(false);
                    rFr.setChecked(false);
                    rSr.setChecked(false);
                    rMn.setChecked(false);
                    rArabic.setChecked(false);
                    rEs.setChecked(false);
                    rIt.setChecked(false);
                    rUz.setChecked(false);
                    rLa.setChecked(false);
                }
            }
        });

        rArabic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rArabic.setChecked(true);
                    rRu.setChecked(false);
                    rTr.setChecked(false);
                    rFr.setChecked(false);
                    rSr.setChecked(false);
                    rMn.setChecked(false);
                    rEnglish.setChecked(false);
                    rEs.setChecked(false);
                    rIt.setChecked(false);
                    rUz.setChecked(false);
                    rLa.setChecked(false);
                }
            }
        });

        rRu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rEnglish.setChecked(false);
                    rRu.setChecked(true);
                    rTr.setChecked(false);
                    rFr.setChecked(false);
                    rSr.setChecked(false);
                    rMn.setChecked(false);
                    rArabic.setChecked(false);
                    rEs.setChecked(false);
                    rIt.setChecked(false);
                    rUz.setChecked(false);
                    rLa.setChecked(false);
                }
            }
        });

        rTr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rEnglish.setChecked(false);
                    rRu.setChecked(false);
                    rTr.setChecked(true);
                    rFr.setChecked(false);
                    rSr.setChecked(false);
                    rMn.setChecked(false);
                    rArabic.setChecked(false);
                    rEs.setChecked(false);
                    rIt.setChecked(false);
                    rUz.setChecked(false);
                    rLa.setChecked(false);
                }
            }
        });


        rFr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rEnglish.setChecked(false);
                    rRu.setChecked(false);
                    rTr.setChecked(false);
                    rFr.setChecked(true);
                    rSr.setChecked(false);
                    rMn.setChecked(false);
                    rArabic.setChecked(false);
                    rEs.setChecked(false);
                    rIt.setChecked(false);
                    rUz.setChecked(false);
                    rLa.setChecked(false);
                }
            }
        });

        rSr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rEnglish.setChecked(false);
                    rRu.setChecked(false);
                    rTr.setChecked(false);
                    rFr.setChecked(false);
                    rSr.setChecked(true);
                    rMn.setChecked(false);
                    rArabic.setChecked(false);
                    rEs.setChecked(false);
                    rIt.setChecked(false);
                    rUz.setChecked(false);
                    rLa.setChecked(false);
                }
            }
        });


        rMn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rEnglish.setChecked(false);
                    rRu.setChecked(false);
                    rTr.setChecked(false);
                    rFr.setChecked(false);
                    rSr.setChecked(false);
                    rMn.setChecked(true);
                    rArabic.setChecked(false);
                    rEs.setChecked(false);
                    rIt.setChecked(false);
                    rUz.setChecked(false);
                    rLa.setChecked(false);
                }
            }
        });

        rEs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rEnglish.setChecked(false);
                    rRu.setChecked(false);
                    rTr.setChecked(false);
                    rFr.setChecked(false);
                    rSr.setChecked(false);
                    rMn.setChecked(false);
                    rArabic.setChecked(false);
                    rEs.setChecked(true);
                    rIt.setChecked(false);
                    rUz.setChecked(false);
                    rLa.setChecked(false);
                }
            }
        });

        rIt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rEnglish.setChecked(false);
                    rRu.setChecked(false);
                    rTr.setChecked(false);
                    rFr.setChecked(false);
                    rSr.setChecked(false);
                    rMn.setChecked(false);
                    rArabic.setChecked(false);
                    rEs.setChecked(false);
                    rIt.setChecked(true);
                    rUz.setChecked(false);
                    rLa.setChecked(false);
                }
            }
        });

        rUz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rEnglish.setChecked(false);
                    rRu.setChecked(false);
                    rTr.setChecked(false);
                    rFr.setChecked(false);
                    rSr.setChecked(false);
                    rMn.setChecked(false);
                    rArabic.setChecked(false);
                    rEs.setChecked(false);
                    rIt.setChecked(false);
                    rUz.setChecked(true);
                    rLa.setChecked(false);
                }
            }
        });

        rLa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rEnglish.setChecked(false);
                    rRu.setChecked(false);
                    rTr.setChecked(false);
                    rFr.setChecked(false);
                    rSr.setChecked(false);
                    rMn.setChecked(false);
                    rArabic.setChecked(false);
                    rEs.setChecked(false);
                    rIt.setChecked(false);
                    rUz.setChecked(false);
                    rLa.setChecked(true);
                }
            }
        });

        // autoDismiss(false) puts dismissal in the handlers. onLanguageSelected dismisses after
        // applying, and dismissLanguageDialog handles Cancel.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.select_language_title))
                .titleColor(getResources().getColor(R.color.text_color))
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .customView(v, false)
                .onPositive(new LanguageSelectListener(this,rEnglish,rArabic,rFr,rRu,rTr,rSr,rMn,rEs,rIt,rUz,rLa))
                .onNegative(BaseNavigationActivity::dismissLanguageDialog)
                .autoDismiss(false).build().show();
    }

    /**
     * Negative-button callback for the language dialog; needed because that dialog does not
     * auto-dismiss.
     */
    private static void dismissLanguageDialog(MaterialDialog dialog, DialogAction which){
        dialog.dismiss();

    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the chooser to email apps. The recipient comes from
     * the support_email string, and the subject carries packageInfo.versionName.
     */
    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", getString(R.string.support_email), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on Android app version - v" + packageInfo.versionName);
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * Shares the share_app_message string as plain text through a chooser titled by app_share.
     */
    private void shareApp() {
        String sendMessage = getString(R.string.share_app_message);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sendMessage);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.app_share)));
    }


    /**
     * The dialog auto-dismisses by default. Both buttons set the promotions-loaded flag, and only
     * the positive one opens the promotions screen.
     */
    private void showPromotionsPopup() {
        View v = getLayoutInflater().inflate(R.layout.promotions_popup, null);
        new MaterialDialog.Builder(this)
                .customView(v, false)
                .positiveText(R.string.promo_popup_check)
                .negativeText(R.string.promo_popup_later)
                .positiveColor(getResources().getColor(R.color.new_text_color))
                .negativeColor(getResources().getColor(R.color.new_text_color))
                .onPositive(this::onPromotionsAccepted)
                .onNegative(this::onPromotionsDeclined).build().show();
    }

    /**
     * Hands the drawer fragment its container id and the DrawerLayout; drawerFragment must already
     * be found by findViews.
     */
    private void initDrawer() {
        drawerFragment.setUp(
                R.id.screen_default_navigation_drawer,
                (DrawerLayout) findViewById(R.id.screen_default_drawer_layout));
    }


    /**
     * Picks the locale and applies it as the JVM default and to the resources configuration. When
     * PreferenceUtils.isLanguageChanged is true, the current system locale wins and its language
     * code is written back to preferences; API 24 and up read it from getLocales().get(0).
     * Otherwise the stored code is used, for example "fr" becomes new Locale("fr").
     */
    private void updateLocale() {
        Locale locale;
        if (PreferenceUtils.isLanguageChanged()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = getResources().getConfiguration().locale;
            }
            PreferenceUtils.setLocale(locale.getLanguage());
        } else {
            locale = new Locale(PreferenceUtils.getLocale());
        }
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // The same configuration is also pushed into the base context's resources, first with this
        // activity's display metrics and then with the base context's own.
        getBaseContext().getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * finish() removes this screen, and updateLocale sets the default locale before
     * WelcomeActivity is created. CLEAR_TOP drops activities above an existing WelcomeActivity in
     * the task, and SINGLE_TOP lets that instance receive the intent instead of being recreated.
     */
    public void restartApp() {
        finish();
        updateLocale();
        Intent i = new Intent(this, WelcomeActivity.class);
        i.setAction("action.home");
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change carries the system locale, so the chosen locale is applied again.
        updateLocale();
    }

    /*ACTIVITY LIFECYCLE*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must be inflated first, because findViews looks up the drawer
        // fragment and toolbar inside it. setupToolbar and initDrawer then depend on what
        // findViews found.
        setContentView(getContentLayoutId());
        // Keeps the soft keyboard hidden when this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        findViews();
        setupToolbar();
        initDrawer();
        logAppOpenEvent();
    }

    private void findViews() {
        drawerFragment = (NavigationDrawerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.screen_default_navigation_drawer);
        toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
    }

    /**
     * The returned layout must contain the ids screen_default_navigation_drawer,
     * screen_default_toolbar, screen_default_drawer_layout and screen_default_container, which
     * this class looks up directly.
     */
    protected abstract int getContentLayoutId();



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both actions are always inflated; onPrepareOptionsMenu decides whether they are visible.
        getMenuInflater().inflate(R.menu.menu_orders_fragmnet, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemAdd = menu.findItem(R.id.action_plus);
        MenuItem newSearch = menu.findItem(R.id.newSearch);

        // Compares the drawer's list position, not a bean id. Position 1 is what selectOrdersItem
        // selects.
        if (drawerFragment.getCurrentSelectedItemPosition() == 1) {
            itemAdd.setVisible(true);
            newSearch.setVisible(true);
        } else {
            itemAdd.setVisible(false);
            newSearch.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_plus:
                // The add action jumps to drawer position 0 instead of opening a screen of its
                // own.
                selectFirstItem();
                return true;
            case R.id.newSearch:
                showSearchDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The bundle may be null, as drawer id 1 passes. HomeFragmentNew makes showFragment use the
     * transparent-bar layout.
     */
    public void showHomeFragment(Bundle bundle){
        showFragment(HomeFragmentNew.newInstance(bundle),null);
    }


    private void openOrderDetailsNew(OrderNew order) {
        Intent intent = new Intent(this, OrderDetailsActivityNew.class);
        // The order object is passed as an extra under the key "order".
        intent.putExtra("order", order);
        startActivity(intent);
    }

    private void openOrderDetails(Order order) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        // Same key as in openOrderDetailsNew, with the older Order type and details screen.
        intent.putExtra("order", order);
        startActivity(intent);
    }

    /**
     * Pending orders are always fetched through the new model.
     */
    private void getOrderItem() {
        getNewModelOrder();
    }



    /**
     * Static entry point that lets callers reach the private onLanguageSelected; the buttons must
     * follow the same order as its parameters.
     */
    public static void forwardLanguageSelected(BaseNavigationActivity activity,RadioButton rEnglish,RadioButton rArabic,RadioButton rFrench,RadioButton rRu,RadioButton rTr,RadioButton rSr,RadioButton rMn,RadioButton rEs,RadioButton rIt,RadioButton rUz,RadioButton rLa, MaterialDialog dialog, DialogAction which) {
        activity.onLanguageSelected(rEnglish, rArabic, rFrench,
                rRu, rTr, rSr, rMn, rEs, rIt, rUz, rLa,
                dialog, which);
    }

    /**
     * Positive-button callback for the language dialog. It keeps references to the activity and
     * the eleven buttons until the click, then forwards them in order to onLanguageSelected. Being
     * nested, it can call that private method.
     */
    static class LanguageSelectListener implements MaterialDialog.SingleButtonCallback {
        private BaseNavigationActivity activity;
        private RadioButton rEnglish,rArabic,rFrench,rRu,rTr,rSr,rMn,rEs,rIt,rUz,rLa;
        public LanguageSelectListener(BaseNavigationActivity activity,RadioButton rEnglish,RadioButton rArabic,RadioButton rFrench,RadioButton rRu,RadioButton rTr,RadioButton rSr,RadioButton rMn,RadioButton rEs,RadioButton rIt,RadioButton rUz,RadioButton rLa ) {
            this.activity = activity;
            this.rEnglish = rEnglish;
            this.rArabic = rArabic;
            this.rFrench = rFrench;
            this.rRu = rRu;
            this.rTr = rTr;
            this.rSr = rSr;
            this.rMn = rMn;
            this.rEs = rEs;
            this.rIt = rIt;
            this.rUz = rUz;
            this.rLa = rLa;
        }

        @Override
        public void onClick (MaterialDialog dialog, DialogAction which) {
            activity.onLanguageSelected(this.rEnglish, this.rArabic, this.rFrench,
                    this.rRu, this.rTr, this.rSr, this.rMn, this.rEs, this.rIt, this.rUz, this.rLa,
                    dialog, which);
        }
    }
}
