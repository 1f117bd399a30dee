/*
 * Shows a collapsible panel that fetches and lists courier offers for a route, parcel size and
 * courier type, and reports the chosen offer to a listener. Tapping the title clears the list,
 * starts a price request if all inputs are set, and opens the panel. The request's result goes to
 * setItems: one offer is selected at once, several fill the list for the user to pick, and none or
 * a failure produces a placeholder offer built from the package helper. The place and size setters
 * empty the list when their value changes, so an old offer list is not shown for new inputs.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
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
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.OrderPriceNew;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.squareup.picasso.Picasso;
import com.transitionseverywhere.extra.Scale;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class CouriersView extends ExpandableLinearLayout {

    /**
     * Receives the chosen offer. setItems calls it without a null check on the single-offer and
     * no-offer paths, so it must be set before results arrive.
     */
    private OnCourierListener listener;
    /**
     * Source of the fields copied into the placeholder offer when no courier comes back; it must
     * be set before that happens.
     */
    private PackageItemNew packageHelper;

    public interface OnCourierListener {
        void onCourierSelected(CourierPackageItem courierPackageItem);
    }

    @BindView(R.id.content)
    LinearLayout content;

    @BindView(butterknife.R.id.title)
    TextView title;

    @BindView(com.facebook.login.R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.listView)
    ListView listView;
    private AddressBook fromPlace;
    private AddressBook toPlace;
    private VolumetricWeightItem menuItem;
    private String courierType;
    /**
     * Current selection, set by a list click, a single result, the placeholder, or setPackageItem.
     */
    private CourierPackageItem packageItem;

    @Inject
    UserService userService;
    private ArrayAdapter<CourierPackageItem> courierAdapter;

    /**
     * With no listener the clicked item is still stored, but the panel stays open.
     */
    private void selectCourier(AdapterView adapterView, View view, int position, long id) {

        packageItem = (CourierPackageItem) adapterView.getItemAtPosition(position);
        if (listener != null) {
            // Collapses the panel, which open left expanded, before reporting the choice.
            toggleLayout(content);
            listener.onCourierSelected(packageItem);
        }

    }

    /**
     * The null check covers setter calls made before onFinishInflate has created the adapter.
     */
    public void clearAdapter() {
        if (courierAdapter != null) {
            courierAdapter.clear();
        }
    }


    public void loadCouriers() {
        // A request starts only when both places, the size item and a non-empty courier type are
        // set; otherwise nothing happens and the progress bar is left as it is.
        if (fromPlace != null && toPlace != null && menuItem != null && !courierType.isEmpty()) {
            ViewUtils.setGone(progressBar, false);

            // call performs the price request; both outcomes hide the progress bar and hand the
            // result to setItems, with null on failure so the placeholder path runs.
            new MyRoboAsyncTask<List<CourierPackageItem>>(getContext()) {
                @Override
                public List<CourierPackageItem> call() throws IOException, JSONException {
                    return userService.getCourierPrices(fromPlace, toPlace, menuItem, courierType);
                }

                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    ViewUtils.setGone(progressBar, true);
                    setItems(null);
                }

                @Override
                protected void onSuccess(List<CourierPackageItem> courierPackageItems) {
                    super.onSuccess(courierPackageItems);
                    ViewUtils.setGone(progressBar, true);

                    setItems(courierPackageItems);
                }

            }.execute();
        }
    }

    /**
     * Constructors chain to the three-argument form; layout and binding wait until
     * onFinishInflate.
     */
    public CouriersView(Context context) {
        this(context, null);
    }

    public CouriersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouriersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CouriersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates courier_view as this view's children first, because bind looks up the ids
        // inside them.
        LinearLayout.inflate(getContext(), R.layout.courier_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);
        title.setText(R.string.title_courier_view);

        // Skipped in the layout editor preview, where the application component is not available
        // and userService stays null.
        if (!isInEditMode()) {
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        }

        // Renders one offer per row, reusing convertView when the list supplies a recycled row.
        courierAdapter = new ArrayAdapter<CourierPackageItem>(getContext(), R.layout.courier_item_view) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.courier_item_view, parent, false);
                }

                CourierPackageItem courierPackageItem = getItem(position);

                ImageView iv = (ImageView) convertView.findViewById(R.id.imageId);
                // A non-empty icon URL is loaded by Picasso; otherwise a rounded letter badge is
                // drawn, using "C" when the name is empty.
                if (!TextUtils.isEmpty(courierPackageItem.getSupplierIcon())) {
                    Picasso.with(getContext()).load(courierPackageItem.getSupplierIcon()).into(iv);
                } else {
                    // Without an icon, show the first letter of the supplier name on a colored badge
                    String firstLetter = "C";
                    if (!TextUtils.isEmpty(courierPackageItem.getSupplierName())) {
                        firstLetter = courierPackageItem.getSupplierName().substring(0, 1);
                    }
                    ColorGenerator generator = ColorGenerator.DEFAULT;
                    iv.setImageDrawable(TextDrawable.builder().buildRoundRect(firstLetter, generator.getRandomColor(), 90));
                }

                TextView tvName = (TextView) convertView.findViewById(R.id.nameId);
                tvName.setText(courierPackageItem.getSupplierName());

                try {
                    RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.rateBar);
                    ratingBar.setRating(courierPackageItem.getSupplierRate().floatValue());
                } catch (NullPointerException e) {
                }

                TextView tvFullPrice = (TextView) convertView.findViewById(R.id.full_price_id);
                ViewUtils.setGone(tvFullPrice, true);

                try {
                    tvFullPrice.setText(String.format("%s", ApiUtils.formatNumber(courierPackageItem.getSupplierRate().doubleValue())));
                } catch (NullPointerException e) {
                }

                // Null, exactly zero, or within 1e-7 of zero all count as no value; INVISIBLE
                // keeps the row layout steady, whereas GONE would let the other views shift.
                if (courierPackageItem.getSupplierRate() == null || courierPackageItem.getSupplierRate().doubleValue() == 0 || Math.abs(courierPackageItem.getSupplierRate().doubleValue() - 0) < 0.0000001) {
                    tvFullPrice.setVisibility(INVISIBLE);
                } else {
                    tvFullPrice.setVisibility(VISIBLE);
                }

                try {
                    OrderPriceNew orderPriceNew = courierPackageItem.getOrderPrice();
                    TextView tvPrice = ((TextView) convertView.findViewById(R.id.priceId));
                    // Shows the formatted total followed by the stored currency code. A null price
                    // clears the text in a recycled row.
                    tvPrice.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatNumber(orderPriceNew.getTotal())));
                    TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", tvName, tvPrice);
                } catch (NullPointerException e) {
                    ((TextView) convertView.findViewById(R.id.priceId)).setText("");
                }

                return convertView;
            }
        };

        // Rows are drawn without separators.
        listView.setDividerHeight(0);
        listView.setAdapter(courierAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> selectCourier(parent, view, position, id));
    }

    @OnClick(butterknife.R.id.title)
    public void open(View v) {
        ApiUtils.hideKeyboard(this);
        // Emptying first stops a repeated tap from appending a second copy of the results.
        if (!courierAdapter.isEmpty()) {
            courierAdapter.clear();
        }
        loadCouriers();

        // Forcing expanded to false makes the toggle below always open the panel, whatever state
        // it was in.
        expanded = false;
        toggleLayout(content);
    }

    public void setFromPlace(AddressBook fromPlace) {
        // Only a change from an earlier, different location empties the list; the first assignment
        // keeps it.
        if (this.fromPlace != null && !this.fromPlace.isSameLocation(fromPlace)) {
            clearAdapter();
        }
        this.fromPlace = fromPlace;
    }

    /**
     * For an empty or null list the listener receives a placeholder instead of nothing.
     */
    public void setItems(List<CourierPackageItem> items) {
        if (items != null && items.size() > 0) {

            // A single offer is chosen directly and the list is never shown.
            if (items.size() == 1) {
                packageItem = items.get(0);
                listener.onCourierSelected(packageItem);
            } else {
                courierAdapter.addAll(items);
                // Animates the list's appearance with a scale transition.
                TransitionManager.beginDelayedTransition(CouriersView.this, new Scale());

                ViewUtils.setGone(listView, false);
                ApiUtils.setListViewHeightBasedOnChildren(listView);
            }

        } else {

            // No courier available: build a placeholder item from the package helper
            packageItem = new CourierPackageItem();
            // Supplier id 0 and rate 0 mark the offer as having no supplier; the other fields come
            // from packageHelper.
            packageItem.setSupplierId(0);
            packageItem.setSupplierName(getResources().getString(R.string.no_courier));
            packageItem.setSupplierRate(0d);
            packageItem.setOrderPrice(packageHelper.getOrderPrice());
            packageItem.setId(packageHelper.getId());
            packageItem.setName(packageHelper.getName());
            packageItem.setDescription(packageHelper.getDescription());
            packageItem.setCourierType(packageHelper.getCourierType());
            packageItem.setCourierTypeIcon(packageHelper.getCourierTypeIcon());
            packageItem.setCourierTypeCode(packageHelper.getCourierTypeCode());
            packageItem.setVehicle_icon(packageHelper.getVehicle_icon());
            packageItem.setVehicleName(packageHelper.getVehicleName());
            packageItem.setVehicleType(packageHelper.getVehicleType());

            listener.onCourierSelected(packageItem);

        }
    }

    public void setMenuItem(VolumetricWeightItem menuItem) {
        // Sizes are compared by id with equals, so an equal but separate object does not empty the
        // list.
        if (this.menuItem != null && !this.menuItem.getId().equals(menuItem.getId())) {
            clearAdapter();
        }
        this.menuItem = menuItem;
    }

    public void setToPlace(AddressBook toPlace) {
        // Same rule as setFromPlace, for the destination.
        if (this.toPlace != null && !this.toPlace.isSameLocation(toPlace)) {
            clearAdapter();
        }
        this.toPlace = toPlace;
    }


    /**
     * Unlike the other inputs, a new courier type leaves the current list in place.
     */
    public void setCourierType(String courierType) {
        this.courierType = courierType;
    }

    public PackageItemNew getPackageHelper() {
        return packageHelper;
    }

    public void setPackageHelper(PackageItemNew packageHelper) {
        this.packageHelper = packageHelper;
    }

    public CourierPackageItem getPackageItem() {
        return packageItem;
    }

    public void setPackageItem(CourierPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public void setTitle(String text) {
        this.title.setText(text);
    }

    public void setListener(OnCourierListener listener) {
        this.listener = listener;
    }
}
