/*
 * Adapts a list of DrawerMenuBean entries to list rows, drawing SectionItem entries as bold header
 * rows and every other entry as a plain title row in a different font. Each row's id is its
 * position, and getView inflates a fresh view on every call rather than reusing convertView.
 */
package com.miretor.wings.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.utility.TypefaceUtils;
import com.yuborexpress.customer.R;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter {
	
	
	/**
	 * Held as the caller's own list, not a copy, so rows follow what that list holds when the list
	 * view next asks for them.
	 */
	private ArrayList<DrawerMenuBean> items;
	private LayoutInflater inflater;
	

	public DrawerMenuAdapter(Context context, ArrayList<DrawerMenuBean> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry's runtime type picks the layout: SectionItem gets the header layout, anything
		// else the menu row layout.
		DrawerMenuBean curentItem = items.get(position);
		if (curentItem instanceof SectionItem) {
			SectionItem headerItem = (SectionItem)curentItem;
			
			View item = inflater.inflate(R.layout.list_item_section, null);
			
			// Header rows get null click and long-click listeners, are made non-long-clickable and
			// get a touch listener that returns false, so the touch is left to the view's own
			// handling.
			item.setOnClickListener(null);
			item.setOnLongClickListener(null);
			item.setLongClickable(false);
			
			item.setOnTouchListener((view, event) -> ignoreTouch(view, event));

			final TextView banner = (TextView)item.findViewById(R.id.list_item_section_text);
			banner.setText(headerItem.getTitle());
			TypefaceUtils.setTypeface("fonts/Roboto-Bold.ttf", banner);
			
			return item;
		} else {
			View item = inflater.inflate(R.layout.fragment_drawer_menu_comp, null);
			
			final TextView title = (TextView) item.findViewById(R.id.fragment_drawerMenu_comp_title);
			title.setText(curentItem.getTitle());
			TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", title);			
	
			return item;
		}
	}
	
	// Touch listener that never consumes the event
	private static boolean ignoreTouch(View v, MotionEvent event) {
		return false;
	}

}
