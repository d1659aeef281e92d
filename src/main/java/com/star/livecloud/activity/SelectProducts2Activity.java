/*
 * Shows a two-tab product picker for a live session, with a sliding tab strip above a ViewPager.
 * initView builds the two titles, hands two fragment instances to the tab strip, and then installs
 * MyPagerAdapter on the same pager. MyPagerAdapter's getItem creates fresh fragments from the
 * live_id extra. The back button is the only click this activity handles.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.star.livecloud.R;
import com.star.livecloud.fragment.RelateProduct2Fragment;
import com.star.livecloud.fragment.UnRelateProduct2Fragment;

import java.util.ArrayList;

import org.selrivo.base.MyBaseSwipeBackActivity;

public class SelectProducts2Activity extends MyBaseSwipeBackActivity implements View.OnClickListener {
    private RelateProduct2Fragment oneFragment;
    private UnRelateProduct2Fragment twoFragment;
    String[] tabTitle;
    private SlidingTabLayout tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    public static final String LinkedProductsCount = "LinkedProductsCount";
    public final static String ADD_PRODUCT_ACTION = "ADD_PRODUCT_ACTION";
    public static final String RefreshLinkedProductsCount = "RefreshLinkedProductsCount";
    public static final String RefreshUnLinkedProductsCount = "RefreshUnLinkedProductsCount";
    private String live_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_products);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);//这样后，只能左滑
        initView();
    }

    private void initView() {
        // Two titles, so getCount returns 2 and getItem is only asked for positions 0 and 1.
        tabTitle = new String[]{getResources().getString(R.string.unrelate_select_products_activity), getResources().getString(R.string.related_select_products_activity)};

        findViewById(R.id.btnBack).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.select_product_select_products_activity));
        ArrayList<Fragment> mFragements = new ArrayList<>();
        oneFragment = new RelateProduct2Fragment();
        twoFragment = new UnRelateProduct2Fragment();
        mFragements.add(oneFragment);
        mFragements.add(twoFragment);
        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        // The tab strip is wired to the pager before the adapter is set below, so the adapter the
        // pager ends up with is MyPagerAdapter, the one installed last.
        tabs.setViewPager(pager, tabTitle, this, mFragements);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // getItem reads live_id when it creates a page, so this must be set before the pager first
        // builds its pages; without the extra, null is passed to newInstance.
        live_id = getIntent().getStringExtra("live_id");
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Serves pages by position from the activity's tabTitle and live_id fields, which is why it is
     * an inner class tied to the activity instance.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return RelateProduct2Fragment.newInstance(live_id);
            } else if (position == 1) {
                return UnRelateProduct2Fragment.newInstance(live_id);
            }
            // Not reached while getCount stays at 2; adding a title without a matching branch here
            // would hand the pager a null fragment.
            return null;
        }
    }
}
