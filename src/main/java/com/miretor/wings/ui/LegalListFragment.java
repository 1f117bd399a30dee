/*
 * Shows a fixed list of six legal menu entries in the ItemListFragment list. Its loader builds the
 * entries from string resources with ids 1 to 6, with no network request, and the base class
 * pushes them into a LegalListAdapter; any loader error shows the generic error string.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

public class LegalListFragment extends ItemListFragment<DrawerMenuBean> {

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated, which assigns emptyText; called earlier, it would be null
        // and the text skipped.
        setEmptyText(R.string.empty);
    }

    @Override
    protected int getErrorMessageRes(Exception exception) {
        return R.string.error;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position,
                                long id) {
        DrawerMenuBean legal = (DrawerMenuBean) l.getItemAtPosition(position);
    }

    @Override
    public Loader<List<DrawerMenuBean>> onCreateLoader(int id, Bundle args) {
        // loadData ignores args and the forceRefresh flag, so each load or refresh rebuilds the
        // same six entries.
        return new ThrowableLoaderNoAuthenticated<List<DrawerMenuBean>>(getActivity(), items) {
            @Override
            public List<DrawerMenuBean> loadData() {
                List<DrawerMenuBean> menu = new ArrayList<>();
                // getString resolves through the fragment, so the fragment must be attached when
                // the loader runs.
                menu.add(new DrawerMenuBean(getString(R.string.terms_of_use), 1));
                menu.add(new DrawerMenuBean(getString(R.string.contractual_agreement), 2));
                menu.add(new DrawerMenuBean(getString(R.string.privacy_policy), 3));
                menu.add(new DrawerMenuBean(getString(R.string.security_policy), 4));
                menu.add(new DrawerMenuBean(getString(R.string.copyright), 5));
                menu.add(new DrawerMenuBean(getString(R.string.better_partner_guidelines), 6));

                return menu;
            }
        };
    }

    @Override
    protected SingleTypeAdapter<DrawerMenuBean> createAdapter(List<DrawerMenuBean> items) {
        // getActivity must be non-null here; the base class calls this from onViewCreated through
        // setupAdapter, while the fragment is attached.
        return new LegalListAdapter(getActivity().getLayoutInflater(), items);
    }

}
