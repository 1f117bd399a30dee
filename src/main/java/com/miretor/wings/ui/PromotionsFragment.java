/*
 * Shows the user's promotion codes as a paged carousel with a row of dot indicators, or an error
 * panel when loading fails or there is nothing to show. onViewCreated binds the views, lays out
 * the pager so neighbouring pages peek in, and starts loadPromotions. The task's callbacks switch
 * visibility between the pager layout and the error layout; on success they fill a fresh adapter
 * and rebuild the dots through updatePagination. The fragment also listens to its own pager:
 * scrolling rescales the pages on either side, a page change moves the selected dot, and tapping a
 * dot jumps to the page index stored in its tag.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.ui.user.GetUserPromotionsTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

import java.util.List;

public class PromotionsFragment extends DialogFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.connection_failed_layout)
    RelativeLayout connectionFailed;
    @BindView(R.id.view_pager_layout)
    LinearLayout viewPagerLayout;
    @BindView(R.id.try_again_button)
    Button tryAgainButton;
    @BindView(R.id.promotions_view_pager)
    ViewPager viewPager;
    @BindView(R.id.promotions_pagination)
    LinearLayout paginationLayout;
    @BindView(R.id.error_text)
    TextView errorText;

    private PromotionsPagerAdapter pagerAdapter;
    private DisplayMetrics displayMetrics;

    /**
     * Each dot carries its page index as an Integer tag, set in updatePagination; the cast unboxes
     * that tag, so a view without one would fail here.
     */
    private View.OnClickListener paginationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            viewPager.setCurrentItem(position);
        }
    };


    /**
     * Calling get() is what starts the task. A failure shows the error panel and leaves the retry
     * button as it was. An empty result shows the error panel with retry hidden and a
     * no-promotions message.
     */
    private void loadPromotions() {
        new GetUserPromotionsTask(userService,getActivity(),true) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                viewPagerLayout.setVisibility(View.GONE);
                connectionFailed.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            @Override
            protected void onSuccess(List<PromoCod> promoCods) {
                super.onSuccess(promoCods);
                ((WingApplication) PromotionsFragment.this.getActivity().getApplication()).setPromotionsLoaded(true);
                if(promoCods.size()==0)
                {
                    viewPagerLayout.setVisibility(View.GONE);
                    connectionFailed.setVisibility(View.VISIBLE);
                    tryAgainButton.setVisibility(View.GONE);
                    errorText.setText(R.string.you_dont_have_promotions);
                }
                else {
                    // If the list contains the code "FIRSTFREE" while the FIRSTFREE preference is
                    // off, the result is shown as if there were no promotions, and the pager is
                    // never filled, even when other codes are present.
                    for (PromoCod promoCod : promoCods)
                        if ("FIRSTFREE".equals(promoCod.getCode())) {
                            if(!PreferenceUtils.isFirstFree()) {
                                viewPagerLayout.setVisibility(View.GONE);
                                connectionFailed.setVisibility(View.VISIBLE);
                                tryAgainButton.setVisibility(View.GONE);
                                errorText.setText(R.string.you_dont_have_promotions);
                                return;
                            }
                    }
                    // This new adapter replaces the one created in onViewCreated. From here on,
                    // pagination and page scaling read this instance.
                    pagerAdapter = new PromotionsPagerAdapter(getChildFragmentManager());
                    pagerAdapter.setItems(promoCods);
                    viewPager.setAdapter(pagerAdapter);
                    updatePagination();
                    viewPagerLayout.setVisibility(View.VISIBLE);
                    connectionFailed.setVisibility(View.GONE);
                }
            }
        }.get();
    }


    /**
     * Builds one dot per adapter page: an 8 dp square with 4 dp left and right margins, converted
     * with the screen metrics (at density 2.0 that is 16 px with 8 px margins). Each view is added
     * first, so getLayoutParams returns the LinearLayout params the parent assigned. The dot for
     * the pager's current item starts out selected. displayMetrics must already be set, as
     * onViewCreated does before loading.
     */
    private void updatePagination() {
        paginationLayout.removeAllViews();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            View view = new View(getActivity());
            paginationLayout.addView(view);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
            int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            layoutParams.leftMargin = margins;
            layoutParams.rightMargin = margins;
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.promotions_pagination_selector);
            view.setTag(i);

             view.setSelected(i == viewPager.getCurrentItem());
            view.setOnClickListener(paginationClickListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promotions_layout, container, false);
    }

    /**
     * Hides only the error panel; the pager layout stays hidden until a load succeeds.
     */
    private void onTryAgainClicked(View v) {
        connectionFailed.setVisibility(View.GONE);
        loadPromotions();
    }

    /**
     * While the user drags from page position toward position + 1, the current page shrinks from
     * 1.0 to 0.7 and the next page grows from 0.7 to 1.0; at an offset of 0.5, both pages get
     * 0.85. FragmentPagerAdapter.instantiateItem returns the fragment already attached for a page,
     * so no new fragment is created. The bounds check skips the next page when position is the
     * last one.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (0 <= positionOffset && positionOffset <= 1) {
            float scaleFactor = 0.7f + 0.3f * positionOffset;

            ((PromotionsChildFragment) pagerAdapter.instantiateItem(viewPager, position)).setScaleFactor(1 - 0.3f * positionOffset);
            if (position < pagerAdapter.getCount() - 1) {
                ((PromotionsChildFragment) pagerAdapter.instantiateItem(viewPager, position + 1))
                        .setScaleFactor(scaleFactor);
            }
        }
    }

    /**
     * Selects only the dot at the new index. This depends on the dots being in page order, as
     * updatePagination adds them.
     */
    @Override
    public void onPageSelected(int position) {
        int count = paginationLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            paginationLayout.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        displayMetrics = getResources().getDisplayMetrics();

        pagerAdapter = new PromotionsPagerAdapter(getChildFragmentManager());
        // A negative 20 dp page margin pulls the pages together. With 40 dp side padding and
        // clipToPadding off, parts of the neighbouring pages show at both edges.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        final int sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics);
        final int verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);

        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(-pageMargin);
        viewPager.setPadding(sideMargin, verticalMargin, sideMargin, verticalMargin);

        // Keeps up to five pages on each side alive, so the scale set in onPageScrolled applies to
        // fragments that stay attached.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(this);

        tryAgainButton.setOnClickListener(v -> onTryAgainClicked(v));
        // The metrics, adapter and listener are all set before the load starts, because the load
        // callbacks and the scrolling code use them.
        loadPromotions();
    }

}
