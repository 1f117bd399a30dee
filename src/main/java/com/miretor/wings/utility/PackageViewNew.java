/*
 * Shows a collapsible panel that lists "starting from" package prices for a pair of addresses and
 * a volumetric weight item, with an error area for failed or empty results. The inputs are set
 * from outside. Only a change of menu item id empties the rows; new addresses are just stored. A
 * tap on the title hides the error, calls loadItems only when the adapter is empty, and toggles
 * the content, so rows loaded once are shown again until cleared. loadItems asks UserService for
 * prices and passes them to setItems, which selects a lone package directly, lists several, or
 * shows the error area when none come back.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderPriceNew;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.transitionseverywhere.extra.Scale;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PackageViewNew extends ExpandableLinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_error_text)
    TextView tv_error_text;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.ll_error_layer)
    LinearLayout ll_error_layer;
    /**
     * Injected in onFinishInflate outside edit mode; loadItems calls it with the three inputs
     * below.
     */
    @Inject UserService userService;
    private ArrayAdapter<PackageItemNew> adapter;
    private OnPackageListener listener;
    private PackageItemNew packageItem;
    /**
     * One of the request inputs; loadItems does nothing while any of them is null.
     */
    private AddressBook fromPlace;
    private AddressBook toPlace;
    private VolumetricWeightItem menuItem;

    /**
     * The item is kept even when no listener is set, but the content toggles and the listener is
     * told only when one exists.
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        packageItem = (PackageItemNew) parent.getItemAtPosition(position);
        if (listener != null) {
            toggleLayout(content);
            listener.onItemSelected(packageItem);
        }
    }

    public void clearItems() {
        if (adapter != null)
            adapter.clear();
    }

    public void loadItems() {
        if (fromPlace != null && toPlace != null && menuItem != null) {
            ViewUtils.setGone(progressBar, false);
            // Hides any earlier error before the request. onException shows it again, and on
            // success setItems decides.
            ViewUtils.setGone(ll_error_layer, true);

            new MyRoboAsyncTask<List<PackageItemNew>>(getContext()) {

                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    ViewUtils.setGone(progressBar, true);
                    // A failed request shows the error area; rows already in the adapter are not
                    // removed.
                    ViewUtils.setGone(ll_error_layer, false);
                }

                @Override
                protected void onSuccess(List<PackageItemNew> t) {
                    super.onSuccess(t);
                    ViewUtils.setGone(progressBar, true);
                    setItems(t);
                }

                @Override
                public List<PackageItemNew> call() throws IOException, JSONException {
                    // The fields are read when the request runs, not when loadItems was called.
                    return userService.getStartingFromPackagePrices(fromPlace, toPlace, menuItem);
                }
            }.execute();
        }
    }

    /**
     * Every constructor only passes through to the parent; children, adapter and injection come
     * from onFinishInflate after inflation from XML.
     */
    public PackageViewNew(Context context) {
        this(context, null);
    }

    public PackageViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PackageViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bind must follow the inflation so that the error text and error layer are found among
        // the children.
        LinearLayout.inflate(getContext(), R.layout.package_menu_view, this);
        ButterKnife.bind(this);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tv_error_text);

        title.setText(R.string.how_do_you_want_us);

        // Skipped in the layout editor preview, where userService stays null.
        if (!isInEditMode())
            ((WingApplication)getContext().getApplicationContext()).getApplicationComponent().inject(this);

        // Each row shows a name-based icon, the description, a vehicle picture for urgent packages
        // only, a fixed "starting from" label, an optional struck-through old total and the
        // current total.
        adapter = new ArrayAdapter<PackageItemNew>(getContext(), R.layout.package_new_item_list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // A recycled row is reused; otherwise package_item_list_new_view is inflated.
                // Every field is set again below.
                if (view == null)
                    view = LayoutInflater.from(getContext()).inflate(R.layout.package_item_list_new_view, parent, false);

                PackageItemNew packageItem = getItem(position);

                //reference to the ImageView
                ImageView imageItem = (ImageView)view.findViewById(R.id.imageId);
                // Names match case-insensitively. Besides urgent, same day and saver, fbs has its
                // own icon, and any other name gets the default.
                if("urgent".equalsIgnoreCase(packageItem.getName())){
                    imageItem.setImageResource(2131231459);   //get the image resource for urgent
                }else if("same day".equalsIgnoreCase(packageItem.getName())){
                    imageItem.setImageResource(2131231565);   //get the image resource for same day
                }else if("saver".equalsIgnoreCase(packageItem.getName())){
                    imageItem.setImageResource(2131231455);   //get the image resource for saver
                }else if("fbs".equalsIgnoreCase(packageItem.getName())){
                    imageItem.setImageResource(2131231026);   //get the image resource for fbs
                }else{
                    imageItem.setImageResource(2131231461);
                }

                //reference to the TextView
                TextView nameField = (TextView)view.findViewById(R.id.nameId);
                nameField.setText(packageItem.getName());

                TextView delivery = (TextView)view.findViewById(R.id.deliveryId);
                delivery.setText(packageItem.getDescription());

                ImageView vehicleTypeImage = (ImageView)view.findViewById(R.id.vehicleTypeImage);
                // Only urgent packages with the exact lowercase types bike, sedan or minivan show
                // a vehicle picture. Visibility is set on every path so recycled rows start clean.
                if("urgent".equalsIgnoreCase(packageItem.getName())){
                    vehicleTypeImage.setVisibility(VISIBLE);
                    if("bike".equals(packageItem.getVehicleType()))
                        vehicleTypeImage.setImageResource(2131230848);
                    else if("sedan".equals(packageItem.getVehicleType()))
                        vehicleTypeImage.setImageResource(2131230883);
                    else if("minivan".equals(packageItem.getVehicleType()))
                        vehicleTypeImage.setImageResource(2131231639);
                    else
                        vehicleTypeImage.setVisibility(GONE);
                }else{
                    vehicleTypeImage.setVisibility(GONE);
                }

                TextView priceLabel = (TextView)view.findViewById(R.id.full_price_id);
                // Every row shows the same string resource here, unlike the name-based price line
                // in PackageView.
                priceLabel.setText(R.string.title_starting_from);

                OrderPriceNew orderPrice = packageItem.getOrderPrice();
                TextView oldPriceView = (TextView)view.findViewById(R.id.oldPriceId);
                // The old total is formatted like the current one and struck through over its full
                // length. An old total of "15" with currency "USD" shows "15 USD" crossed out.
                String text = String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(orderPrice.getOldTotal()));
                SpannableString content = new SpannableString(text);
                content.setSpan(new StrikethroughSpan(), 0, text.length(), 0);
                oldPriceView.setText(content);
                // Hidden when the old total is zero or negative, so only a positive old total
                // appears.
                oldPriceView.setVisibility(orderPrice.getOldTotal() <= 0 ? GONE : VISIBLE);

                TextView priceView = (TextView)view.findViewById(R.id.priceId);
                // The current total always shows, for example "12 USD".
                priceView.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(orderPrice.getTotal())));

                TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", delivery, priceLabel);
                TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", nameField, priceView);

                //return the view
                return view;
            }
        };

        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
    }

    /**
     * Rows are fetched only when the adapter is empty. The loaded list is reused on later taps
     * until clearItems runs, which here happens only through setMenuItem with a new id.
     */
    @OnClick(R.id.title)
    public void open(View view) {
        ApiUtils.hideKeyboard(this);
        ViewUtils.setGone(ll_error_layer, true);
        if (adapter.isEmpty()) {
            loadItems();
        }
        // Resets the inherited expanded flag just before toggleLayout, so each tap toggles from
        // the same flag value.
        expanded = false;
        toggleLayout(content);
    }

    public PackageItemNew getPackageItem() {
        return packageItem;
    }

    /**
     * Only stores the address. A changed address does not empty the rows, so open() keeps showing
     * the earlier list until something clears it.
     */
    public void setFromPlace(AddressBook fromPlace) {
        this.fromPlace = fromPlace;
    }

    /**
     * A null or empty result hides the list and shows the error area. Exactly one item is selected
     * through the listener without showing the list. Two or more items are appended and shown, so
     * 3 items add 3 rows.
     */
    public void setItems(List<PackageItemNew> packageItemNews) {
        if (packageItemNews != null && packageItemNews.size() > 0) {
            if (packageItemNews.size() == 1) {
                // a single package is selected directly
                packageItem = packageItemNews.get(0);

                // Requires a listener to have been set, because it is called here directly.
                listener.onItemSelected(packageItem);
            } else {
                // Appends without clearing. Because open() calls loadItems only while the adapter
                // is empty, rows are not doubled on that path.
                adapter.addAll(packageItemNews);
                TransitionManager.beginDelayedTransition(this, new Scale());
                ViewUtils.setGone(listView, false);
                ViewUtils.setGone(ll_error_layer, true);

                ApiUtils.setListViewHeightBasedOnChildren(listView);
            }
        } else {
            ViewUtils.setGone(listView, true);
            ViewUtils.setGone(ll_error_layer, false);
        }
    }

    public void setListener(OnPackageListener listener) {
        this.listener = listener;
    }

    public void setMenuItem(VolumetricWeightItem menuItem) {
        try {
            if (this.menuItem != null) {        // If the menu item changed, packages require update
                if (!this.menuItem.getId().equals(menuItem.getId()))
                    clearItems();
            }
        } catch (NullPointerException e) {
            // a missing item or id leaves the list as it is
        }

        // The new item is stored even when the comparison above threw, so the next change is
        // compared against it.
        this.menuItem = menuItem;
    }

    public void setPackageItem(PackageItemNew packageItem) {
        this.packageItem = packageItem;
    }

    public void setToPlace(AddressBook toPlace) {
        this.toPlace = toPlace;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Receives the package picked by a row tap or auto-picked in setItems.
     */
    public interface OnPackageListener {
        void onItemSelected(PackageItemNew packageItem);
    }
}
