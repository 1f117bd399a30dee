/*
 * Shows one fetch item as a row: once XML inflation finishes, it inflates its own layout, binds
 * three text views with ButterKnife and sets a font on them. setFetchItem then writes the item's
 * name and shop name into two of those views, so it relies on onFinishInflate having bound the
 * fields first.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.FetchItem;
import com.yuborexpress.customer.R;

public class CompletedFetchItemView extends LinearLayout {
    @BindView(butterknife.R.id.title) TextView title;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.tv_trip_type) TextView tvTripType;

    /**
     * The item is stored even when null; a null item skips the updates, so the views keep the text
     * from any earlier item.
     */
    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
        if (fetchItem != null) {
            title.setText(fetchItem.getName());
            description.setText(fetchItem.getShopName());
        }
    }

    private FetchItem fetchItem;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passing this as root attaches the layout's children to this view, which must happen
        // before ButterKnife.bind looks them up by id.
        inflate(getContext(), R.layout.c_fetch_item_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",tvTripType,title,description);
    }

    /**
     * Every constructor chains to the three-argument form, and none adds children; content is
     * added only in onFinishInflate.
     */
    public CompletedFetchItemView(Context context) {
        this(context,null);
    }

    public CompletedFetchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedFetchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedFetchItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

}
