/*
 * A paged list of the orders in which the customer is the recipient, with pull-to-refresh,
 * EventBus-driven reloads and text filtering. The recipient endpoint returns whole Order objects.
 * requestPage therefore passes each page through toListItems, which turns every order into an
 * OrderListItem flagged as received and copies the page total. Tapping a row fetches the full
 * OrderNew by id and opens OrderDetailsActivityNew, as in the sent-orders list. The built adapter
 * is published in this class's own static adapter field for onFilter, and onDestroy clears that
 * field only when it still holds this instance's adapter.
 */
package com.miretor.wings.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrdersPagerNew;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.PagedItemFragment;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class SendReceiveOrderListFragmentNew_Receiving extends PagedItemFragment<OrderListItem>implements iFilterCallback {

    private int page = 1;


    private void fetchOrderDetails(OrderListItem orderListItem) {

        // A tapped row with no list item behind it does nothing.
        if (orderListItem != null) {

            OrderGetNewTask orderGetNewTask = new OrderGetNewTask(userService, getActivity(), orderListItem.getId()) {

                @Override
                protected void onException(Exception e) {
                    // The base handling runs first, and a 401 then goes to handleUnauthorized.
                    super.onException(e);
                    if (e instanceof RequestException) {
                        int status = ((RequestException) e).getStatus();
                        if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            ((DialogFragmentActivity) SendReceiveOrderListFragmentNew_Receiving.this.getActivity()).handleUnauthorized();
                        }
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        ToastUtils.showInfoResource(SendReceiveOrderListFragmentNew_Receiving.this.getActivity(), R.string.no_internet_con);
                    }
                }

                @Override
                protected void onSuccess(OrderNew order) {
                    super.onSuccess(order);
                    // A null OrderNew opens nothing.
                    if (order != null) {
                        if (Arrays.asList(PaymentType.PAYPAL, PaymentType.CREDIT_CARD).contains(order.getPaymentType()) && !order.isPaid()) {
                            openOrderDetails(order);
                        } else {
                            openOrderDetails(order);
                        }
                    }
                }

            };
            orderGetNewTask.setCancelable(false);
            orderGetNewTask.get();
        }
    }

    /**
     * The page value rides in the arguments bundle so it survives fragment recreation.
     */
    public static SendReceiveOrderListFragmentNew_Receiving newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        SendReceiveOrderListFragmentNew_Receiving fragment = new SendReceiveOrderListFragmentNew_Receiving();
        fragment.setArguments(args);
        return fragment;
    }

    private void openOrderDetails(OrderNew order) {
        Intent intent = new Intent(getActivity(), OrderDetailsActivityNew.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    protected int getErrorMessageRes(Exception exception) {
        // A 401 calls handleUnauthorized and returns the already-logged-in message. Everything
        // else maps to the no-connection message.
        if (exception instanceof RequestException) {
            int status = ((RequestException) exception).getStatus();
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                ((DialogFragmentActivity) getActivity()).handleUnauthorized();
                return R.string.msg_you_are_already_logged;
            }
        } else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
            return R.string.no_internet_con;
        }
        return R.string.no_internet_con;
    }

    @Override
    public SingleTypeAdapter<OrderListItem> createAdapter(List<OrderListItem> items) {
         // The instance field lets onDestroy recognise this fragment's adapter, and the static
         // field feeds onFilter.
         listAdapter = new OrderListAdapterNew(getActivity(), items, getActivity().getLayoutInflater());
         adapter = listAdapter;
        return listAdapter;
    }
    /**
     * Static and separate from the sent list's field. It holds the adapter of the most recent
     * instance of this class that built one.
     */
    public static OrderListAdapterNew adapter;
    private OrderListAdapterNew listAdapter;
    @Override
    protected ResourcePager<OrderListItem> createResourcePager() {
        return new OrdersPagerNew() {

            @Override
            public PageIterator<OrderListItem> requestPage(int page) throws IOException, JSONException {

                // The pager's page number goes straight to the recipient endpoint, and that page
                // is converted before the pager sees it.
                return toListItems(SendReceiveOrderListFragmentNew_Receiving.this.userService.getRecipientOrderListItems(page));
            }

        };
    }

    /**
     * The recipient endpoint sends whole orders; the list shows each as a list item.
     */
    private static PageIterator<OrderListItem> toListItems(PageIterator<Order> orders) {
        // A null page stays null rather than becoming an empty page.
        if (orders == null) {
            return null;
        }
        List<OrderListItem> items = new ArrayList<>();
        // Iterates getItems() directly, so a non-null page needs a non-null item list.
        for (Order order : orders.getItems()) {
            OrderListItem item = new OrderListItem();
            item.setId(order.getId());
            item.setOrderNumber(order.getOrderNumber());
            item.setOrderStatus(order.getStatus());
            // The sender is the contact at the pick-up place and the recipient is the contact at
            // the drop-off place. Each is empty when the place or its courier location is missing.
            item.setSenderName(contactName(order.getPickUpPlace()));
            item.setRecipientName(contactName(order.getDropOffPlace()));
            // A missing driver, supplier or package item gives an empty name here instead of null.
            item.setDriverName(order.getDriver() != null ? order.getDriver().getName() : "");
            item.setSupplierName(order.getSupplier() != null ? order.getSupplier().getName() : "");
            item.setPrice(order.getAmount());
            item.setCreatedDate(order.getCreatedDate());
            item.setCurrencyCode(order.getCurrencyCode());
            // The order's payment status becomes the item's paid flag.
            item.setPaid(order.isPaymentStatus());
            item.setPaymentType(order.getPaymentType());
            // The new PackageItemNew carries only the package name.
            PackageItemNew packageItem = new PackageItemNew();
            packageItem.setName(order.getPackageItem() != null ? order.getPackageItem().getName() : "");
            item.setPackageItemNew(packageItem);
            // Flags the item as one the customer receives.
            item.setReceive(true);
            items.add(item);
        }
        // The new page gets the converted items and the source page's total. For example, a source
        // page of 10 orders with a total of 25 becomes 10 list items with a total of 25.
        PageIterator<OrderListItem> result = new PageIterator<>();
        result.setItems(items);
        result.setTotal(orders.getTotal());
        return result;
    }

    private static String contactName(Place place) {
        // Returns "" if the place is null or has no courier location; otherwise returns that
        // location's contact name.
        return place != null && place.getCourierLocation() != null ? place.getCourierLocation().getContactName() : "";
    }


    @Override
    protected void onRefreshRequested() {
        refresh();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        fetchOrderDetails((OrderListItem) l.getItemAtPosition(position));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static field only if no newer instance of this class has replaced it, so a
        // newer fragment's adapter is kept.
        if (adapter == listAdapter) {
            adapter = null;
        }
        super.onDestroy();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.empty);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(this);
        listView.setSelector(android.R.color.transparent);
        // Falls back to 1 when ARG_PAGE is missing.
        page = getArguments().getInt("ARG_PAGE", 1);
        try {
            // EventBus throws if this subscriber is already registered. The catch only logs that.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFilter(String text) {

            // Requires createAdapter to have run. It filters the adapter currently held in this
            // class's static field.
            adapter.filterItems(text);

    }

    /**
     * MAIN mode runs this on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        refresh();
    }
}
