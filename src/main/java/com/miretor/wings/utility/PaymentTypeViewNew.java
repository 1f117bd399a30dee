/*
 * A collapsible payment-method picker for courier orders. Each title tap hides the keyboard,
 * requests the methods priced for both addresses, the volumetric weight and the courier package,
 * and expands the content. The result replaces the list through setItems, which keeps only cash
 * and credit balance. A row tap stores the choice, collapses the list and passes it to the
 * listener, and the row renderer marks the stored choice with an arrow. packageItem is only stored
 * and returned; loading does not use it.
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

import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.PaymentType;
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

public class PaymentTypeViewNew extends ExpandableLinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @Inject
    UserService userService;

    /**
     * Receives each selection. While it is null, a tap still records the choice, but the list
     * neither collapses nor reports it.
     */
    private OnPaymentTypeListener listener;
    /**
     * Current selection. Row taps and setPaymentType write it, and getView reads it to place the
     * arrow.
     */
    private PaymentType paymentType;
    private ArrayAdapter<PaymentType> adapter;
    private AddressBook fromPlace, toPlace;
    private PackageItemNew packageItem;
    /**
     * Required by loadPaymentTypes: its order price id and its own id are sent with the request.
     */
    private CourierPackageItem courierPackageItem;
    /**
     * cashAvailable is computed once in onFinishInflate and is true when cash is disabled or not
     * enabled, so only enabled true with disabled false turns it off.
     */
    private boolean cashEnabled, cashDisabled, cashAvailable;
    /**
     * Required by loadPaymentTypes and sent with the request as is.
     */
    private VolumetricWeightItem volumetricWeightItem;

    /**
     * When this is set, setItems does not list cash.
     */
    private FetchItem fetchItem;

    public PaymentTypeViewNew(Context context) {
        this(context, null);
    }

    public interface OnPaymentTypeListener {
        void onPaymentTypeSelected(PaymentType paymentType);
    }

    private void onPaymentTypeClick(AdapterView<?> parent, View view, int position, long id) {
        paymentType = (PaymentType) parent.getItemAtPosition(position);
        if (listener != null) {
            toggleLayout(content);
            listener.onPaymentTypeSelected(paymentType);
        }
    }

    public void loadPaymentTypes() {

        // Both addresses, the volumetric weight and the courier package must be set; packageItem
        // is not checked. If any is missing, nothing happens.
        if (fromPlace != null && toPlace != null && volumetricWeightItem != null && courierPackageItem != null) {
            // The progress bar is shown here and hidden again in both onException and onSuccess,
            // so a failed request does not leave it visible.
            ViewUtils.setGone(progressBar, false);
            new MyRoboAsyncTask<List<String>>(getContext()) {
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    ViewUtils.setGone(progressBar, true);
                }

                @Override
                protected void onSuccess(List<String> list) {
                    super.onSuccess(list);
                    ViewUtils.setGone(progressBar, true);
                    setItems(list);
                }

                // getOrderPrice() and getId() must both be non-null here. The guard above checks
                // only courierPackageItem itself, and getId() is unboxed through longValue().
                @Override
                public List<String> call() throws IOException, JSONException {
                    // Sends the order price id and the courier package id.
                    return userService.getPaymentMethodsForPrice(fromPlace, toPlace, volumetricWeightItem, courierPackageItem.getOrderPrice().getId(),
                            courierPackageItem.getId().longValue());

                }
            }.execute();

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view before binding, so every bound view exists when
        // ButterKnife looks it up.
        inflate(getContext(), R.layout.package_menu_view, this);
        ButterKnife.bind(this);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);
        title.setText(R.string.how_are_you_paying);

        // Injection is skipped in the layout editor preview, which leaves userService null there.
        if (!isInEditMode()) ((WingApplication) getContext().getApplicationContext())
                .getApplicationComponent()
                .inject(this);

        adapter = new ArrayAdapter<PaymentType>(getContext(), R.layout.payment_type_item_view) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so every field below is reset on each bind. The description
                // is hidden first and shown again only for CREDIT_CARD.
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.payment_type_item_view, parent, false);
                PaymentType item = getItem(position);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.ivImage);
                TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
                TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
                ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);

                tvName.setText(item.getDisplayName(getContext()));

                tvDesc.setVisibility(GONE);
                switch (item) {
                    case CASH:
                        imageView.setImageResource(R.drawable.money_icon);
                        break;
                    case PAYPAL:
                        imageView.setImageResource(R.drawable.paypal_icon);
                        break;
                    case CREDIT_CARD:
                        imageView.setImageResource(R.drawable.credit_card_icon);
                        ViewUtils.setGone(tvDesc, false);
                        break;
                    case CREDIT_BALANCE:
                        imageView.setImageResource(R.drawable.credit_card_icon);
                        break;
                    default:
                        break;
                }

                // The arrow marks the row equal to the stored selection, and every other row has
                // it hidden.
                if (paymentType != null && paymentType.equals(item))
                    ivArrow.setVisibility(VISIBLE);
                else ivArrow.setVisibility(GONE);

                TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf",
                        tvName,
                        tvDesc);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((parent, view, position, id)
                -> onPaymentTypeClick(parent, view, position, id));

        // Cash counts as available when it is disabled or not enabled; only enabled true with
        // disabled false turns it off.
        cashAvailable = isCashDisabled() || !isCashEnabled();
    }

    @OnClick(R.id.title)
    public void open(View v) {
        ApiUtils.hideKeyboard(this);

        // There is no emptiness check, so every tap sends a new request, and the list is rebuilt
        // when it answers.
        loadPaymentTypes();
        expanded = false;
        toggleLayout(content);
    }

    public PaymentTypeViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentTypeViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaymentTypeViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isCashEnabled() {
        return cashEnabled;
    }

    public void setItems(List<String> paymentTypes) {
        // clear drops the earlier list. Example, with no fetchItem and cash available: ["CASH",
        // "PAYPAL", "CREDIT_CARD", "CREDIT_BALANCE"] gives [CASH, CREDIT_BALANCE], because the
        // loop goes on past cash. When a fetchItem is set or cash is unavailable, CASH falls into
        // the else branch, matches none of its cases and is left out.
        adapter.clear();
        for (String s : paymentTypes) {
            PaymentType paymentType = PaymentType.fromValue(s);
            if (fetchItem == null && paymentType.equals(PaymentType.CASH) && cashAvailable) {
                adapter.add(paymentType);
            } else {
                if (paymentType.equals(PaymentType.PAYPAL)) {
                    // not offered here
                } else if (paymentType.equals(PaymentType.CREDIT_CARD)) {
                    // not offered here
                } else if (paymentType.equals(PaymentType.CREDIT_BALANCE)) {
                    adapter.add(paymentType);
                }
            }
        }
        Transition transition = new Scale();
        // The transition starts before the visibility and height changes so the Scale animation
        // covers them.
        TransitionManager.beginDelayedTransition(this, transition);
        ViewUtils.setGone(listView, false);
        ApiUtils.setListViewHeightBasedOnChildren(listView);
    }


    public AddressBook getFromPlace() {
        return fromPlace;
    }

    public PackageItemNew getPackageItem() {
        return packageItem;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public AddressBook getToPlace() {
        return toPlace;
    }

    public boolean isCashDisabled() {
        return cashDisabled;
    }

    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    public void setFromPlace(AddressBook fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setListener(OnPaymentTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Stored only for getPackageItem; loadPaymentTypes does not read it.
     */
    public void setPackageItem(PackageItemNew packageItem) {
        this.packageItem = packageItem;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * title is bound in onFinishInflate, so this must be called after inflation; it replaces the
     * default heading set there.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setToPlace(AddressBook toPlace) {
        this.toPlace = toPlace;
    }

    /**
     * Together with both addresses and the courier package, this must be set before open for a
     * request to be sent.
     */
    public void setVolumetricWeightItem(VolumetricWeightItem volumetricWeightItem){
        this.volumetricWeightItem = volumetricWeightItem;
    }

    public VolumetricWeightItem getVolumetricWeightItem(){ return volumetricWeightItem; }

    public CourierPackageItem getCourierPackageItem() {
        return courierPackageItem;
    }

    public void setCourierPackageItem(CourierPackageItem courierPackageItem) {
        this.courierPackageItem = courierPackageItem;
    }
}
