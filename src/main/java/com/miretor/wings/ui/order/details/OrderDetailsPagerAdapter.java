/*
 * Supplies the three tabs of an order details pager for an Order: details, payment and a map page.
 * Each fragment is created on the first request for its tab and cached in a field, so repeated
 * getItem calls for a tab return the same instance while this adapter lives. The map tab picks
 * either a driver-tracking map or a plain map from the order's driver and status.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.yuborexpress.customer.R;

public class OrderDetailsPagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Fixed tab count; getItem and getPageTitle handle positions 0 to 2.
	 */
	final int PAGE_COUNT = 3;
	private Context context;
	Order order;

	private CompletedOrderDetailsFragment completedDetailsFragment;
	private ComplatedOrderPaymentDetailsFragment paymentFragment;
	private OpenOrderMapFragment mapFragment;
	private OpenOrderDriverTrackMapFragment driverTrackFragment;

	public OrderDetailsPagerAdapter(Context context, FragmentManager fm, Order order)
	{
		super(fm);
		this.context = context;
		this.order = order;
	}

	@Override
	public Fragment getItem(int position)
	{
		switch(position)
		{
			case 0:
				if(completedDetailsFragment == null)
				{
					completedDetailsFragment = CompletedOrderDetailsFragment.newInstance(order);
				}
				return completedDetailsFragment;

			case 1:
				if(paymentFragment == null)
				{
					paymentFragment = ComplatedOrderPaymentDetailsFragment.newInstance(order);
				}
				return paymentFragment;

			case 2:
				// Tracking needs a driver and one of ACCEPTED, ON_PICK_UP,
				// ARRIVED_TO_DELIVERY_ADDRESS or OUT_FOR_DELIVERY; a driver with OUT_FOR_DELIVERY
				// gets tracking, while an order with no driver gets the plain map.
				if(order.getDriver()!=null && (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP || order.getStatus().equals(OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) || order.getStatus().equals(OrderStatus.OUT_FOR_DELIVERY))){
					if(driverTrackFragment == null)
					{
						driverTrackFragment = OpenOrderDriverTrackMapFragment.newInstance(order);
					}
					return driverTrackFragment;
				}else {
					if (mapFragment == null) {
						mapFragment = OpenOrderMapFragment.newInstance(order);
					}
					return mapFragment;
				}
		}

		// Any position outside 0 to 2 gets a new details fragment that is not cached.
		return CompletedOrderDetailsFragment.newInstance(order);
	}

	@Override
	public int getCount()
	{
		return PAGE_COUNT;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		switch(position)
		{
			case 0:
				return context.getString(R.string.order_details);
			case 1:
				return context.getString(R.string.payment_details);
			case 2:
				return context.getString(R.string.order_map);
			default:
				// Any other position is titled as payment details.
				return context.getString(R.string.payment_details);
		}


	}
}
