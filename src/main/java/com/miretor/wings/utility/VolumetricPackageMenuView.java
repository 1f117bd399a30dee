/*
 * Shows a single title in a LinearLayout. Once XML inflation finishes, it inflates a fixed layout
 * into itself, binds the title TextView from it and applies an asset font. The constructors only
 * chain to LinearLayout, so setTitle called before onFinishInflate finds title still null.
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

public class VolumetricPackageMenuView extends LinearLayout {


    @BindView(R.id.title)
    TextView title;

    public VolumetricPackageMenuView(Context context) {
        // The shorter constructors delegate with null attributes and a zero default style.
        this(context, null);
    }

    public VolumetricPackageMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumetricPackageMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VolumetricPackageMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), com.yuborexpress.customer.R.layout.volum_package_menu_view, this);
        ButterKnife.bind(this);
        // applyTypeface skips a null view, and TypefaceUtils' cache loads the font only once per
        // path.
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", title);
    }

    public void setTitle(String title1) {
        title.setText(title1);
    }
}
