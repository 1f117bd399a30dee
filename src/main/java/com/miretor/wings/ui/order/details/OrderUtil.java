/*
 * Static helpers for order screens. `lookupCountryCode` reverse-geocodes a coordinate to a country
 * code. `applyOrderStatus` writes an order's status label, filling its format placeholders
 * according to which status group the order falls in. It then colours the banner background in a
 * separate pass.
 */
package com.miretor.wings.ui.order.details;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class OrderUtil {

    /**
     * Asks Geocoder for at most one address and returns that address's country code. It returns
     * null when there is no result or the lookup throws IOException.
     */
    public static String lookupCountryCode(Context context, double latitude, double longitude) {
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getCountryCode();
            }
        } catch (IOException e) {
            // lookup failed: no country code
        }

        return null;
    }

    public static void applyOrderStatus(Activity activity, OrderNew order, TextView statusText, View background) {
        // The "Driver" default is used only by the groups whose text takes a driver name.
        String driverName = "Driver";
        if (order.getDriver() != null) {
            driverName = order.getDriver().getName();
        }
        // These statuses use their text as it is, with no format arguments.
        if (Arrays.asList(new OrderStatus[]{OrderStatus.UNASSIGNED, OrderStatus.COMPLETED, OrderStatus.CANCELLED
                , OrderStatus.ON_HOLD, OrderStatus.DELIVER_FAILED, OrderStatus.RETURNED_TO_ORIGIN, OrderStatus.TO_BE_RETURNED,
                OrderStatus.PICKUP_FAILED, OrderStatus.PICK_UP_ATTEMPT, OrderStatus.DELIVERY_ATTEMPT
        }).contains(order.getStatus())) {
            statusText.setText(OrderStatus.getStatusText(activity, order.getStatus()));
        } else if (Arrays.asList(new OrderStatus[]{OrderStatus.ACCEPTED, OrderStatus.OUT_FOR_DELIVERY,
                OrderStatus.DISPATCHED}).contains(order.getStatus())) {

            String supplierName = "Courier";
            if (order.getSupplier() != null && !order.getSupplier().getName().isEmpty()) {
                supplierName = order.getSupplier().getName();
            }

            statusText.setText(String.format(OrderStatus.getStatusText(activity, order.getStatus()), driverName, supplierName));

        } else if (Arrays.asList(new OrderStatus[]{OrderStatus.ON_PICK_UP, OrderStatus.PICKED_UP,
                        OrderStatus.ARRIVED, OrderStatus.DRIVER_CANCELLED, OrderStatus.DRIVER_REJECTED}).
                contains(order.getStatus())) {

            statusText.setText(String.format(OrderStatus.getStatusText(activity, order.getStatus()), driverName));

        } else if (order.getStatus() == OrderStatus.ASSIGNED_TO_COURIER) {

            String supplierName = "Courier";
            if (order.getSupplier() != null && !order.getSupplier().getName().isEmpty()) {
                supplierName = order.getSupplier().getName();
            }
            statusText.setText(String.format(OrderStatus.getStatusText(activity, order.getStatus()), supplierName));

        } else if (Arrays.asList(new OrderStatus[]{OrderStatus.IN_TRANSIT, OrderStatus.IN_SORTING_FACILITY,
                OrderStatus.PREPARED_FOR_TRANSIT,
                OrderStatus.OFFICE_CLOSED}).contains(order.getStatus())) {

            String warehouseName = "Warehouse";
            if (order.getWarehouse() != null && !order.getWarehouse().getName().isEmpty()) {
                warehouseName = order.getWarehouse().getName();
            }
            statusText.setText(String.format(OrderStatus.getStatusText(activity, order.getStatus()), warehouseName));

        } else {
            statusText.setText(OrderStatus.getStatusText(activity, order.getStatus()));

        }
        // The text colour is the same for every status; only the background varies.
        statusText.setTextColor(activity.getResources().getColor(R.color.background));
        // DELIVERY_ATTEMPT appears in this list and in the next one. This check runs first, so it
        // gets material_red_400.
        if (Arrays.asList(new OrderStatus[]{OrderStatus.DELIVER_FAILED, OrderStatus.DELIVERY_ATTEMPT, OrderStatus.DRIVER_CANCELLED,
                OrderStatus.CANCELLED, OrderStatus.PICKUP_FAILED
        }).contains(order.getStatus())) {
            background.setBackgroundColor(activity.getResources().getColor(R.color.material_red_400));
        } else if (Arrays.asList(new OrderStatus[]{OrderStatus.PICK_UP_ATTEMPT, OrderStatus.DELIVERY_ATTEMPT, OrderStatus.ON_HOLD}).contains(order
                .getStatus())) {
            background.setBackgroundColor(activity.getResources().getColor(R.color.button_red_pressed_end));
        } else {
            background.setBackgroundColor(activity.getResources().getColor(R.color.price_color));
        }

    }
}
