/*
 * Full-screen promotion pager that shows four images in an endless loop, with a row of dots
 * marking the current image. The adapter reports Integer.MAX_VALUE pages and maps each position to
 * an image by position modulo the list size, and the pager starts near the middle so both
 * directions can be scrolled. Page selection is recorded in onPageSelected, and the dots are
 * switched once scrolling goes idle. Tapping any image toggles the title view, and the header's
 * left text closes the screen.
 */
package com.vallanix.hudapp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanix.hudapp.v3.widget.TitleView;
import com.tellelia.btsdk.utils.LogUtils;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

public class ActivityPromotion extends Activity implements ViewPager.OnPageChangeListener {

    private List<ImageView> imageViewList;
    private LinearLayout llPoints;
    /**
     * Index of the dot that is currently enabled; it starts at 0 to match the first image.
     */
    private int previousSelectPosition = 0;
    // Index of the page actually shown; the adapter's page follows the last instantiated one
    private int currentSelectPosition = 0;
    private ViewPagerAdapter mAdapter;
    private TitleView titleView;
    /**
     * Shared by the click listeners of all page images, so one tap on any page flips the title for
     * the whole screen.
     */
    private boolean isTitleShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.h6_activity_promotion);
        initView();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.head_view);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        llPoints = (LinearLayout) findViewById(R.id.ll_points);
        // Fills imageViewList and llPoints; the adapter, the first dot lookup and the modulo below
        // need them, and an empty list would make getChildAt(0) return null and the modulo divide
        // by zero.
        prepareData();
        mAdapter = new ViewPagerAdapter();
        pager.setAdapter(mAdapter);
        pager.addOnPageChangeListener(this);
        llPoints.getChildAt(previousSelectPosition).setEnabled(true);
        // Rounds the middle of the page range down to a multiple of the list size so the start
        // page maps to image 0. With 4 images: Integer.MAX_VALUE / 2 = 1073741823, remainder 3,
        // start 1073741820, and 1073741820 % 4 = 0.
        int n = Integer.MAX_VALUE / 2 % imageViewList.size();
        int itemPosition = Integer.MAX_VALUE / 2 - n;
        pager.setCurrentItem(itemPosition);
        TextView headview = (TextView) findViewById(R.id.tv_head_left);
        headview.setVisibility(View.VISIBLE);
        headview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void prepareData() {
        imageViewList = new ArrayList<>();
        int[] imageResIDs = getImageResIDs();
        // One ImageView and one dot are added per resource, so dot indexes match image indexes.
        // Each dot starts disabled; the size and margin are raw pixel values.
        for (int imageId : imageResIDs) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(imageId);
            imageViewList.add(iv);
            // 添加引导点
            View view = new View(this);
            view.setBackgroundResource(R.drawable.point_background);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15,
                    15);
            lp.leftMargin = 10;

            view.setLayoutParams(lp);
            view.setEnabled(false);
            llPoints.addView(view);
        }
    }

    private int[] getImageResIDs() {
        return new int[]{R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4};
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only records the image index; the dots change in onPageScrollStateChanged, once the
        // scroll is idle.
        currentSelectPosition = position % imageViewList.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Disables the previous dot before enabling the current one, so just one dot is
            // enabled even when both indexes are equal.
            llPoints.getChildAt(previousSelectPosition).setEnabled(false);
            llPoints.getChildAt(currentSelectPosition).setEnabled(true);
            previousSelectPosition = currentSelectPosition;
        }
    }

    /**
     * Pages are not created per position; positions that differ by a multiple of the list size
     * share the same ImageView.
     */
    class ViewPagerAdapter extends PagerAdapter {

        private int page = 0;


        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }


        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtils.i("Page Pos : " + position % imageViewList.size());
            // Removes the shared view that the position maps to, using the same modulo as
            // instantiateItem.
            container.removeView((View) imageViewList.get(position % imageViewList.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            page = position % imageViewList.size();
            container.addView(imageViewList.get(page));
            // Each time a page is created its listener is replaced with a new one that toggles
            // titleView and flips isTitleShow.
            imageViewList.get(page).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("isTitleShow = " + isTitleShow);
                    if (isTitleShow) {
                        titleView.setVisibility(View.GONE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    isTitleShow = !isTitleShow ? true : false;
                }
            });
            // The view itself is the page key, which matches the identity test in
            // isViewFromObject.
            return imageViewList.get(position % imageViewList.size());
        }


        public int currentPage() {
            return page;
        }
    }


}
