/*
 * Card view with a title and a description that, once its XML children are inflated, adds the
 * fetch_item_view layout, binds the two text views and applies the medium font to the title and
 * the regular font to the description.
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
import butterknife.R;

public class FetchItemView extends LinearLayout {

    @BindView(R.id.title)
    TextView title;

    @BindView(com.yuborexpress.customer.R.id.tv_desc)
    TextView tvDesc;

    /**
     * Constructors chain to the three-argument form; content is added in onFinishInflate.
     */
    public FetchItemView(Context context) {
        this(context, null);
    }

    public FetchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FetchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FetchItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflate must come before bind, since the bound ids live in this layout.
        LinearLayout.inflate(getContext(), com.yuborexpress.customer.R.layout.fetch_item_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvDesc);
    }
}
