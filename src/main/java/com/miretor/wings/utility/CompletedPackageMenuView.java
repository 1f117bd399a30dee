/*
 * Shows a package menu entry as a row: once XML inflation finishes, it inflates its layout, binds
 * a trip-type label and a title with ButterKnife, and sets a font on both. setItem then copies a
 * PackageMenuItem's title into the bound title view, so it depends on onFinishInflate having run
 * first.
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

import com.miretor.wings.data.PackageMenuItem;

public class CompletedPackageMenuView extends LinearLayout {
    @BindView(com.yuborexpress.customer.R.id.tv_trip_type)
    TextView tvTripType;
    @BindView(R.id.title) TextView title;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children must be attached here before bind, because bind resolves them by id inside this
        // view.
        inflate(getContext(), com.yuborexpress.customer.R.layout.c_package_menu_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvTripType, title);
    }

    public CompletedPackageMenuView(Context context) {
        this(context, null);
    }

    /**
     * packageItem must be non-null, since it is used without a check.
     */
    public void setItem(PackageMenuItem packageItem) {
        this.title.setText(packageItem.getTitle());
    }

    /**
     * Chains with style attribute 0, so no default style attribute is applied.
     */
    public CompletedPackageMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedPackageMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedPackageMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

}
