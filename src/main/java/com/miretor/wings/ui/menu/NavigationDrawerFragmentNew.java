/*
 * Builds and runs the side navigation drawer: a profile header with name, balances and a login
 * button, a version label, and a menu list whose rows depend on whether an account exists. The
 * host activity must implement NavigationDrawerCallbacks and call setUp with its DrawerLayout
 * before the toggle, open and close handling can work. Row clicks and the login button go through
 * selectItem, which records selectedPosition, checks the row, closes the drawer and notifies the
 * host. updateProfile fills the header and rebuilds the adapter once when the view is created and
 * again on each SessionEvent received through EventBus while the view exists.
 */
package com.miretor.wings.ui.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.data.User;
import com.miretor.wings.data.events.SessionEvent;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragmentNew extends DialogFragment implements Constants {
	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**************
	 * Views
	 ***************/
	private TextView totalBalanceView;
	private TextView availableBalanceView;
	private TextView versionInfoView;	
	private TextView profileNameView;
	private ViewGroup drawerContainer;
	private View loginButton;
	private View profileContent;

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks callbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle drawerToggle;

	private DrawerLayout drawerLayout;

	/**
	 * Navigation list
	 */
	private ListView navigationList;
	
	/**
	 * Menu adapter
	 */
	private DrawerMenuAdapter menuAdapter;
	
	/**
	 * Position of the selected menu item
	 */
	private int selectedPosition;

	/**
	 * Empty public constructor, which the framework uses when it recreates the fragment.
	 */
	public NavigationDrawerFragmentNew() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the last selected row after recreation; on a first start selectedPosition keeps
		// its default of 0.
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
		}

		// Indicate that this fragment would like to influence the set of
		// actions in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only looks views up here; listeners, texts and the adapter are set in onViewCreated,
		// which runs after this returns.
		View rootView = inflater.inflate(R.layout.fragment_drawer_menu_new, container, false);
		navigationList = (ListView) rootView.findViewById(R.id.navigation_list);
		
		ImageView profileImage = (ImageView) rootView.findViewById(R.id.profile_image);
		profileNameView = (TextView) rootView.findViewById(R.id.drawer_profile_name);
		totalBalanceView = (TextView) rootView.findViewById(R.id.drawer_profile_total_balance);
		availableBalanceView = (TextView) rootView.findViewById(R.id.drawer_profile_available_balance);
		versionInfoView = (TextView) rootView.findViewById(R.id.version_info);
		loginButton = rootView.findViewById(R.id.btn_login);
		profileContent = rootView.findViewById(R.id.profile_content);
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onViewCreated, so SessionEvent handling, which writes to
		// these views, stops once they are gone.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// EventBus throws if this object is already registered; the exception is printed and
			// the rest of view setup still runs.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		navigationList.setOnItemClickListener((p, v, pos, id) -> onItemClick(p, v, pos, id));
		navigationList.setDividerHeight(0);		
		
		String versionName = mPackageInfo.versionName;
		Integer profileNumber = (PreferenceUtils.getProfileNumber());
		// Profile numbers 1, 2 and 3 each get their own label prefix; any other number leaves the
		// version text as the layout set it.
		if (profileNumber == 1) {
			versionInfoView.setText(String.format("APP VERSION %s", versionName));
		} else if (profileNumber == 2) {
			versionInfoView.setText(String.format("QA APP VERSION %s", versionName));
		} else if (profileNumber == 3) {
			versionInfoView.setText(String.format("STAGING APP VERSION %s", versionName));
		}
		versionInfoView.setClickable(false);
		
		//loginout button
		loginButton.setOnClickListener((v) -> onLoginClick(v));
		updateProfile();
	}
	
	public void updateProfile() {
		User user = PreferenceUtils.getUser();

		// First and last name are joined by a space, skipping a null part: first name "Ana" with a
		// null last name gives "Ana " with a trailing space.
		StringBuilder name = new StringBuilder();
		if (user.getFirstName() != null) {
			name.append(user.getFirstName()).append(" ");
		}
		if (user.getLastName() != null) {
			name.append(user.getLastName());
		}
		profileNameView.setText(name.toString());

		// Each balance is converted to a double, formatted by ApiUtils.formatNumber and followed
		// by a space and the stored currency code.
		totalBalanceView.setText(
				ApiUtils.formatNumber(Double.valueOf(user.getTotalBalance()).doubleValue()) + " " + PreferenceUtils.getCurrencyCode());
		availableBalanceView.setText(ApiUtils.formatNumber(Double.valueOf(user.getAvailableBalance()).doubleValue()) + " "
				+ PreferenceUtils.getCurrencyCode());

		// With an account the login button is passed as gone and the profile content as shown;
		// without one it is the reverse.
		if (AccountUtils.hasAccount()) {
			ViewUtils.setGone(loginButton, true);
			ViewUtils.setGone(profileContent, false);
		} else {
			ViewUtils.setGone(loginButton, false);
			ViewUtils.setGone(profileContent, true);
		}

		// The adapter is rebuilt rather than refreshed so that buildMenuItems() checks
		// AccountUtils.hasAccount() again.
		createMenuAdapter();
		navigationList.setAdapter(menuAdapter);
	}

	/**
	 * The host calls this after its layout exists, since the drawer container is looked up in the
	 * activity by fragmentId; closeDrawer, onConfigurationChanged and the home button handling
	 * rely on the fields set here.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		drawerContainer =  (ViewGroup)getActivity().findViewById(fragmentId);
		
		this.drawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer opens
		this.drawerLayout.setDrawerShadow(R.drawable.ic_drawer_menu_shadow, Gravity.START);
		
		// Both description strings are the same app name resource. Opening or closing the drawer
		// invalidates the options menu, but only while the fragment is still added, since
		// getActivity() can otherwise be null.
		drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, com.synnapps.carouselview.R.string.app_name,
				com.synnapps.carouselview.R.string.app_name) {
			
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded()) {
					return;
				}

				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}
		};

		//toggle
		this.drawerLayout.post(() -> syncToggleState());
		// syncState is posted so it runs later on the UI thread, once the drawer has its state;
		// this listener keeps the toggle in step after that.
		this.drawerLayout.addDrawerListener(drawerToggle);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Attaching fails with ClassCastException unless the host implements
		// NavigationDrawerCallbacks; the reference lives until onDetach clears it, and selectItem
		// skips the callback while it is null.
		if (!(context instanceof NavigationDrawerCallbacks)) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}

		callbacks = (NavigationDrawerCallbacks) context;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Relies on drawerToggle having been created in setUp.
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// this method should delegate to the drawer menu
		if (item.getItemId() == android.R.id.home) {
			// The home button toggles the drawer; before setUp drawerLayout is null and the home
			// button finishes the activity instead. Either way the result comes from the
			// superclass.
			if (drawerLayout != null) {
				if (isDrawerOpen()) {
					drawerLayout.closeDrawer(drawerContainer);
				} else {
					drawerLayout.openDrawer(drawerContainer);
				}
			} else {
				getActivity().finish();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore the selection after recreation.
		outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
	}

	/**
	 * Entry point for the host: records and checks the row, then selectItem repeats that and also
	 * closes the drawer and notifies the host.
	 */
	public void setSelectItem(int position) {
		this.selectedPosition = position;
		navigationList.setItemChecked(selectedPosition, true);		
		selectItem(selectedPosition);
	}
	
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem(position);
	}
	
	private void onLoginClick(View view) {
		// Position 4 in the list from buildMenuItems is the my-profile row: 0 new booking, 1 my
		// orders, 2 promotions, 3 the account section header, 4 my profile.
		setSelectItem(4);
	}
	
	private void selectItem(int position) {
		// ArrayList.get throws IndexOutOfBoundsException for a position outside the current list,
		// which has 12 rows without an account and 15 with one.
		DrawerMenuBean selectedMenuItem = (DrawerMenuBean) menuAdapter.getItem(position);
		this.selectedPosition = position;
		if (navigationList != null) {
			navigationList.setItemChecked(position, true);
		}
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(drawerContainer);
		}
		if (callbacks != null) {
			callbacks.onNavigationDrawerItemSelected(position, selectedMenuItem);
		}		
	}

	public boolean isDrawerOpen() {
		// False before setUp, while drawerLayout is still null.
		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerContainer);
	}

	private void syncToggleState() {
		drawerToggle.syncState();
	}
	
	/**
	 * Creates menu array and places it into the adapter
	 */
	public void createMenuAdapter() {
		
		// The anonymous subclass replaces row drawing with newer layouts while the bean list and
		// getItem stay inherited; getContext() here resolves to the fragment's context, since
		// neither adapter class declares one.
		menuAdapter = new DrawerMenuAdapter(getActivity(), buildMenuItems()){
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				DrawerMenuBean currentItem = (DrawerMenuBean) getItem(position);
				
				if (currentItem instanceof IconBeanItem) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_drawer_menu_comp_new, parent, false);
					LinearLayout item = convertView.findViewById(R.id.menu_item_background);
					ImageView menuIcon = convertView.findViewById(R.id.menu_item_icon);
					TextView menuTitle = convertView.findViewById(R.id.menu_item_title);
					
					// selectedPosition is read from the fragment when the row is drawn, so only
					// the row matching the latest selection is marked selected.
					item.setSelected((selectedPosition == position) ? true : false);
					menuIcon.setImageResource(((IconBeanItem) currentItem).getIcon());
					menuTitle.setText(currentItem.getTitle());
					menuTitle.setSelected(true);
					
				} else if (currentItem instanceof SectionItem) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_section_new, parent, false);
					TextView itemTitle = convertView.findViewById(R.id.menu_section_title);
					
					// A SectionItem built with a null title becomes a spacer row with its title
					// hidden.
					if(currentItem.getTitle() == null) {
						itemTitle.setVisibility(View.GONE);
					} else {
						itemTitle.setVisibility(View.VISIBLE);
						itemTitle.setText(currentItem.getTitle());
					}
					
					convertView.setOnClickListener(null);
					convertView.setOnLongClickListener(null);
					convertView.setLongClickable(false);
					// Section rows get null click and long-click listeners and a touch listener
					// that returns false, leaving the touch to the view's own handling.
					convertView.setOnTouchListener((view, event) -> ignoreTouch(view, event));
				}
				
				// Rows that are neither IconBeanItem nor SectionItem return the convertView passed
				// in, unchanged.
				return convertView;
			}
			private static boolean ignoreTouch(View v, MotionEvent event) {
				return false;
			}
		};
	}
	
	/**
	 * Order matters: the positions used by selectItem, setSelectItem and onLoginClick are indexes
	 * into this list, section rows included.
	 */
	private ArrayList<DrawerMenuBean> buildMenuItems() {
		ArrayList<DrawerMenuBean> menuItems = new ArrayList<DrawerMenuBean>();
		
		menuItems.add(new IconBeanItem(getString(R.string.new_booking), R.drawable.ic_menu_new_booking, 1));
		menuItems.add(new IconBeanItem(getString(R.string.my_orders), R.drawable.ic_menu_my_orders, 2));

		menuItems.add(new IconBeanItem(getString(R.string.promotions), R.drawable.ic_menu_promotions, 18));
		menuItems.add(new SectionItem(getString(R.string.account)));
		menuItems.add(new IconBeanItem(getString(R.string.my_profile), R.drawable.ic_menu_my_profile, 3));
		menuItems.add(new IconBeanItem(getString(R.string.language_title), R.drawable.ic_menu_language, 4));
		menuItems.add(new IconBeanItem(getString(R.string.transactions), R.drawable.ic_menu_transactions, 17));

		menuItems.add(new SectionItem(getString(R.string.contact)));
		menuItems.add(new IconBeanItem(getString(R.string.customer_support), R.drawable.ic_menu_customer_support, 9));
		menuItems.add(new SectionItem(null));
		menuItems.add(new IconBeanItem(getString(R.string.about_anymove), R.drawable.ic_menu_about, 11));
		menuItems.add(new IconBeanItem(getString(R.string.share_app), R.drawable.ic_menu_share, 12));

		// Settings, a spacer and log out are appended only with an account, so a rebuild after a
		// session change adds or drops these three rows at the end without shifting earlier
		// positions.
		if (AccountUtils.hasAccount()) {
			menuItems.add(new IconBeanItem(getString(R.string.settings), R.drawable.ic_menu_settings, 13));
			menuItems.add(new SectionItem(null));
			menuItems.add(new IconBeanItem(getString(R.string.log_out), R.drawable.ic_menu_logout, 14));
		}

		return menuItems;
	}	
	
	public int getCurrentSelectedItemPosition() {
		return selectedPosition;
	}	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SessionEvent event) {
		updateProfile();
	}	
	
	public void closeDrawer() {
		// Unlike selectItem there is no null check here, so setUp must have run first.
		drawerLayout.closeDrawer(drawerContainer);
	}
}
