/*
 * Shows a swipeable set of zoomable images loaded from URLs, with a dot indicator and a toolbar
 * whose up button goes back. onCreate inflates the layout, binds the pager and indicator, reads
 * the URL list from the intent extra "order" and the title from "title", then builds the pager.
 * The inner adapter inflates one page per URL and has Picasso load the image in the background,
 * showing a spinner until the load succeeds or fails. Page selection is forwarded to the indicator
 * so its filled dot follows the pager.
 */
package com.miretor.wings.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.utility.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.yuborexpress.customer.R;

import java.util.List;

public class ImageViewActivity extends DialogFragmentActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.advertImage)
    protected com.miretor.wings.utility.ViewPager pager;
    @BindView(R.id.pageIndicator)
    protected CirclePageIndicator pageIndicator;

    protected List<String> imageUrls;

    private void setupPager() {
        pager.setAdapter(new ImagePagerAdapter(imageUrls));
        // With 0 or 1 URLs the indicator is hidden, and with 3 it shows. A null list fails the
        // first test, so the indicator stays visible while the adapter reports zero pages.
        if (imageUrls != null && imageUrls.size() < 2) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
        pageIndicator.setPageColor(Color.BLACK);
        pageIndicator.setStrokeColor(Color.BLACK);
        pageIndicator.setFillColor(Color.WHITE);
        pageIndicator.setViewPager(pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unspecified orientation lets the system decide, so the viewer can rotate even if
        // other screens are fixed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.full_image_view);
        // Binding must come after setContentView, because the pager and indicator are looked up in
        // the content view just set.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // If the extra is absent the list is null. getCount turns that into zero pages instead of
        // failing.
        imageUrls = getIntent().getStringArrayListExtra("order");
        String title=getStringExtra("title");
        getSupportActionBar().setTitle(title);
        setupPager();
        // The listener set here receives page selections and passes them on through
        // onPageSelected.
        pager.setOnPageChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back key and closes the viewer.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pageIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> imageUrls;

        private LayoutInflater inflater;

        ImagePagerAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager rather than a NullPointerException.
            return imageUrls != null ? imageUrls.size() : 0;
        }

        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {
            // attachToRoot is false because the page is added to the container by hand further
            // down.
            View imageLayout = inflater.inflate(R.layout.item_pager_image_zoomable, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            view.setFocusableInTouchMode(true);
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
            progressBar.setVisibility(View.VISIBLE);
            // Both callbacks hide the spinner, so it disappears whether the image arrives or the
            // load fails.
            Picasso.with(getApplicationContext()).load(imageUrls.get(position)).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                }
            });
            // The page is added at index 0, and the ViewPager itself positions each child by its
            // page position.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the layout that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated layout is both the page view and its key, so equality matches a view to
            // its page.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so pages are rebuilt from the URL list after recreation.
            return null;
        }

    }

}
