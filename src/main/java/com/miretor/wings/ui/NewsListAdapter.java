package com.miretor.wings.ui;

import android.view.LayoutInflater;

import com.miretor.wings.data.News;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;
import com.yuborexpress.customer.R;

import java.util.List;

public class NewsListAdapter extends SingleTypeAdapter<News> {


    /**
     * The list is handed to setItems.
     */
    public NewsListAdapter(LayoutInflater inflater, List<News> places) {
        super(inflater, R.layout.news_list_item);

        setItems(places);
    }

    @Override
    protected void populate(int position, News item) {
        // Index 0 is tv_title, 1 tv_date_time and 2 tv_desc, following the order in
        // getChildViewIds. A news item holds only its name, which is the title.
        setText(0, item.getName());
        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", getTextView(0));
        TypefaceUtils.setTypeface("fonts/Roboto-Bold.ttf", getTextView(1));
        TypefaceUtils.setTypeface("fonts/Roboto-Light.ttf", getTextView(2));
    }

    @Override
    protected int[] getChildViewIds() {
        // Changing this order shifts the indexes used in populate.
        return new int[]{R.id.tv_title, R.id.tv_date_time, R.id.tv_desc};
    }
}
