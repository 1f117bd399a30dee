/*
 * Builds its whole layout in code in onCreate: a ViewPager filling the free height, a one-pixel
 * divider, and a bottom bar. A subclass passes its pages to setOnboardPagesReady after onCreate.
 * That installs an adapter that builds each page view on demand, then calls showPosition(0).
 * showPosition redraws the dots, the Next or Done label and the screen background on each page
 * change and each indicator colour change. Advancing past the last page ends in the subclass's
 * onFinish, and Skip ends in onSkip.
 */
package com.miretor.wings.ui.onboard;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable onboarding pages over a bar with Skip, one dot per page and Next (Done on the last
 * page). Skip calls onSkip, Done calls onFinish. With the floating button enabled, a round button
 * takes Next's place.
 */
public abstract class OnboardActivity extends AppCompatActivity {
    private ViewPager pager;
    private LinearLayout dots;
    private View divider;
    private Button skipButton;
    private Button nextButton;
    private FloatingActionButton floatingButton;
    /**
     * Starts empty so next and showPosition work before pages are given. With no pages, next sees
     * 0 < -1 as false and calls onFinish.
     */
    private List<OnBoardPages> pages = new ArrayList<>();
    /**
     * The indicator colours are colour resource ids, resolved through ContextCompat.getColor when
     * the dots are drawn.
     */
    private int activeIndicatorColor = android.R.color.white;
    private int inactiveIndicatorColor = android.R.color.darker_gray;

    public abstract void onSkip();

    public abstract void onFinish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        // Zero height with weight 1 lets the pager take whatever height the divider and the bar
        // leave.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        divider = new View(this);
        divider.setBackgroundColor(Color.LTGRAY);
        // The divider is 1 raw pixel high, not 1dp.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        skipButton = new Button(this, null, android.R.attr.borderlessButtonStyle);
        skipButton.setText(R.string.onboard_skip);
        skipButton.setOnClickListener(v -> onSkip());
        bar.addView(skipButton);
        dots = new LinearLayout(this);
        dots.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives the dots all the room between Skip and Next.
        bar.addView(dots, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        nextButton = new Button(this, null, android.R.attr.borderlessButtonStyle);
        nextButton.setOnClickListener(v -> next());
        bar.addView(nextButton);
        floatingButton = new FloatingActionButton(this);
        floatingButton.setImageResource(android.R.drawable.ic_media_play);
        floatingButton.setContentDescription(getString(R.string.onboard_next));
        floatingButton.setOnClickListener(v -> next());
        // Hidden until setFloatingButtonEnabled(true) swaps it in for Next.
        floatingButton.setVisibility(View.GONE);
        bar.addView(floatingButton);
        root.addView(bar);
        setContentView(root);
        // Must come after both buttons exist, because it sets their text colour.
        setButtonsDarkened(true);

        // The listener does not report the first page. That is why setOnboardPagesReady calls
        // showPosition(0) itself.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    private void next() {
        // With 3 pages, Next advances from index 0 and 1. On index 2, 2 < 2 is false, so onFinish
        // runs.
        if (pager.getCurrentItem() < pages.size() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            onFinish();
        }
    }

    private void showPosition(int position) {
        nextButton.setText(position < pages.size() - 1 ? R.string.onboard_next : R.string.onboard_finish);
        // Each dot is 8dp with 4dp margins on both sides, so each takes 16dp. At a density of 3,
        // size is 24px and each margin 12px.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        // The dots are rebuilt on every call, so their count follows pages.size() and only the dot
        // at position gets the active colour.
        dots.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(this, i == position ? activeIndicatorColor : inactiveIndicatorColor));
            View view = new View(this);
            view.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(view, lp);
        }
        // Guards pages.get(position), which would throw on an empty list. The pager's parent is
        // the root, so the whole screen takes the page's background colour.
        if (!pages.isEmpty()) {
            ((View) pager.getParent()).setBackgroundColor(ContextCompat.getColor(this, pages.get(position).backgroundColor));
        }
    }

    public void setOnboardPagesReady(List<OnBoardPages> pages) {
        // The list is kept by reference, and the adapter reads this field on every call.
        this.pages = pages;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return OnboardActivity.this.pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page view is built each time the pager asks for one and removed in
                // destroyItem. The view itself is the key object, which matches the identity check
                // in isViewFromObject.
                View page = createPage(OnboardActivity.this.pages.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        showPosition(0);
    }

    private View createPage(OnBoardPages page) {
        // 24dp padding. The description's top gap is half of it.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(ContextCompat.getColor(this, page.backgroundColor));
        ImageView image = new ImageView(this);
        image.setImageResource(page.imageResourceId);
        // Zero, the field's default, means no shape is set behind the image.
        if (page.imageBgResourceId != 0) image.setBackgroundResource(page.imageBgResourceId);
        image.setPadding(padding, padding, padding, padding);
        layout.addView(image);
        layout.addView(text(page.titleResId, page.titleColor, 24, padding));
        layout.addView(text(page.descriptionResId, page.descriptionColor, 16, padding / 2));
        return layout;
    }

    private TextView text(int textResId, int colorResId, int sizeSp, int topPadding) {
        TextView text = new TextView(this);
        text.setText(textResId);
        text.setTextColor(ContextCompat.getColor(this, colorResId));
        // setTextSize(float) takes sp, so titles are 24sp and descriptions 16sp.
        text.setTextSize(sizeSp);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, topPadding, 0, 0);
        return text;
    }

    public void setActiveIndicatorColor(int colorResId) {
        activeIndicatorColor = colorResId;
        // Redraws at the current item so the new colour shows at once. Before pages exist, the
        // loop draws nothing and the background is left alone.
        showPosition(pager.getCurrentItem());
    }

    public void setInactiveIndicatorColor(int colorResId) {
        inactiveIndicatorColor = colorResId;
        showPosition(pager.getCurrentItem());
    }

    public void setButtonsDarkened(boolean darkened) {
        // Black text suits light page backgrounds and white text dark ones. This covers Skip and
        // Next, not the floating button.
        int color = darkened ? Color.BLACK : Color.WHITE;
        skipButton.setTextColor(color);
        nextButton.setTextColor(color);
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setFloatingButtonEnabled(boolean enabled) {
        // The two advance controls are swapped so only one is visible at a time.
        floatingButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }
}
