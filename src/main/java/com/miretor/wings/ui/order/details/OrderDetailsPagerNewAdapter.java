/*
 * Supplies the three tabs for OrderNew orders shown by OrderDetailsActivityNew: details, payment
 * and a map page. Fragments are created on the first request for each tab and cached in fields.
 * Because the activity builds a new adapter on every render, this cache lasts only until the next
 * render. The map tab picks a driver-tracking map or a plain map from the order's driver and
 * status.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.yuborexpress.customer.R;

public class OrderDetailsPagerNewAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Fixed tab count; getItem and getPageTitle handle positions 0 to 2.
	 */
	final int PAGE_COUNT = 3;
	private Context context;
	OrderNew order;

	private ComplatedOrderDetailsNewFragment completedDetailsFragment;
	private ComplatedOrderPaymentDetailsNewFragment paymentFragment;
	private OpenOrderMapNewFragment mapFragment;
	private OpenOrderDriverTrackMapNewFragment driverTrackFragment;

	public OrderDetailsPagerNewAdapter(Context context, FragmentManager fm, OrderNew order)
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
					completedDetailsFragment = ComplatedOrderDetailsNewFragment.newInstance(order);
				}
				return completedDetailsFragment;

			case 1:
				if(paymentFragment == null)
				{
					paymentFragment = ComplatedOrderPaymentDetailsNewFragment.newInstance(order);
				}
				return paymentFragment;

			case 2:
				// Tracking needs a driver and one of ACCEPTED, ON_PICK_UP,
				// ARRIVED_TO_DELIVERY_ADDRESS or OUT_FOR_DELIVERY; a driver with ON_PICK_UP gets
				// tracking, while an order with no driver gets the plain map.
				if(order.getDriver()!=null && (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP || order.getStatus().equals(OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) || order.getStatus().equals(OrderStatus.OUT_FOR_DELIVERY))){
					if(driverTrackFragment == null)
					{
						driverTrackFragment = OpenOrderDriverTrackMapNewFragment.newInstance(order);
					}
					return driverTrackFragment;
				}else {
					if (mapFragment == null) {
						mapFragment = OpenOrderMapNewFragment.newInstance(order);
					}
					return mapFragment;
				}
		}

		// Any position outside 0 to 2 gets a new details fragment that is not cached.
		return ComplatedOrderDetailsNewFragment.newInstance(order);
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
