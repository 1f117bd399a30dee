/*
 * A paged, pull-to-refresh list of orders that shows either the customer's own orders or the
 * orders addressed to the customer, depending on the ARG_PAGE argument. PagedItemFragment drives
 * loading through createResourcePager and createAdapter. A tap fetches the full order by id with
 * OrderGetTask and opens OrderDetailsActivity with the result. The fragment registers on the
 * EventBus in onViewCreated and unregisters in onDestroyView, so a RefreshEvent posted while the
 * view exists reloads the list. An HTTP 401 from either loading path hands control to the hosting
 * activity's handleUnauthorized.
 */
package com.miretor.wings.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrdersPager;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.PagedItemFragment;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class SendReceiveOrderListFragment extends PagedItemFragment<Order> {

    /**
     * Value 1 makes requestPage fetch customer orders; any other value fetches recipient orders.
     * It is overwritten from ARG_PAGE in onViewCreated.
     */
    private int page = 1;


    private void fetchOrderDetails(Order orderListItem) {

        // A tapped row with no Order behind it does nothing.
        if (orderListItem != null) {

            OrderGetTask orderGetTask = new OrderGetTask(userService, getActivity(), orderListItem.getId()) {

                @Override
                protected void onException(Exception e) {
                    // The base task handling runs first. A 401 then goes to handleUnauthorized,
                    // and any other RequestException status gets no extra handling here.
                    super.onException(e);
                    if (e instanceof RequestException) {
                        int status = ((RequestException) e).getStatus();
                        if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            ((DialogFragmentActivity) SendReceiveOrderListFragment.this.getActivity()).handleUnauthorized();
                        }
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        ToastUtils.showInfoResource(SendReceiveOrderListFragment.this.getActivity(), R.string.no_internet_con);
                    }
                }

                @Override
                protected void onSuccess(Order order) {
                    super.onSuccess(order);
                    // A null result opens nothing.
                    if (order != null) {
                        if (Arrays.asList(PaymentType.PAYPAL, PaymentType.CREDIT_CARD).contains(order.getPaymentType()) && !order.isPaymentStatus()) {
                            openOrderDetails(order);
                        } else {
                            openOrderDetails(order);
                        }
                    }
                }

            };
            orderGetTask.setCancelable(false);
            orderGetTask.get();
        }
    }

    /**
     * The page value travels in the arguments bundle, so it survives fragment recreation.
     * onViewCreated reads it back.
     */
    public static SendReceiveOrderListFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        SendReceiveOrderListFragment fragment = new SendReceiveOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openOrderDetails(Order order) {
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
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
        // A 401 calls handleUnauthorized as a side effect and returns the already-logged-in
        // message. Every other case returns the no-connection message, including a
        // RequestException with another status and exceptions of any other kind.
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
    protected SingleTypeAdapter<Order> createAdapter(List<Order> items) {
        return new OrderListAdapter(getActivity(), items, getActivity().getLayoutInflater());
    }

    @Override
    protected ResourcePager<Order> createResourcePager() {
        return new OrdersPager() {

            @Override
            public PageIterator<Order> requestPage(int page) throws IOException, JSONException {

                // The page parameter is the pager's page number and shadows the field, which is
                // why the field is qualified through the outer instance. For example, ARG_PAGE 1
                // calls getCustomerOrders(page), and ARG_PAGE 2 calls
                // getRecipientOrderListItems(page).
                return (SendReceiveOrderListFragment.this.page == 1) ? SendReceiveOrderListFragment.this.userService.getCustomerOrders(page)
                        : SendReceiveOrderListFragment.this.userService.getRecipientOrderListItems(page);
            }

        };
    }


    @Override
    protected void onRefreshRequested() {
        refresh();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        fetchOrderDetails((Order) l.getItemAtPosition(position));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so no RefreshEvent reaches this fragment
        // while it has no view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.empty);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(this);
        listView.setSelector(android.R.color.transparent);
        // Falls back to 1 (customer orders) when ARG_PAGE is absent.
        page = getArguments().getInt("ARG_PAGE", 1);
        try {
            // EventBus throws if this subscriber is already registered. The catch only logs that,
            // so the view setup above still stands.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MAIN mode delivers the event on the UI thread, whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        refresh();
    }
}
