/*
 * Shows a swipeable gallery of the photos passed as a JSON array string in the "photos" extra,
 * starting at the "index" extra. PhotoAdapter builds one page per array element and loads its
 * "PictureUrl" through PicassoUtil while a progress bar spins. The page-change listener keeps
 * currentIndex and the "n/total" title in step.
 */
package com.zendenor.highpin.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.PicassoUtil;

import java.util.Locale;

public class PhotoViewActivity extends BaseActivity {


    private ViewPager viewPager;

    private TextView tvTitle;

    private BaseJSONVector data;

    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_photo_view);
        NavBar nb = (NavBar) findViewById(R.id.navbar);
        // An empty center text is set so that getCenterTextView can be used as the page counter.
        nb.setCenterInfo("");
        tvTitle = nb.getCenterTextView();
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        viewPager = (ViewPager) findViewById(R.id.vp_photo);
        nb.setButtonBack(R.drawable.back_white);

        String pList = getIntent().getStringExtra("photos");
        currentIndex = getIntent().getIntExtra("index", 0);
        // Parsed once; both the adapter and syncTitle read this same object.
        data = BaseJSONVector.from(pList);


        viewPager.setAdapter(new PhotoAdapter(data, this));
        // Called after setAdapter so the pager can move straight to the requested photo.
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the index before syncTitle reads it, so the counter shows the new page.
                currentIndex = position;
                syncTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        syncTitle();
    }

    private void syncTitle() {
        // The total is joined into the format string; for index 0 of 5 photos this gives "1/5",
        // and null data gives a total of 0.
        tvTitle.setText(String.format(Locale.CHINESE, "%d/" + (data == null ? 0 : data.length()), currentIndex + 1));
    }


    /**
     * Static, so pages hold only the context that is passed in.
     */
    static class PhotoAdapter extends PagerAdapter {

        private Context context;

        private BaseJSONVector data;

        PhotoAdapter(BaseJSONVector data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, because instantiateItem returns the view
            // itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            BaseJSONObject obj = data.getBaseJSONObject(position);
            View pageView = LayoutInflater.from(context).inflate(R.layout.layout_photo_page, container, false);
            final ImageView imageView = (ImageView) pageView.findViewById(R.id.iv_photo);
            final ProgressBar progressBar = (ProgressBar) pageView.findViewById(R.id.pb_photo);
            // The progress bar hides only on success; onError shows a toast and leaves the bar
            // visible.
            PicassoUtil.LoadImageWithCallback(context, obj.optString("PictureUrl"), imageView, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    Toast.makeText(context, "图片加载失败", Toast.LENGTH_LONG).show();
                }
            });
            // The page must be added to the container before it is returned, as PagerAdapter
            // requires.
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page that the pager discards when it leaves the kept range.
            container.removeView((View) object);
        }
    }
}
