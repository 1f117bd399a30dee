/*
 * Shows a collapsible panel that fetches the delivery package options for a route, lists them, and
 * reports the chosen one to an OnPackageListener. The from place, to place and menu item are set
 * from outside. Each setter empties the current rows when its new value differs from the old one.
 * A tap on the title clears the rows, calls loadItems and toggles the content. loadItems runs an
 * asynchronous UserService request only when all three inputs are set, and passes the result to
 * setItems. setItems either selects a lone package at once or fills the adapter whose rows are
 * built in onFinishInflate.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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
import com.miretor.wings.data.CategoryPackageItem;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.directions.route.Route;
import com.transitionseverywhere.extra.Scale;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PackageView extends ExpandableLinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Filled from the application component in onFinishInflate, except in edit mode, where it
     * stays unset.
     */
    @Inject UserService userService;
    private ArrayAdapter<NewPackageItem> adapter;
    private OnPackageListener listener;
    /**
     * Last chosen package: set by a row tap, by setItems when only one package comes back, or by
     * setPackageItem.
     */
    private NewPackageItem packageItem;
    /**
     * One of the three request inputs; loadItems does nothing while any of them is null.
     */
    private Place fromPlace;
    private Place toPlace;
    private PackageMenuItem menuItem;

    /**
     * The tapped item is stored even when no listener is set, but the content toggles and the
     * listener is told only when one exists.
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        packageItem = (NewPackageItem) parent.getItemAtPosition(position);
        if (listener != null) {
            toggleLayout(content);
            listener.onItemSelected(packageItem);
        }
    }

    /**
     * The null check covers setters called before onFinishInflate has built the adapter.
     */
    public void clearItems() {
        if (adapter != null)
            adapter.clear();
    }

    public void loadItems() {
        if (fromPlace != null && toPlace != null && menuItem != null) {
            // Shows the spinner; onSuccess and onException each hide it again when the request
            // ends.
            ViewUtils.setGone(progressBar, false);

            new MyRoboAsyncTask<List<CategoryPackageItem>>(getContext()) {

                @Override
                protected void onException(Exception e) {
                    // The base handling runs first; here only the spinner is hidden and the list
                    // is left as it is.
                    super.onException(e);

                    ViewUtils.setGone(progressBar, true);
                }

                @Override
                protected void onSuccess(List<CategoryPackageItem> t) {
                    super.onSuccess(t);

                    ViewUtils.setGone(progressBar, true);
                    // setItems decides whether to auto-select a single package or to list the
                    // results.
                    setItems(t);
                }

                @Override
                public List<CategoryPackageItem> call() throws IOException, JSONException {
                    // The anonymous task reads the fields when the request runs, not when
                    // loadItems was called.
                    return userService.getCategoryPackages(fromPlace, toPlace, menuItem);
                }
            }.execute();
        }
    }

    /**
     * Every constructor only passes through to the parent. The child views, adapter and injection
     * are set up in onFinishInflate, which Android calls after inflating this view from XML.
     */
    public PackageView(Context context) {
        this(context, null);
    }

    public PackageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument parent constructor with a style resource needs API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PackageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the panel layout with this view as parent, so bind below can find title,
        // content, listView and progressBar among the children. Binding before this line would
        // fail on the missing ids.
        LinearLayout.inflate(getContext(), R.layout.package_menu_view, this);
        ButterKnife.bind(this);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);

        title.setText(R.string.how_do_you_want_us);

        // Injection is skipped in the layout editor preview, where isInEditMode is true, so
        // userService stays null there.
        if (!isInEditMode())
            ((WingApplication)getContext().getApplicationContext()).getApplicationComponent().inject(this);

        // Each row is drawn from its NewPackageItem. The package name picks the icon and the
        // vehicle picture, and only urgent and same day rows get the full price line.
        adapter = new ArrayAdapter<NewPackageItem>(getContext(), R.layout.package_new_item_list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list passes one. Every field below is set again
                // on each call, so nothing from the earlier item remains.
                View view = convertView;
                if (view == null)
                    view = LayoutInflater.from(getContext()).inflate(R.layout.package_new_item_list, parent, false);

                NewPackageItem packageItem = getItem(position);

                //reference to the ImageView
                ImageView imageItem = (ImageView)view.findViewById(R.id.imageId);
                // Names match case-insensitively, so "URGENT" and "Urgent" share the urgent icon;
                // any other name falls through to the default icon.
                if("urgent".equalsIgnoreCase(packageItem.getName())){
                    imageItem.setImageResource(2131231459);   //get the image resource for urgent
                }else if("same day".equalsIgnoreCase(packageItem.getName())){
                    imageItem.setImageResource(2131231565);   //get the image resource for same day
                }else if("saver".equalsIgnoreCase(packageItem.getName())){
                    imageItem.setImageResource(2131231455);   //get the image resource for saver
                }else{
                    imageItem.setImageResource(2131231461);
                }

                //reference to the TextView
                TextView nameField = (TextView)view.findViewById(R.id.nameId);
                nameField.setText(packageItem.getName());

                TextView delivery = (TextView)view.findViewById(R.id.deliveryId);
                delivery.setText(packageItem.getDeliverLabelHelper());

                ImageView vehicleTypeImage = (ImageView)view.findViewById(R.id.vehicleTypeImage);
                // Only urgent packages show a vehicle picture, and only for the exact lowercase
                // types bike, sedan or minivan. Visibility is set on every path because a recycled
                // row may carry the previous row's state.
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

                TextView fullPrice = (TextView)view.findViewById(R.id.full_price_id);
                OrderPrice orderPrice = packageItem.getOrderPrice();
                Route  distance = orderPrice.getRoute();
                // Stays empty for names other than urgent and same day, which blanks the line on
                // recycled rows.
                String text = "";
                // Urgent shows the rate formula: base rate and currency, then " + moving rate"
                // only when that rate is above zero, then " * " and the route distance text. With
                // a formatted base of "5", a moving rate of "2", currency "USD" and distance "3
                // km", this gives "5 USD + 2 * 3 km". With a moving rate of 0 it gives "5 USD * 3
                // km".
                if("urgent".equalsIgnoreCase(packageItem.getName())) {
                    text = ApiUtils.formatNumber(orderPrice.getBaseRate()) + " " + PreferenceUtils.getCurrencyCode() + (orderPrice.getMovingRate() > 0 ? " + " + ApiUtils.formatNumber(orderPrice.getMovingRate()) : "") + " * " + distance.getDistanceText();
                } else if("same day".equalsIgnoreCase(packageItem.getName().toLowerCase())) {
                    text = ApiUtils.formatNumber(orderPrice.getTotal()) + " " + PreferenceUtils.getCurrencyCode();
                }

                fullPrice.setText(text);

                TextView priceView = (TextView)view.findViewById(R.id.priceId);
                // The total is shown for every name: a formatted total of "12" with currency "USD"
                // gives "12 USD".
                priceView.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(orderPrice.getTotal())));

                // Delivery and full price lines use the regular face; name and price use the
                // medium one, like the title.
                TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", delivery, fullPrice);
                TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", nameField, priceView);

                //return the view
                return view;
            }
        };

        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        // The lambda forwards row taps to onItemClicked, which reads the item back from the
        // adapter by position.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
    }

    /**
     * ButterKnife binds this method to the title. Each tap drops the current rows and requests
     * fresh ones, so reopening always uses the latest inputs.
     */
    @OnClick(R.id.title)
    public void open(View view) {
        ApiUtils.hideKeyboard(this);
        clearItems();
        loadItems();
        // Resets the inherited expanded flag just before toggleLayout, so each tap toggles from
        // the same flag value.
        expanded = false;
        toggleLayout(content);
    }

    public NewPackageItem getPackageItem() {
        return packageItem;
    }

    /**
     * The first call only stores the place. Later calls clear the rows when isSameLocation reports
     * a different place, so rows priced for the old route are not left on screen.
     */
    public void setFromPlace(Place fromPlace) {
        if (this.fromPlace != null) {        // If ODepart or Destination changed, packages require update
            if(!this.fromPlace.isSameLocation(fromPlace))
                clearItems();
        }

        this.fromPlace = fromPlace;
    }

    /**
     * Three cases. Exactly one category holding exactly one package selects that package through
     * the listener and does not touch the list. One category with several packages lists them. Any
     * other count, including null or empty, lists the packages of every category in order. For
     * example, two categories holding 2 and 3 packages give 5 rows, and a null list gives an
     * empty, visible list.
     */
    public void setItems(List<CategoryPackageItem> packageItemNews) {
        if (packageItemNews != null && packageItemNews.size() == 1) {
            CategoryPackageItem categoryPackageItem = packageItemNews.get(0);

            ArrayList<NewPackageItem> items = categoryPackageItem.getPackageItems();
            if (items != null && items.size() == 1) {
                // a single package is selected directly
                packageItem = items.get(0);

                // Requires a listener to have been set, because it is called here directly.
                listener.onItemSelected(packageItem);
            } else {
                clearItems();
                adapter.addAll(categoryPackageItem.getPackageItems());
                // beginDelayedTransition captures the current state first, so the visibility
                // change below is what the scale animates.
                TransitionManager.beginDelayedTransition(this, new Scale());
                ViewUtils.setGone(listView, false);

                // Recomputes the list height from its rows; calling it before addAll would measure
                // the old rows.
                ApiUtils.setListViewHeightBasedOnChildren(listView);
            }
        } else {
            clearItems();
            if (packageItemNews != null) {
                for (CategoryPackageItem categoryPackageItem : packageItemNews) {
                    adapter.addAll(categoryPackageItem.getPackageItems());
                }
            }
            TransitionManager.beginDelayedTransition(this, new Scale());
            ViewUtils.setGone(listView, false);

            ApiUtils.setListViewHeightBasedOnChildren(listView);
        }
    }

    public void setListener(OnPackageListener listener) {
        this.listener = listener;
    }

    /**
     * Compares ids with equals, so a new object with the same id keeps the current rows. The first
     * call only stores the item.
     */
    public void setMenuItem(PackageMenuItem menuItem) {
        if (this.menuItem != null) {        // If the menu item changed, packages require update
            if(!this.menuItem.getId().equals(menuItem.getId()))
                clearItems();
        }

        this.menuItem = menuItem;
    }

    /**
     * Only stores the item; no row is marked and the listener is not called.
     */
    public void setPackageItem(NewPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public void setToPlace(Place toPlace) {
        if (this.toPlace != null) {        // If ODepart or Destination changed, packages require update
            if(!this.toPlace.isSameLocation(toPlace))
                clearItems();
        }

        this.toPlace = toPlace;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Receives the package picked by a row tap or auto-picked in setItems.
     */
    public interface OnPackageListener {
        void onItemSelected(NewPackageItem packageItem);
    }
}
