/*
 * Expandable panel for picking a package option between two countries. Tapping the title hides the
 * keyboard, fetches the menu from PublicService in the background for the current from and to
 * countries and toggles the content open; results fill a list whose rows highlight the selected
 * item. Picking a row toggles the content and reports the choice through the listener, and a
 * result with exactly one option is reported at once without showing the list. Layout, bindings
 * and the injected service are set up in onFinishInflate, so the view has to come from XML
 * inflation before other methods run.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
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

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.international.CountryInterItem;
import com.squareup.picasso.Picasso;
import com.transitionseverywhere.extra.Scale;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PackageMenuView extends ExpandableLinearLayout {
    @BindView(R.id.title)
    TextView title;

    @Inject
    PublicService publicService;

    @BindView(R.id.content)
    LinearLayout content;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private ArrayAdapter<PackageMenuItem> adapter;
    private CountryInterItem fromCountry;
    private CountryInterItem toCountry;
    /**
     * setItems reports a single-item result through this listener, so it has to be set before any
     * fetch completes.
     */
    private PackageMenuView.OnPackageMenuListener listener;
    /**
     * Kept across refills; any row whose id equals its id is drawn selected.
     */
    private PackageMenuItem selectedItem;

    public PackageMenuView(Context context) {
        this(context, null);
    }

    /**
     * Without a listener the choice is stored but the content is not toggled; with one, the
     * content is toggled before the listener is told.
     */
    private void onItemClick(AdapterView adapterView, View view, int i, long l) {
        selectedItem = (PackageMenuItem) adapterView.getItemAtPosition(i);
        if (listener != null) {
            toggleLayout(content);
            listener.onPackageSelected(selectedItem);
        }
    }

    public void fetchItems() {
        // Shown now and hidden again in onSuccess or onException.
        ViewUtils.setGone(progressBar, false);
        new MyRoboAsyncTask<List<PackageMenuItem>>(getContext()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            public List<PackageMenuItem> call() throws IOException, JSONException {
                // 229 is the fallback origin country id; a destination equal to it is not sent
                Long fromCountryId = 229L;
                // Without a from country the default id above is used; without a to country the
                // destination goes out as null.
                if (fromCountry != null) {
                    fromCountryId = fromCountry.getCountryId();
                }
                Long toCountryId = null;
                if (toCountry != null) {
                    toCountryId = toCountry.getCountryId();
                }
                // Only a destination of 229 that also equals the origin is dropped. Example: from
                // 229 to 229 sends (229, null), while from 12 to 12 is sent unchanged.
                if (fromCountryId != null && toCountryId != null && toCountryId.equals(229L) && fromCountryId.equals(toCountryId)) {
                    toCountryId = null;
                }
                return publicService.getPackageMenu(fromCountryId, toCountryId);
            }

            @Override
            protected void onSuccess(List<PackageMenuItem> items) {
                super.onSuccess(items);
                ViewUtils.setGone(progressBar, true);
                // A network or JSON failure goes to onException instead, so setItems is not
                // reached and the list keeps its old rows.
                PackageMenuView.this.setItems(items);
            }
        }.execute();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the child layout into this view itself, which must happen before
        // ButterKnife.bind can find title, content, listView and progress_bar.
        LinearLayout.inflate(getContext(), R.layout.package_menu_view, this);

        ButterKnife.bind(this);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);
        // Skipped in the layout editor preview, where publicService therefore stays null.
        if (!isInEditMode()) {
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        }
        adapter = new ArrayAdapter<PackageMenuItem>(getContext(), R.layout.package_menu_item_view) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // Rows are recycled, so every property below is set on both branches and a reused
                // row carries nothing over from its previous item.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.package_menu_item_view, parent, false);
                }
                PackageMenuItem item = getItem(position);
                LinearLayout background = view.findViewById(R.id.background);
                ImageView ivImage = view.findViewById(R.id.ivImage);
                TextView tvName = view.findViewById(R.id.tvName);
                background.setBackgroundResource(R.drawable.service_list_item_selector_new);
                // Selection is matched by id rather than by object, so it survives a refill with
                // new objects for the same items.
                if (selectedItem != null && item.getId().equals(selectedItem.getId())) {
                    background.setSelected(true);
                } else {
                    background.setSelected(false);
                }

                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    Picasso.with(this.getContext())
                            .load(item.getImageUrl())
                            .into(ivImage);
                } else {
                    ivImage.setImageResource(R.drawable.empty);
                }

                tvName.setText(item.getTitle());
                TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", tvName);
                return view;
            }
        };

        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((adapterView, view, i, l) -> onItemClick(adapterView, view, i, l));
    }

    @OnClick(R.id.title)
    public void open(View view) {
        ApiUtils.hideKeyboard(PackageMenuView.this);
        fetchItems();
        // expanded, inherited from ExpandableLinearLayout, is reset to false before toggleLayout,
        // whatever state an earlier tap left it in.
        expanded = false;
        toggleLayout(content);
    }

    public void setItems(List<PackageMenuItem> items) {
        // One option is chosen and reported at once, and the list is neither refilled nor shown.
        // Example: 1 item goes to the listener; 3 items replace the rows and reveal the list; null
        // keeps the old rows but still reveals the list.
        if (items != null && items.size() == 1) {
            selectedItem = items.get(0);
            listener.onPackageSelected(selectedItem);
        } else {
            if (items != null) {
                adapter.clear();
                adapter.addAll(items);
            }
            TransitionManager.beginDelayedTransition(PackageMenuView.this, new Scale());
            ViewUtils.setGone(listView, false);
            ApiUtils.setListViewHeightBasedOnChildren(listView);
        }
    }

    /**
     * Picking the same destination again (equal country id) calls setItems(null), which re-shows
     * the current rows without refetching; a new destination only takes effect on the next fetch.
     */
    public void setToCountry(CountryInterItem toCountry) {
        if (this.toCountry != null && this.toCountry.getCountryId().equals(toCountry.getCountryId())) {
            setItems(null);
        }
        this.toCountry = toCountry;
    }

    public PackageMenuView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PackageMenuView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @TargetApi(value = 21)
    public PackageMenuView(Context context, AttributeSet attributeSet, int i, int i1) {
        super(context, attributeSet, i, i1);
    }

    public void setFromCountry(CountryInterItem fromCountry) {
        this.fromCountry = fromCountry;
    }

    public void setListener(OnPackageMenuListener listener) {
        this.listener = listener;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public interface OnPackageMenuListener {
        void onPackageSelected(PackageMenuItem item);
    }
}
