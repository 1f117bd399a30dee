/*
 * Maps the four pager positions to a TransactionListPages value and a tab title. getItem builds a
 * new TransactionsChildFragment for the position's page. createTabView builds the tab view showing
 * the title and the count whose SelectItem name matches the page name.
 */
package com.miretor.wings.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TransactionListPages;
import com.yuborexpress.customer.R;

import java.util.List;

public class TransactionsFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Index-aligned with pages; both hold four entries, and the position indexes each.
     */
    private final int[] titleResIds = {
            R.string.pending_tab_title,
            R.string.collected_tab_title,
            R.string.withdrawable_tab_title,
            R.string.withdrawn_tab_title
    };
    /**
     * getCount returns this array's length, so it fixes the number of pages and tabs.
     */
    public TransactionListPages pages[] = new TransactionListPages[]{
            TransactionListPages.COD_TO_BE_COLLECTED,
            TransactionListPages.COD_COLLECTED,
            TransactionListPages.WITHDRAWABLE,
            TransactionListPages.WITHDRAWN,
    };


    private List<SelectItem> selectItems;

    public TransactionsFragmentPagerAdapter(Context context, FragmentManager fragmentManager, List<SelectItem> selectItems) {
        super(fragmentManager);
        this.context = context;
        this.selectItems = selectItems;
    }


    public View createTabView(final int position) {
        // Inflated without a parent because TabLayout attaches the view when the tab is added.
        View tabView = LayoutInflater.from(context).inflate(R.layout.transactions_tab_item, null);
        TextView tabTextView = (TextView) tabView.findViewById(R.id.tab_title);
        TextView amountTv = tabView.findViewById(R.id.cash_amount);


        // The first SelectItem whose name equals the page name supplies the count; with a
        // non-empty list and no match the amount keeps the layout's text, while a null or empty
        // list shows 0.
        if (null != selectItems && !selectItems.isEmpty()) {
            for (SelectItem selectItem : selectItems) {
                if (selectItem.getName().equals(pages[position].name())) {
                    amountTv.setText(selectItem.getId() + "");
                    break;
                }
            }
        } else {
            amountTv.setText("" + 0);
        }
        tabTextView.setText(titleResIds[position]);
        return tabView;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment on each call; FragmentPagerAdapter calls this only when no fragment for
        // the position is already in the manager.
        return new TransactionsChildFragment().setPages(pages[position]);
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
