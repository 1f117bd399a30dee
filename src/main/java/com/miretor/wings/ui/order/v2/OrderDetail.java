/*
 * Fragment that inflates an order list layout and fills its RecyclerView with an OrderAdapter
 * built from UserService.getOrderListItems(0). onCreateView inflates the layout, then
 * setupRecyclerView finds the list and calls loadOrders, so the service call runs synchronously
 * inside onCreateView. If that call throws, an adapter with a null list is attached instead.
 */
package com.miretor.wings.ui.order.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.order.adapter.OrderAdapter;
import com.yuborexpress.customer.R;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.json.JSONException;

public class OrderDetail extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    OrderAdapter orderAdapter;
    UserService userService;

    private void loadOrders(){
        try {

            userService =new UserService(new OkHttpClient());
            // If getOrderListItems throws, the exception is only printed and orderAdapter keeps
            // its previous value, which is null the first time the view is built.
            orderAdapter=new OrderAdapter(getContext(),userService.getOrderListItems(0),getActivity());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView(){
        recyclerView=(RecyclerView) rootView.findViewById(R.id.recyclerList);
        loadOrders();


        // This fallback means setAdapter always receives a non-null adapter, even when loading
        // failed.
        if (orderAdapter == null) orderAdapter=new OrderAdapter(getContext(),null,getActivity());
        recyclerView.setAdapter(orderAdapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment attaches the returned view to the container
        // itself.
        rootView=inflater.inflate(R.layout.fragment_order_detail, container, false);
        setupRecyclerView();
        return rootView;
    }
}
