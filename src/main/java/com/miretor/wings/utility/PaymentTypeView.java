/*
 * A collapsible payment-method picker. Tapping the title hides the keyboard, fetches the allowed
 * methods from UserService if the list is still empty, and expands the content. The host must
 * first supply both places and the package item, or loading is skipped. setItems maps the fetched
 * strings to PaymentType values, then filters and orders them before they fill the adapter. A row
 * tap stores the choice, collapses the list and reports it to the listener, and the row renderer
 * marks the stored choice with an arrow.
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
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.transitionseverywhere.extra.Scale;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PaymentTypeView extends ExpandableLinearLayout {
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
     * Current selection. Row taps and setPaymentType write it, and getView reads it to decide
     * which row shows the arrow.
     */
    private PaymentType paymentType;
    private ArrayAdapter<PaymentType> adapter;
    private Place fromPlace, toPlace;
    private NewPackageItem packageItem;
    /**
     * cashAvailable is computed once in onFinishInflate from the other two flags and is not
     * recomputed afterwards.
     */
    private boolean cashEnabled, cashDisabled, cashAvailable;

    /**
     * When this is set, setItems does not list cash.
     */
    private FetchItem fetchItem;

    public PaymentTypeView(Context context) {
        this(context, null);
    }

    public interface OnPaymentTypeListener{
        void onPaymentTypeSelected(PaymentType paymentType);
    }

    /**
     * The item is read from the adapter by position, so it is a PaymentType already in the list.
     */
    private void onPaymentTypeClick(AdapterView<?> parent, View view, int position, long id){
        paymentType = (PaymentType)parent.getItemAtPosition(position);
        if(listener != null) {
            toggleLayout(content);
            listener.onPaymentTypeSelected(paymentType);
        }
    }

    public void loadPaymentTypes(){
        // All three inputs must be set; otherwise the call does nothing and the progress bar is
        // left as it was.
        if(fromPlace != null && toPlace != null && packageItem != null) {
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

                @Override
                public List<String> call() throws IOException, JSONException {
                    return userService.getPaymentMethods(fromPlace, toPlace, packageItem.getId(), "");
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

        // Injection is skipped in the layout editor preview, which leaves userService null there,
        // and loading depends on it.
        if(!isInEditMode()) ((WingApplication) getContext().getApplicationContext())
                .getApplicationComponent()
                .inject(this);

        adapter = new ArrayAdapter<PaymentType>(getContext(), R.layout.payment_type_item_view) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so every field below is reset on each bind. The description
                // is hidden first and shown again only for CREDIT_CARD; otherwise a reused card
                // row would keep its description visible.
                if(convertView == null) convertView = LayoutInflater.from(getContext()).inflate(R.layout.payment_type_item_view, parent, false);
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
                if(paymentType != null && paymentType.equals(item)) ivArrow.setVisibility(VISIBLE);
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
        // Cash counts as available when it is enabled or not disabled, so only enabled false
        // together with disabled true turns it off.
        cashAvailable = isCashEnabled() || !isCashDisabled();
    }

    @OnClick(R.id.title)
    public void open(View v){
        ApiUtils.hideKeyboard(this);

        // The request runs only while the adapter is empty. Once methods are listed, later clicks
        // just toggle; after an empty or failed result, the next click requests again.
        if (adapter.isEmpty()){
            loadPaymentTypes();
        }
        expanded = false;
        toggleLayout(content);

    }

    public PaymentTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor calls a superclass constructor that exists only from API 21, hence the
     * TargetApi marker.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaymentTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isCashEnabled() {
        return cashEnabled;
    }

    /**
     * Rebuilds the list from server values. When no fetchItem is set, cash ends the loop and every
     * later value is ignored. Values other than the four handled here are dropped. PayPal shows
     * only if a credit card value is also present, and is then listed right after the card.
     */
    public void setItems(List<String> paymentTypes) {
        // clear drops the earlier list, so each result replaces the previous one. Example, with no
        // fetchItem and cash available: for ["PAYPAL", "CREDIT_CARD", "CASH", "CREDIT_BALANCE"],
        // PayPal is held back, then the card is added followed by PayPal, and the loop stops at
        // cash, giving [CREDIT_CARD, PAYPAL, CASH]. When a fetchItem is set or cash is
        // unavailable, CASH falls into the else branch, matches none of its cases and is left out.
        adapter.clear();
        // PayPal is held back and listed right after the credit card
        PaymentType asd = null;
        for (String s : paymentTypes) {
            PaymentType paymentType = PaymentType.fromValue(s);
            if (fetchItem == null && paymentType.equals(PaymentType.CASH) && cashAvailable) {
                adapter.add(paymentType);
                break;
            } else {
                if (paymentType.equals(PaymentType.PAYPAL)) {
                    int cardPos = adapter.getPosition(PaymentType.CREDIT_CARD);
                    if (cardPos >= 0) adapter.insert(paymentType, cardPos + 1);
                    else asd = paymentType;
                } else if (paymentType.equals(PaymentType.CREDIT_CARD)) {
                    adapter.add(paymentType);
                    if(asd != null) adapter.add(asd);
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


    public Place getFromPlace() {
        return fromPlace;
    }

    public NewPackageItem getPackageItem() {
        return packageItem;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public Place getToPlace() {
        return toPlace;
    }

    public boolean isCashDisabled() {
        return cashDisabled;
    }

    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    /**
     * This, setToPlace and setPackageItem must all be called before open or loadPaymentTypes for a
     * request to be sent.
     */
    public void setFromPlace(Place fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setListener(OnPaymentTypeListener listener) {
        this.listener = listener;
    }

    public void setPackageItem(NewPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    /**
     * Only stores the value; rows show the arrow when they are next bound.
     */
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

    public void setToPlace(Place toPlace) {
        this.toPlace = toPlace;
    }
}
